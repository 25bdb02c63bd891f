/*
 * Stand-in for SWT's org.eclipse.swt.internal.win32.OS of the 32-bit Windows build: a Windows
 * host inside the Java process, so that Win32FileDialog (and ScreenUtil's virtual screen size)
 * can run where there is no Windows. Only the calls those classes and SwtUtils make are here.
 * Memory blocks and windows are kept in tables under int handles. The file dialog shows nothing:
 * it acts as a user who accepts it at once, taking the typed file or the first file of the
 * initial folder that the selected filter matches. Windows paths ("dir\file") are kept as they
 * are and turned into this machine's paths only when the disk is read.
 */
package org.eclipse.swt.internal.win32;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.swt.internal.Callback;

public class OS {
    public static final boolean IsWinCE = false;

    public static final int HEAP_ZERO_MEMORY = 0x8;
    public static final int FNERR_INVALIDFILENAME = 0x3002;
    public static final int WM_DESTROY = 0x2;
    public static final int WM_NOTIFY = 0x4e;
    public static final int WM_INITDIALOG = 0x110;
    public static final int HWND_TOP = 0;
    public static final int SWP_NOSIZE = 0x1;
    public static final int SWP_NOMOVE = 0x2;
    public static final int SWP_NOZORDER = 0x4;

    private static final int FNERR_BUFFERTOOSMALL = 0x3003;
    private static final int SM_CXVIRTUALSCREEN = 78;
    private static final int SM_CYVIRTUALSCREEN = 79;
    /** Size of a new file dialog window. */
    private static final int DIALOG_WIDTH = 600, DIALOG_HEIGHT = 450;
    /** Characters Windows forbids in a file name, besides the control characters. */
    private static final String FORBIDDEN = "<>:\"/\\|?*";
    private static final int PROCESS_HEAP = 0x1000;

    private static final Map<Integer, char[]> blocks = new HashMap<Integer, char[]>();
    private static final Map<Integer, Window> windows = new HashMap<Integer, Window>();
    private static int nextHandle = 0x10000;
    private static int lastDialogError;

    /** A window: its parent's handle and its rectangle. */
    private static class Window {
        final int parent;
        final RECT rect = new RECT();

        Window(int parent) {
            this.parent = parent;
        }
    }

    public static int GetProcessHeap() {
        return PROCESS_HEAP;
    }

    /**
     * A new block of at least dwBytes bytes, all 0.
     */
    public static int HeapAlloc(int hHeap, int dwFlags, int dwBytes) {
        int handle = nextHandle++;
        blocks.put(handle, new char[(dwBytes + TCHAR.sizeof - 1) / TCHAR.sizeof]);
        return handle;
    }

    public static boolean HeapFree(int hHeap, int dwFlags, int lpMem) {
        return blocks.remove(lpMem) != null;
    }

    public static void MoveMemory(int Destination, TCHAR Source, int Length) {
        System.arraycopy(Source.chars, 0, block(Destination), 0, Length / TCHAR.sizeof);
    }

    public static void MoveMemory(TCHAR Destination, int Source, int Length) {
        System.arraycopy(block(Source), 0, Destination.chars, 0, Length / TCHAR.sizeof);
    }

    private static char[] block(int address) {
        char[] block = blocks.get(address);
        if (block == null) throw new IllegalArgumentException("no memory block at " + address);
        return block;
    }

    /** The string at the address, up to its terminating 0. */
    private static String readString(int address) {
        char[] block = block(address);
        int length = 0;
        while (length < block.length && block[length] != 0) length++;
        return new String(block, 0, length);
    }

    /**
     * The (name, pattern) pairs of a filter block: 0-terminated strings, ended by an empty name.
     */
    private static List<String[]> readFilters(int address) {
        List<String[]> filters = new ArrayList<String[]>();
        if (address == 0) return filters;
        String[] strings = new String(block(address)).split("\0", -1);
        for (int i = 0; i + 1 < strings.length && strings[i].length() > 0; i += 2) {
            filters.add(new String[] {strings[i], strings[i + 1]});
        }
        return filters;
    }

