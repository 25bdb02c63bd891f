package com.tf.common.awt;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Prepares graphics for drawing text, with text antialiasing switched on or off for the whole
 * application.
 */
public class GraphicsHelper
{
	private static boolean antialiasing = false;

	/**
	 * Sets whether text is drawn antialiased.
	 * @param on true for antialiased text
	 */
	public static void setAntialiasing(boolean on)
	{
		antialiasing = on;
	}

	/**
	 * Sets the text antialiasing hint of the graphics by the current setting.
	 * @param g the graphics to draw on
	 * @return the same graphics
	 */
	public static Graphics prepare(Graphics g)
	{
		if (g instanceof Graphics2D)
		{
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				antialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
					: RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}

		return g;
	}
}
