package com.tf.io.custom.provider.nos;

import java.io.IOException;

/**
 * The server answered with a status other than 2xx.
 */
public class HttpStatusException extends IOException {
	private static final long serialVersionUID = 1L;

	private final int status;

	public HttpStatusException(int status) {
		super("HTTP status " + status);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
