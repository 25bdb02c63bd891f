package com.tf.common.api;

/**
 * An editor that can open documents.
 */
public interface DocumentHandler {
    /**
     * Whether a document can be opened now, for example while the editor is still empty.
     */
    boolean canOpen();

    void open(String path);

    /**
     * One of AppletManager's *_EDITOR_TYPE values.
     */
    String getType();
}
