package com.tf.common.control.impl;

import org.eclipse.swt.internal.win32.OPENFILENAME;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;

/**
 * Calls into the Windows SWT build shared by the native dialogs.
 */
public class SwtUtils {

    /**
     * @return a new OPENFILENAME with its size set
     */
    public static OPENFILENAME createOpenFileName() {
        OPENFILENAME ofn = new OPENFILENAME();
        ofn.lStructSize = OPENFILENAME.sizeof;
        return ofn;
    }

    /**
     * Brings the dialog window to the top, so that it does not open behind the Java windows.
     */
    public static void initDialogWindow(int hwnd) {
        OS.SetWindowPos(hwnd, OS.HWND_TOP, 0, 0, 0, 0, OS.SWP_NOMOVE | OS.SWP_NOSIZE);
    }

    /**
     * Moves the window's top left corner to x, y on the screen, keeping its size.
     */
    public static void setWindowLocation(int hwnd, int x, int y) {
        OS.SetWindowPos(hwnd, 0, x, y, 0, 0, OS.SWP_NOSIZE | OS.SWP_NOZORDER);
    }

    /**
     * @return the string of at most length characters at the address, up to its terminating 0
     */
    public static String readString(int address, int length) {
        TCHAR buffer = new TCHAR(0, length);
        OS.MoveMemory(buffer, address, length * TCHAR.sizeof);
        int end = 0;
        while (end < length && buffer.tcharAt(end) != 0) end++;
        return buffer.toString(0, end);
    }
}
