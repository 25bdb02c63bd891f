package com.tf.common.net;

/**
 * Repeats an update on its own daemon thread, first at start and then after each interval, until
 * stopped.
 */
public abstract class SessionUpdater implements Runnable {
    private final long interval;
    private Thread thread;

    /**
     * interval is the time between updates in milliseconds.
     */
    protected SessionUpdater(long interval) {
        this.interval = interval;
    }

    protected abstract void update();

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this, "SessionUpdater");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private synchronized boolean isRunning(Thread t) {
        return thread == t;
    }

    public void run() {
        Thread current = Thread.currentThread();
        while (isRunning(current)) {
            update();
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
