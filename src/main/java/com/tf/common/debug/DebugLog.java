package com.tf.common.debug;

/**
 * Debug output to the standard error stream, switched on by the tfo.debug system property.
 */
public class DebugLog
{
	/**
	 * Whether debug output is printed, read once from the tfo.debug system property.
	 */
	public static boolean enabled = Boolean.getBoolean("tfo.debug");

	/**
	 * Prints the message when debug output is enabled.
	 * @param msg the message
	 */
	public static void log(String msg)
	{
		if (enabled)
		{
			System.err.println(msg);
		}
	}

	/**
	 * Prints the message with its tag when debug output is enabled.
	 * @param tag where the message comes from
	 * @param msg the message
	 */
	public static void log(String tag, String msg)
	{
		if (enabled)
		{
			System.err.println("[" + tag + "] " + msg);
		}
	}
}
