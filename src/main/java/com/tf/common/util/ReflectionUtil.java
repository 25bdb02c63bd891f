package com.tf.common.util;

/**
 * Helpers for reading classes.
 */
public class ReflectionUtil
{
	/**
	 * Whether the class's modifiers carry the flag.
	 * @param type the class
	 * @param flag a modifier bit
	 * @return true when the bit is set
	 */
	public static boolean checkFlag(Class<?> type, int flag)
	{
		return (type.getModifiers() & flag) != 0;
	}
}
