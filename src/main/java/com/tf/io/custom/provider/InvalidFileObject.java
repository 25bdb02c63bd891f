package com.tf.io.custom.provider;

import java.io.File;

/**
 * A File for a path that no provider serves.
 */
public class InvalidFileObject extends File {
	private static final long serialVersionUID = 1L;

	public InvalidFileObject(String path) {
		super(path);
	}
}
