package com.tf.io.custom.cachehandler.impl.filebase;

import com.tf.common.manager.SystemEnv;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler;

import java.io.File;

/**
 * A cache handler keeping its copies in a folder under the user's temp directory.
 */
public class FileBaseCacheHandler implements CustomFileCacheHandler {
	/** The name of the cache folder inside the temp directory. */
	private static final String CACHE_DIR_NAME = "cache";

	private final File folder;

	/**
	 * Makes the cache folder.
	 * @throws CacheHandlerInitException when there is no temp directory or the folder cannot be made
	 */
	public FileBaseCacheHandler() throws CacheHandlerInitException {
		String tempDir = SystemEnv.getCurrent().getTempDirectory();
		if (tempDir == null)
			throw new CacheHandlerInitException("no temp directory");
		folder = new File(tempDir, CACHE_DIR_NAME);
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new CacheHandlerInitException("cannot make " + folder);
	}
}