    /** The ANSI call: the stand-in host keeps wide characters only, so it is GetOpenFileNameW. */
    public static boolean GetOpenFileName(OPENFILENAME lpofn) {
        return GetOpenFileNameW(lpofn);
    }

    public static boolean GetOpenFileNameW(OPENFILENAME lpofn) {
        return runFileDialog(lpofn, false);
    }

    /** The ANSI call: the stand-in host keeps wide characters only, so it is GetSaveFileNameW. */
    public static boolean GetSaveFileName(OPENFILENAME lpofn) {
        return GetSaveFileNameW(lpofn);
    }

    public static boolean GetSaveFileNameW(OPENFILENAME lpofn) {
        return runFileDialog(lpofn, true);
    }

    /** The error of the last file dialog, 0 when it was accepted or cancelled. */
    public static int CommDlgExtendedError() {
        return lastDialogError;
    }

    /**
     * Opens the file dialog and accepts it as a user would. The answer is the file typed in
     * lpstrFile inside lpstrInitialDir (when opening, only if it exists), else the first file of
     * that folder matching the selected filter; with no answer the dialog is cancelled. A typed
     * name Windows forbids fails before the dialog opens.
     */
    private static boolean runFileDialog(OPENFILENAME ofn, boolean save) {
        lastDialogError = 0;
        String title = ofn.lpstrTitle != 0 ? readString(ofn.lpstrTitle) : (save ? "Save As" : "Open");
        String typed = readString(ofn.lpstrFile);
        for (int i = 0; i < typed.length(); i++) {
            char c = typed.charAt(i);
            if (c < 32 || FORBIDDEN.indexOf(c) >= 0) {
                System.out.println("[Windows stand-in] " + title + ": invalid file name \"" + typed + "\"");
                lastDialogError = FNERR_INVALIDFILENAME;
                return false;
            }
        }
        String initialDir = ofn.lpstrInitialDir != 0 ? readString(ofn.lpstrInitialDir) : "";
        File folder = new File(initialDir.replace('\\', File.separatorChar)).getAbsoluteFile();
        if (!folder.isDirectory()) folder = new File("").getAbsoluteFile();
        List<String[]> filters = readFilters(ofn.lpstrFilter);
        String filterName = "", pattern = "*.*";
        if (!filters.isEmpty()) {
            if (ofn.nFilterIndex < 1 || ofn.nFilterIndex > filters.size()) ofn.nFilterIndex = 1;
            filterName = filters.get(ofn.nFilterIndex - 1)[0];
            pattern = filters.get(ofn.nFilterIndex - 1)[1];
        }

        int dialog = createWindow(ofn.hwndOwner);
        RECT rect = windows.get(dialog).rect;
        rect.right = DIALOG_WIDTH;
        rect.bottom = DIALOG_HEIGHT;
        int child = createWindow(dialog);
        if (ofn.lpfnHook != 0) Callback.call(ofn.lpfnHook, child, WM_INITDIALOG, 0, 0);

        String name;
        if (typed.length() > 0 && (save || new File(folder, typed).isFile())) {
            name = typed;
        } else {
            name = firstMatch(folder, pattern);
        }
        if (name != null && save && ofn.lpstrDefExt != 0 && name.indexOf('.') < 0) {
            name += defaultExtension(readString(ofn.lpstrDefExt), pattern);
        }
        String dir = folder.getPath().replace(File.separatorChar, '\\');
        String prefix = dir.endsWith("\\") ? dir : dir + "\\";
        String path = name != null ? prefix + name : null;
        if (path != null && path.length() >= ofn.nMaxFile) {
            lastDialogError = FNERR_BUFFERTOOSMALL;
            path = null;
        }
        if (path != null) {
            MoveMemory(ofn.lpstrFile, new TCHAR(0, path, true), (path.length() + 1) * TCHAR.sizeof);
            ofn.nFileOffset = (short) prefix.length();
        }
        System.out.println("[Windows stand-in] " + title + " in " + dir + ", filter \"" + filterName
                + "\": " + (path != null ? path : "cancelled"));

        if (ofn.lpfnHook != 0) Callback.call(ofn.lpfnHook, child, WM_DESTROY, 0, 0);
        windows.remove(child);
        windows.remove(dialog);
        return path != null;
    }

