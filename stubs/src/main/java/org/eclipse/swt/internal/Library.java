/*
 * Stand-in for SWT's org.eclipse.swt.internal.Library of the 32-bit Windows build, part of the
 * Windows host that lets Win32FileDialog run off Windows (see win32/OS.java).
 */
package org.eclipse.swt.internal;

/**
 * Loads the native library of the Windows build. The stand-in host runs inside the Java
 * process, so there is nothing to load.
 */
public class Library {

    /**
     * Does nothing: the calls the library would serve are answered by the stand-in OS class.
     */
    public static void loadLibrary(String name) {
    }
}
