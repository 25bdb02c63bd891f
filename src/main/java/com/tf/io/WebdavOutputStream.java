package com.tf.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes everything written on to the stream it wraps; bulk writes are passed on whole.
 */
public class WebdavOutputStream extends FilterOutputStream {

	public WebdavOutputStream(OutputStream out) {
		super(out);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
