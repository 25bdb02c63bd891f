package com.tf.common.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Looks up strings in a resource bundle.
 */
public class ResourceLookup
{
	private final ResourceBundle bundle;

	private ResourceLookup(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	/**
	 * Loads the bundle of that name for the locale.
	 * @throws java.util.MissingResourceException if there is no such bundle
	 */
	public static ResourceLookup getBundle(String baseName, Locale locale, ClassLoader loader)
	{
		return new ResourceLookup(ResourceBundle.getBundle(baseName, locale, loader));
	}

	/**
	 * Returns the string of that key.
	 * @throws java.util.MissingResourceException if there is no such key
	 */
	public String getString(String key)
	{
		return bundle.getString(key);
	}
}
