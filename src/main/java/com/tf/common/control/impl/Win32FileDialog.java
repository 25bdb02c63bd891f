/*
 * Shows the Windows common Open or Save dialog through SWT's internal Win32 bindings and turns its
 * result buffer back into a directory and file names. runDialog copies the title, filter list,
 * initial file name and directory into zero-filled process-heap buffers and fills an OPENFILENAME
 * structure. It then calls the ANSI or wide variant, chosen by OsUtil.isAnsiMode(); mode 1 opens a
 * Save dialog and any other mode opens an Open dialog. OFNCallbackProc is installed as the hook:
 * it records the dialog window, positions it and saves its final rectangle, and passes WM_NOTIFY
 * to the native WmNotify only when hookEnabled is set. runDialog, the hook and wmDestroy share the
 * dialogClosed field, and the wmTypeChange and wmFileOk overloads adjust or check a path against
 * the selected filter and mode.
 */
package com.tf.common.control.impl;

import com.tf.common.debug.DebugLog;
import com.tf.common.util.TFSystemUtil;
import com.tf.common.util.OsUtil;
import com.tf.common.util.ReflectionUtil;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;

import org.eclipse.swt.internal.Callback;
import org.eclipse.swt.internal.Library;
import org.eclipse.swt.internal.win32.OPENFILENAME;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.RECT;
import org.eclipse.swt.internal.win32.TCHAR;

/**
 * Win32 native File Dialog
 */
public class Win32FileDialog extends AbstractWin32FileDialog implements IFileDialog {
    /**
     * Set once in the static initializer. When true, WM_NOTIFY is forwarded to native code and a
     * save-mode initial name keeps its extension.
     */
    private static boolean hookEnabled = false;
    public Win32FileDialog(Component parent) {
        super(parent);
    }

