package com.tf.io.custom.cachehandler;

/**
 * Keeps local copies of the files of a custom provider.
 */
public interface CustomFileCacheHandler {

	/**
	 * Thrown when a cache handler cannot be set up.
	 */
	public static class CacheHandlerInitException extends Exception {
		private static final long serialVersionUID = 1L;

		public CacheHandlerInitException(String message) {
			super(message);
		}
	}
}
