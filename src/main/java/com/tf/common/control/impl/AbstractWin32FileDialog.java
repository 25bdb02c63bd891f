package com.tf.common.control.impl;

import java.awt.Component;

import javax.swing.UIManager;

/**
 * The state of a native Windows file dialog: file, directory, mode and filters. The subclass
 * shows the dialog in runDialog.
 */
public abstract class AbstractWin32FileDialog implements IFileDialog {
    /**
     * The system property naming the folder every file dialog starts in.
     */
    public static final String INITIAL_DIRECTORY_PROPERTY = "tfo.filedialog.dir";

    /** The component the dialog is opened for. */
    protected final Component parent;
    private String file;
    private String directory;
    private int mode;
    private String[][] filters;
    private int filterIndex;

    /** Whether the native dialog is showing. */
    protected boolean dialogOpen = false;
    /** The 1-based index of the filter selected when the dialog closed. */
    protected int lastFilterIndex = 0;
    /** The native dialog window. */
    protected int dialogHwnd = 0;

    public AbstractWin32FileDialog(Component parent) {
        this.parent = parent;
    }

    /**
     * Shows the dialog for the mode, filters and file set; runDialog sets the file and
     * directory chosen, or null for both when the dialog is cancelled. The dialog has no owner
     * window, since AWT gives no native handle for the parent.
     */
    public void setVisible(boolean visible) {
        if (!visible) return;
        String title = UIManager.getString(mode == 1 ? "FileChooser.saveDialogTitleText"
                : "FileChooser.openDialogTitleText");
        runDialog(0, title, filters, filterIndex, false);
    }

    /**
     * Shows the native dialog and returns whether a file was chosen.
     * @param filterIndex 0-based index of the selected filter
     */
    protected abstract boolean runDialog(int hwndOwner, String title,
            String[][] filters, int filterIndex, boolean multi);

    /**
     * @return whether the native dialog has been closed
     */
    protected abstract boolean wmDestroy();

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFilters(String[][] filters, int filterIndex) {
        this.filters = filters;
        this.filterIndex = filterIndex;
    }

    /**
     * @return the folder set by the system property INITIAL_DIRECTORY_PROPERTY, or null
     */
    public static String getInitialDirectory() {
        return System.getProperty(INITIAL_DIRECTORY_PROPERTY);
    }

    /**
     * @return the path without the extension of its file name
     */
    protected String removeExtension(String path) {
        int dot = path.lastIndexOf('.');
        int separator = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return dot > separator ? path.substring(0, dot) : path;
    }

    /**
     * Turns extensions like "jpg;jpeg" into the dialog's pattern "*.jpg;*.jpeg"; "*" gives
     * "*.*" and no extension gives "".
     */
    protected String formatFilterPattern(String extensions) {
        if (extensions == null || extensions.equals("")) return "";
        StringBuffer sb = new StringBuffer();
        String[] exts = extensions.split(";");
        for (int i = 0; i < exts.length; i++) {
            if (i > 0) sb.append(';');
            sb.append(exts[i].equals("*") ? "*.*" : "*." + exts[i]);
        }
        return sb.toString();
    }

    /**
     * @param index1 1-based index of a filter
     * @return the first extension of that filter, or null when there is none
     */
    protected String getFilterExtension(int index1) {
        if (filters == null || index1 < 1 || index1 > filters.length) return null;
        String extensions = filters[index1 - 1][1];
        if (extensions == null || extensions.equals("")) return null;
        return extensions.split(";")[0];
    }
}