    /**
     * Returns true only when the dialog reports success. The result is left in
     * getFile()/getDirectory() and lastFilterIndex, and every heap buffer allocated here is freed
     * after the result has been read.
     */
    @Override
    protected boolean runDialog(int hwndOwner, String title,
            String[][] filters, int filterIndex, boolean multi) {
        /* Open a file dialog */
        int hHeap = OS.GetProcessHeap ();
        // The true argument appends a terminating NUL, so the length and byte count below include
        // it.
        TCHAR lpstrTitle = new TCHAR (0, title, true);
        int byteCount = lpstrTitle.length () * TCHAR.sizeof;
        // HEAP_ZERO_MEMORY makes every byte past the copied text zero, so each native string stays
        // NUL-terminated.
        int lpstrTitleBuffer = OS.HeapAlloc (hHeap, OS.HEAP_ZERO_MEMORY, byteCount);
        OS.MoveMemory (lpstrTitleBuffer, lpstrTitle, byteCount);
        String filterPath = "";

        String lpstrFilter = "";
        if (filters != null) {
            // An out-of-range index falls back to the first filter. For example, index 5 with 3
            // filters becomes 0, which the increment below turns into 1.
            if (filterIndex < 0 || filterIndex >= filters.length) {
                filterIndex = 0;
            }
            if (filters.length > 0) {
                StringBuffer sb = new StringBuffer();
                // Builds display/pattern pairs separated by NUL. For example, filters A (pattern
                // a) and B (pattern b) give "A (a)\0a\0B (b)\0b". The suffix in parentheses is
                // added only when the pattern is non-empty.
                for (int i = 0; i < filters.length; i++) {
                   String[] filter = filters[i];
                   String ext = formatFilterPattern(filter[1]);
                   sb.append(filter[0] + ((ext != null && !ext.equals(""))?" ("+ext+")":""));
                   sb.append('\0');
                   sb.append(ext);
                   if (i + 1 < filters.length) {
                       sb.append('\0');
                   }
                }
                
                lpstrFilter = sb.toString();
                
                // nFilterIndex 는 1부터 시작한다.
                filterIndex++;
            }
            // The double NUL ends the Win32 filter list. With an empty filters array the list is
            // only these two NULs; with null filters nothing is appended and the string stays
            // empty.
            lpstrFilter += "\0\0";
        }
        TCHAR lpstrFilterTchar = new TCHAR (0, lpstrFilter, true);
        byteCount = lpstrFilterTchar.length () * TCHAR.sizeof;
        int lpstrFilterB = OS.HeapAlloc (hHeap, OS.HEAP_ZERO_MEMORY, byteCount);
        OS.MoveMemory (lpstrFilterB, lpstrFilterTchar, byteCount);
        // Normalizes a null file to an empty name, so fileName below is never null.
        if(getFile() == null) setFile("");
        String fileName = getFile();
        
        // In save mode with the hook disabled, the name shown at first has its extension removed;
        // with the hook on, the name is passed through as it is.
        if(!hookEnabled && getMode() == 1) {
            fileName = removeExtension(fileName);
        }
        
        TCHAR lpstrFile = new TCHAR (0, fileName, true);
        // The file buffer holds 256 TCHARs and also receives the selection. At most 255 characters
        // of the initial name are copied, so a 300-character name is cut and the last slot stays
        // zero as its terminator.
        int nMaxFile = 256, byteCount2 = nMaxFile * TCHAR.sizeof;
        int lpstrFileB = OS.HeapAlloc (hHeap, OS.HEAP_ZERO_MEMORY, byteCount2);
        OS.MoveMemory (lpstrFileB, lpstrFile, Math.min (lpstrFile.length () * TCHAR.sizeof, byteCount2 - TCHAR.sizeof));
        // A static initial directory takes precedence over getDirectory(). A null result becomes
        // an empty path both locally and on the dialog.
        String initialDirectory = AbstractWin32FileDialog.getInitialDirectory();
        if(initialDirectory != null) {
            filterPath = initialDirectory;
        } else {
            filterPath = getDirectory();
        }
        if (filterPath == null) {
            filterPath = "";
            setDirectory("");
        }
        // Win32 paths need backslashes, so "C:/docs" becomes "C:\docs".
        filterPath = filterPath.replace('/', '\\');
        TCHAR lpstrInitialDir= new TCHAR (0, filterPath, true);
        int byteCount3 = nMaxFile * TCHAR.sizeof;
        int lpstrInitialDirB = OS.HeapAlloc (hHeap, OS.HEAP_ZERO_MEMORY, byteCount3);
        OS.MoveMemory (lpstrInitialDirB, lpstrInitialDir, Math.min (lpstrInitialDir.length () * TCHAR.sizeof, byteCount3 - TCHAR.sizeof));
        
        /* Set the OFN struct*/
        Callback callback = new Callback(this, "OFNCallbackProc", 4);//$NON-NLS-1$
        OPENFILENAME ofn = SwtUtils.createOpenFileName();
        ofn.Flags = 11114542;
        ofn.hwndOwner = hwndOwner;
        ofn.lpstrTitle = lpstrTitleBuffer;
        ofn.lpstrFile = lpstrFileB;
        ofn.nMaxFile = nMaxFile;
        ofn.lpstrInitialDir = lpstrInitialDirB;
        ofn.lpstrFilter = lpstrFilterB;
        ofn.nFilterIndex = filterIndex;
        ofn.lpfnHook = callback.getAddress();
        // Only in save mode does lpstrDefExt point to a single zeroed TCHAR. It stays 0 otherwise,
        // which the cleanup below checks before freeing.
        int lpstrDefExt = 0;
        if(getMode() == 1) {
            lpstrDefExt = OS.HeapAlloc (hHeap, OS.HEAP_ZERO_MEMORY, TCHAR.sizeof);
            ofn.lpstrDefExt = lpstrDefExt;
        }
        // dialogOpen brackets the blocking call. dialogClosed is cleared before it and set after
        // it, and the hook also sets it on WM_DESTROY.
        dialogOpen = true;
        boolean success = false;
        dialogClosed = false;
        if(OsUtil.isAnsiMode()) {
            success = getMode() == 1 ? OS.GetSaveFileName (ofn) : OS.GetOpenFileName (ofn);
        } else {
            success = getMode() == 1 ? OS.GetSaveFileNameW (ofn) : OS.GetOpenFileNameW (ofn);
        }
        dialogClosed = true;
        // On FNERR_INVALIDFILENAME the first character of the file buffer is zeroed, so the
        // initial name is blank, and the same structure is shown once more. Other nonzero errors
        // are only logged, and a plain cancel reports error 0.
        if(!success) {
            final int error = OS.CommDlgExtendedError();
            if(error == OS.FNERR_INVALIDFILENAME) {
                OS.MoveMemory(lpstrFileB, new TCHAR (0, "", true), TCHAR.sizeof);
                if(OsUtil.isAnsiMode()) {
                    success = getMode() == 1 ? OS.GetSaveFileName (ofn) : OS.GetOpenFileName (ofn);
                } else {
                    success = getMode() == 1 ? OS.GetSaveFileNameW (ofn) : OS.GetOpenFileNameW (ofn);
                }
            } else if(DebugLog.enabled && error > 0) {
                DebugLog.log("[Win32FileDialog] CommDlgExtendedError :: " + error);
            }
        }
        dialogOpen = false;
        String[] files = new String[0];
        if (success) {
            // Reads the whole nMaxFile buffer back. nFileOffset is the index of the first file
            // name after the directory part.
            TCHAR lpBuffer = new TCHAR (0, ofn.nMaxFile);
            OS.MoveMemory (lpBuffer, lpstrFileB, lpBuffer.length () * TCHAR.sizeof);
            int index = 0, start = 0;
            int offset = ofn.nFileOffset;
            // On Windows CE a zero offset is rebuilt as the position after the last backslash
            // before the first NUL.
            if(OS.IsWinCE) {
                if (offset == 0) {
                    for (int i = 0; i<lpBuffer.length(); i++) {
                        int ch = lpBuffer.tcharAt (i);
                        if (ch == 0) break;
                        if (ch == '\\') offset = i + 1;
                    }
                }
            }
            // The directory is the first offset-1 characters. For "C:\dir\a.txt", offset 7 gives
            // "C:\dir". For a multi-selection buffer such as "C:\dir\0a.txt\0b.txt\0\0", offset 7
            // also gives "C:\dir".
            if (offset > 0) {
                TCHAR lpstrPath = new TCHAR (0, offset - 1);
                OS.MoveMemory (lpstrPath, lpstrFileB, lpstrPath.length () * TCHAR.sizeof);
                filterPath = lpstrPath.toString (0, lpstrPath.length ());
                this.setDirectory(filterPath);
                int i = 0;
                // Names are split at each NUL, and the array grows by 4 as needed. A single
                // selection stops after the first name; a multi-selection stops at a second
                // consecutive NUL or at the end of the buffer.
                String[] names = new String[multi ? 4 : 1];
                index = start = offset;
                while (true) {
                    while (index < lpBuffer.length () && lpBuffer.tcharAt (index) != 0) {
                        index++;
                    }
                    String s = lpBuffer.toString (start, index - start);
                    start = index;
                    if (i == names.length) {
                        String[] newFileNames = new String[names.length + 4];
                        System.arraycopy(names, 0, newFileNames, 0, names.length);
                        names = newFileNames;
                    }
                    names[i++] = s;
                    if (!multi)
                        break;
                    // Steps past the NUL that ended the name. A NUL right after it means the list
                    // has ended.
                    start = ++index;
                    if (!(index < lpBuffer.length ())) {
                        break;
                    }
                    if (!(lpBuffer.tcharAt (index) != 0)) {
                        break;
                    }
                }
                // The first name becomes the dialog's file, and the array is trimmed to the number
                // of names read, e.g. 2 of 4 slots.
                if (names.length > 0) this.setFile(names[0]);
                if (i < names.length) {
                    String[] newFileNames = new String[i];
                    System.arraycopy(names, 0, newFileNames, 0, i);
                    names = newFileNames;
                }
                files = names;
            }
            // Keeps the 1-based filter index that Windows reports, including any change the user
            // made.
            lastFilterIndex = ofn.nFilterIndex;
        }
        else {
            // Cancel or failure clears both the file and the directory, but the filter index is
            // still recorded.
            this.setFile(null);
            this.setDirectory(null);
            lastFilterIndex = ofn.nFilterIndex;
        }
        OS.HeapFree (hHeap, 0, lpstrFileB);
        OS.HeapFree (hHeap, 0, lpstrFilterB);
        OS.HeapFree (hHeap, 0, lpstrInitialDirB);
        OS.HeapFree (hHeap, 0, lpstrTitleBuffer);
        if(lpstrDefExt != 0) {
            OS.HeapFree (hHeap, 0, lpstrDefExt);
        }
        callback.dispose();
        
        // Repaints the owner window once the modal dialog is gone.
        if (hwndOwner != 0) OS.UpdateWindow (hwndOwner);
        return success;
    }


