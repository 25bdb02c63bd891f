package com.tf.common.filesystem;

import java.io.File;

/**
 * Finds the user's well-known folders.
 */
public class FileSystemLocator
{
	private static FileSystemLocator instance;

	private FileSystemLocator()
	{
	}

	public static synchronized FileSystemLocator getInstance()
	{
		if (instance == null)
		{
			instance = new FileSystemLocator();
		}

		return instance;
	}

	/**
	 * Returns the path of a well-known folder: "DOCS" is the user's Documents folder.
	 * @param key the folder's name
	 * @return the folder's path, or null for any other name
	 */
	public String getPath(String key)
	{
		if ("DOCS".equals(key))
		{
			return new File(System.getProperty("user.home"), "Documents").getPath();
		}

		return null;
	}
}
