package com.tf.common.i18n;

import java.util.Locale;

/**
 * Gives the locale the application's texts are shown in.
 */
public class LocaleManager
{
	/**
	 * Returns the default locale.
	 */
	public static Locale getLocale()
	{
		return Locale.getDefault();
	}
}