    private native int WmNotify(int hwnd, int msg, int wparam, int lparam);
    
    /**
     * OFNCallbackProc() 함수를 Callback 생성해서 GetOpenFileName 의 ofn.lpfnHook 으로 넘겨준다.
     */
    int OFNCallbackProc (int hdlg, int uiMsg, int wParam, int lParam) {
        
        // Every message that is not forwarded returns 0, which leaves default processing to the
        // dialog.
        switch (uiMsg) {
            // Saves the outer dialog's screen rectangle, reusing one RECT across runs.
            case OS.WM_DESTROY:
                this.dialogClosed  = true;
                if(this.dialogRect == null) this.dialogRect = new RECT();
                OS.GetWindowRect(dialogHwnd, this.dialogRect);
                if(DebugLog.enabled) DebugLog.log("[Win32FileDialog].WM_DESTROY dialogRect=" + this.dialogRect);
                break;
            // The parent of the hook window is kept as dialogHwnd and moved to the location given
            // by FileDialogFactory.
            case OS.WM_INITDIALOG:
                this.dialogClosed = false;
                dialogHwnd = OS.GetParent(hdlg);
                if(DebugLog.enabled) DebugLog.log("[Win32FileDialog].WmNotify(" + hdlg + ",WM_INITDIALOG,,) hwnd=" + dialogHwnd);
                SwtUtils.initDialogWindow(dialogHwnd);
                int x = FileDialogFactory.getDialogLocation().x;
                int y = FileDialogFactory.getDialogLocation().y;
                SwtUtils.setWindowLocation(dialogHwnd, x, y);
                break;
            case OS.WM_NOTIFY:
            {
                // Only with hookEnabled is the native handler's result returned for notifications.
                if(hookEnabled)return WmNotify(hdlg, uiMsg, wParam, lParam);
                break;
            }
        }
        return 0;
    }
    
