package com.tf.io;

import java.io.File;

/**
 * A File the suite opens by path.
 */
public class XFile extends File {
	private static final long serialVersionUID = 1L;

	public XFile(String path) {
		super(path);
	}
}
