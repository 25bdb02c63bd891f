/*
 * Stand-in for SWT's org.eclipse.swt.internal.win32.RECT of the 32-bit Windows build, part of
 * the Windows host that lets Win32FileDialog run off Windows (see OS.java).
 */
package org.eclipse.swt.internal.win32;

/**
 * A window rectangle in screen coordinates.
 */
public class RECT {
    public int left;
    public int top;
    public int right;
    public int bottom;

    @Override
    public String toString() {
        return "RECT {" + left + ", " + top + ", " + right + ", " + bottom + "}";
    }
}
