package com.tf.common.manager;

/**
 * Reports an uncaught exception: the thread's name, then the stack trace, on System.err.
 */
public class ErrorHandler implements Thread.UncaughtExceptionHandler {
    public void uncaughtException(Thread t, Throwable e) {
        System.err.print("Exception in thread \"" + t.getName() + "\" ");
        e.printStackTrace();
    }
}
