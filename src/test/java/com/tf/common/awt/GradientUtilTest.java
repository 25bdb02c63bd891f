/*
 * Checks that GradientUtil.fillGradientRect paints a two-color gradient in both directions onto an
 * image's graphics context, and that the context's paint is left as it was. Other tests import
 * assertNear to compare colors loosely.
 */
package com.tf.common.awt;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class GradientUtilTest
{
	/**
	 * Passes when the summed absolute red, green and blue differences are below 12. For example,
	 * RGB(250,3,2) against red differs by 5+3+2=10 and passes. Alpha plays no part, because new
	 * Color(int) ignores the top byte.
	 */
	public static void assertNear(Color expected, int rgb)
	{
		Color c = new Color(rgb);
		assertTrue(expected + " vs " + c, Math.abs(expected.getRed() - c.getRed())
			+ Math.abs(expected.getGreen() - c.getGreen()) + Math.abs(expected.getBlue() - c.getBlue()) < 12);
	}

	@Test
	public void fillsFromFirstToSecondColor()
	{
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setPaint(Color.GREEN);

		GradientUtil.fillGradientRect(GradientUtil.HORIZONTAL, g, 0, 0, 100, 50, Color.RED, Color.BLUE);
		assertNear(Color.RED, img.getRGB(0, 10));
		assertNear(Color.BLUE, img.getRGB(99, 10));

		// vertical: the first color at the bottom, the second at the top
		GradientUtil.fillGradientRect(GradientUtil.VERTICAL, g, 0, 50, 100, 50, Color.RED, Color.BLUE);
		assertNear(Color.BLUE, img.getRGB(50, 50));
		assertNear(Color.RED, img.getRGB(50, 99));

		// Green was set before both fills, so this checks that the paint is restored after
		// filling.
		assertEquals(Color.GREEN, g.getPaint());
	}
}
