/*
 * Stand-in for SWT's org.eclipse.swt.internal.Callback of the 32-bit Windows build, part of the
 * Windows host that lets Win32FileDialog run off Windows (see win32/OS.java). The GTK build's
 * 64-bit Callback cannot bind a method taking int arguments.
 */
package org.eclipse.swt.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A Java method that the host calls back through an address, as a window or hook procedure.
 * The method takes argCount int arguments and returns an int.
 */
public class Callback {
    private static final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();
    private static int nextAddress = 0x7000;

    private final Object object;
    private final Method method;
    private int address;

    /**
     * Binds the named method of the object and gives it an address.
     */
    public Callback(Object object, String method, int argCount) {
        this.object = object;
        this.method = findMethod(object.getClass(), method, argCount);
        this.method.setAccessible(true);
        synchronized (callbacks) {
            address = nextAddress++;
            callbacks.put(address, this);
        }
    }

    private static Method findMethod(Class<?> type, String name, int argCount) {
        Class<?>[] types = new Class<?>[argCount];
        Arrays.fill(types, int.class);
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodError(type.getName() + "." + name + " with " + argCount + " int arguments");
    }

    /**
     * The address the host calls, or 0 once disposed.
     */
    public int getAddress() {
        return address;
    }

    /**
     * Frees the address.
     */
    public void dispose() {
        synchronized (callbacks) {
            callbacks.remove(address);
        }
        address = 0;
    }

    /**
     * Calls the method bound under the address, as the host does; 0 when no method is bound.
     */
    public static int call(int address, int... args) {
        Callback callback;
        synchronized (callbacks) {
            callback = callbacks.get(address);
        }
        if (callback == null) return 0;
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i];
        }
        try {
            Object result = callback.method.invoke(callback.object, values);
            return result instanceof Number ? ((Number) result).intValue() : 0;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
