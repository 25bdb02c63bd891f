package com.tf.common.awt;

import java.awt.Component;
import java.awt.im.InputContext;

/**
 * Hands out one input context shared by the application's components.
 */
public class InputContextHelper
{
	private static InputContext context;

	/**
	 * Returns the shared input context, made on first use.
	 * @param component the component asking for it
	 */
	public static synchronized InputContext getContextFor(Component component)
	{
		if (context == null)
		{
			context = InputContext.getInstance();
		}

		return context;
	}
}