    /**
     * The extension a save dialog appends to a name without one: lpstrDefExt, or when it is
     * empty the first extension of the selected filter (none for a wildcard).
     */
    private static String defaultExtension(String defExt, String pattern) {
        if (defExt.length() > 0) return "." + defExt;
        String first = pattern.split(";")[0].trim();
        int dot = first.lastIndexOf('.');
        if (dot < 0 || first.indexOf('*', dot) >= 0 || first.indexOf('?', dot) >= 0) return "";
        return first.substring(dot);
    }

    /** The first file of the folder, by name, that a pattern of the filter matches. */
    private static String firstMatch(File folder, String pattern) {
        String[] names = folder.list();
        if (names == null) return null;
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        for (String name : names) {
            if (!new File(folder, name).isFile()) continue;
            for (String p : pattern.split(";")) {
                p = p.trim();
                if (p.length() > 0 && matches(name, p)) return name;
            }
        }
        return null;
    }

    /** Whether the name matches the wildcard pattern, ignoring case as Windows does. */
    private static boolean matches(String name, String pattern) {
        if (pattern.equals("*.*")) return true;
        StringBuilder regex = new StringBuilder("(?i)");
        for (char c : pattern.toCharArray()) {
            if (c == '*') regex.append(".*");
            else if (c == '?') regex.append('.');
            else regex.append(Pattern.quote(String.valueOf(c)));
        }
        return name.matches(regex.toString());
    }

    private static int createWindow(int parent) {
        int handle = nextHandle++;
        windows.put(handle, new Window(parent));
        return handle;
    }

    public static int GetParent(int hWnd) {
        Window window = windows.get(hWnd);
        return window != null ? window.parent : 0;
    }

    public static boolean GetWindowRect(int hWnd, RECT lpRect) {
        Window window = windows.get(hWnd);
        if (window == null) return false;
        lpRect.left = window.rect.left;
        lpRect.top = window.rect.top;
        lpRect.right = window.rect.right;
        lpRect.bottom = window.rect.bottom;
        return true;
    }

    /**
     * Moves and sizes the window as the flags allow. Nothing is drawn, so the Z order is not kept.
     */
    public static boolean SetWindowPos(int hWnd, int hWndInsertAfter, int X, int Y, int cx, int cy, int uFlags) {
        Window window = windows.get(hWnd);
        if (window == null) return false;
        RECT rect = window.rect;
        if ((uFlags & SWP_NOSIZE) == 0) {
            rect.right = rect.left + cx;
            rect.bottom = rect.top + cy;
        }
        if ((uFlags & SWP_NOMOVE) == 0) {
            rect.right += X - rect.left;
            rect.bottom += Y - rect.top;
            rect.left = X;
            rect.top = Y;
        }
        return true;
    }

    /** Nothing is drawn: true when the window exists. */
    public static boolean UpdateWindow(int hWnd) {
        return windows.containsKey(hWnd);
    }

    /**
     * SM_CXVIRTUALSCREEN and SM_CYVIRTUALSCREEN: the size of the union of the AWT screens; 0 for
     * any other index.
     */
    public static int GetSystemMetrics(int nIndex) {
        if (nIndex != SM_CXVIRTUALSCREEN && nIndex != SM_CYVIRTUALSCREEN) return 0;
        Rectangle union = null;
        for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            Rectangle bounds = device.getDefaultConfiguration().getBounds();
            union = union == null ? bounds : union.union(bounds);
        }
        return nIndex == SM_CXVIRTUALSCREEN ? union.width : union.height;
    }
}
