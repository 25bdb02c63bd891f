package com.tf.common.util;

import java.io.File;

/**
 * Helpers for paths of the local system.
 */
public class TFSystemUtil
{
	/**
	 * Turns both '/' and '\\' into this system's separator.
	 * @param path a path, or null
	 * @return the path with the platform's separators
	 */
	public static String normalizePath(String path)
	{
		if (path == null)
		{
			return null;
		}
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}
}
