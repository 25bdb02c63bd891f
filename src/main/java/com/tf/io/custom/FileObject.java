package com.tf.io.custom;

/**
 * A file of a custom provider, named by a path that may be a URL.
 */
public interface FileObject {
	String getPath();

	String getAbsolutePath();
}
