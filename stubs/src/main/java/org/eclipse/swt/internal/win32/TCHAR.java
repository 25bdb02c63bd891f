/*
 * Stand-in for SWT's org.eclipse.swt.internal.win32.TCHAR of the 32-bit Windows build, part of
 * the Windows host that lets Win32FileDialog run off Windows (see OS.java).
 */
package org.eclipse.swt.internal.win32;

/**
 * A Windows character buffer. The stand-in host always uses wide (UTF-16) characters.
 */
public class TCHAR {
    /** Bytes per character. */
    public static final int sizeof = 2;

    final char[] chars;

    /**
     * A buffer holding the string, followed by a terminating 0 when terminate is set.
     */
    public TCHAR(int codePage, String string, boolean terminate) {
        int length = string.length();
        chars = new char[terminate ? length + 1 : length];
        string.getChars(0, length, chars, 0);
    }

    /**
     * A buffer of length characters, all 0.
     */
    public TCHAR(int codePage, int length) {
        chars = new char[length];
    }

    public int length() {
        return chars.length;
    }

    public int tcharAt(int index) {
        return chars[index];
    }

    public String toString(int start, int length) {
        return new String(chars, start, length);
    }
}
