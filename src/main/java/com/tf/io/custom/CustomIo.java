package com.tf.io.custom;

import com.tf.io.custom.provider.nos.NosFileObject;

/**
 * Sets up the custom file providers.
 */
public class CustomIo {
	/** Installs the default cache handler of the online storage (NOS) files. */
	public static void initialize() {
		NosFileObject.setDefaultCacheHandler();
	}
}
