package com.tf.io.custom.provider.nos;

import java.io.IOException;

/**
 * The top folder of a user's online storage. The children it lists are folders, so a child made
 * under it with a listed name gets a trailing "/".
 */
public class NosRootFileObject extends NosFileObject {
	private static final long serialVersionUID = 1L;

	public NosRootFileObject(String path, String user, String pass) throws IOException {
		super(path, user, pass);
	}
}
