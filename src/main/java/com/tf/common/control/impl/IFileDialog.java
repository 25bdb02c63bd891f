package com.tf.common.control.impl;

/**
 * A file dialog: the calls that set it up and show it.
 */
public interface IFileDialog {

    /**
     * Sets the filters, each {name, extensions} with the extensions like "jpg;jpeg", and the
     * 0-based index of the one selected.
     */
    void setFilters(String[][] filters, int filterIndex);

    /**
     * Sets the file name the dialog starts with.
     */
    void setFile(String file);

    /**
     * Sets the mode: 0 opens a file, 1 saves one.
     */
    void setMode(int mode);

    /**
     * Shows the dialog; it returns when the dialog is closed.
     */
    void setVisible(boolean visible);
}
