/*
 * Stand-in for SWT's org.eclipse.swt.internal.win32.OPENFILENAME of the 32-bit Windows build,
 * part of the Windows host that lets Win32FileDialog run off Windows (see OS.java).
 */
package org.eclipse.swt.internal.win32;

/**
 * The structure handed to GetOpenFileName and GetSaveFileName. The string fields are addresses
 * of blocks from OS.HeapAlloc.
 */
public class OPENFILENAME {
    /** Size of the structure in the 32-bit build. */
    public static final int sizeof = 88;

    public int lStructSize;
    public int hwndOwner;
    public int lpstrFilter;
    public int nFilterIndex;
    public int lpstrFile;
    public int nMaxFile;
    public int lpstrInitialDir;
    public int lpstrTitle;
    public int Flags;
    public short nFileOffset;
    public int lpstrDefExt;
    public int lpfnHook;
}
