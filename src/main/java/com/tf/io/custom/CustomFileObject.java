package com.tf.io.custom;

import java.io.File;

/**
 * A File served by a custom provider instead of the local file system.
 */
public abstract class CustomFileObject extends File implements FileObject {
	private static final long serialVersionUID = 1L;

	public CustomFileObject(String path) {
		super(path);
	}
}