    /**
     * Created lazily on the first WM_DESTROY; it holds the rectangle of the last dialog closed.
     */
    private RECT dialogRect = null;
    /**
     * False while a dialog is showing, true once it has been destroyed or runDialog has returned.
     */
    private boolean dialogClosed = false;
    
    static {
        // hookEnabled comes from a flag check on this class. A failing library load is printed and
        // does not stop class initialization.
        hookEnabled = ReflectionUtil.checkFlag(Win32FileDialog.class, 65536);
        try {
            Library.loadLibrary("");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    @Override
    protected boolean wmDestroy() {
        // Reports dialogClosed, which is updated by both runDialog and the WM_DESTROY hook.
        return dialogClosed;
    }
    /**
     * 파일 타입을 변경할때 판단한다.
     * @return the wmTypeChange() test
     */
    protected boolean wmTypeChange() {
        // True in every mode except 0.
        return getMode() != 0;
    }
    @Deprecated
    protected String wmTypeChange(String path, int filterIndex) {
        // Same rules as the buffer-based overload below, but it takes the path directly and
        // returns null for a null or empty path.
        if (path == null || path.equals("")) return null;
        if(filterIndex > 0 && getMode() != 0) {
            String extension = getFilterExtension(filterIndex);
            if(extension != null) {
                if (!path.endsWith("." + extension) && (extension.indexOf("*") < 0)) {
                    return removeExtension(path) + "." + extension;
                }
                return path;
            } else {
                return path;
            }
        }
        return TFSystemUtil.normalizePath(path);
    }
    /**
     * Returns null for length below 1 without reading memory. With a positive filter index in a
     * mode other than 0, it swaps in the filter's extension unless the path already ends with it
     * or the extension has '*'; e.g. "report.txt" with "xml" becomes removeExtension(path) +
     * ".xml". It normalizes the path only when the mode is 0 or the index is not positive.
     */
    protected String wmTypeChange(int ofn_lpstrFileB, int length, int filterIndex) {
        if (length < 1) return null;
        String path = SwtUtils.readString(ofn_lpstrFileB, length);
        if(DebugLog.enabled) {
            DebugLog.log("[Win32FileDialog].wmTypeChange(" + path + "," + filterIndex+")");
        }
        if(filterIndex > 0 && getMode() != 0) {
            String extension = getFilterExtension(filterIndex);
            if(extension != null) {
                if (!path.endsWith("." + extension) && (extension.indexOf("*") < 0)) {
                    return removeExtension(path) + "." + extension;
                }
                return path;
            } else {
                return path;
            }
        }
        return TFSystemUtil.normalizePath(path);
    }

    /**
     * Rejects a name containing '>' and any path whose File handling throws; every other path is
     * accepted.
     */
    protected boolean wmFileOk(int ofn_lpstrFileB, int length, int filterIndex) {
        String path = SwtUtils.readString(ofn_lpstrFileB, length);
        if(DebugLog.enabled) {
            DebugLog.log("[Win32FileDialog].wmFileOk(" + path + "," + filterIndex + ")");
        }
        try {
            final File f = new File(path);
            if(f.getName().indexOf(">") != -1) {
                if(DebugLog.enabled) {
                    DebugLog.log("[Win32FileDialog].wmFileOk(" + path + "," + filterIndex + ") : invalid File Name : has '>' char");
                }
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        if(getMode() == 0) {
            if(new File(path).exists()) return true;
        }
        return true;
    }
    @Deprecated
    protected boolean wmFileOk(String path, int filterIndex) {
        if(getMode() == 0) {
            if(DebugLog.enabled) {
                DebugLog.log("[Win32FileDialog].wmFileOk(" + path + "," + filterIndex + ")");
            }
            if(new File(path).exists()) return true;
        }
        return true;
    }
        
    /* 테스트용 main 메서드  */
    public static final void main(String[] args) {
        // Manual test: opens a save dialog (mode 1) over a frame with four filters, the second one
        // selected, and "test.xml" as the initial name.
        Frame f = new Frame();
        f.pack();
        f.setVisible(true);
        Win32FileDialog fd = new Win32FileDialog(new Frame());
        fd.setFilters(new String[][] {
                {"All Files", "*"},
                {"All Show Files", ""},
                {"Show Files", ""},
                {"PPT Files", ""},
        }, 1);
        fd.setFile("test.xml");
        fd.setMode(1);
        fd.setVisible(true);
        f.dispose();
    }
    
}
