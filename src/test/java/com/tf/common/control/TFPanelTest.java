/*
 * Checks TFPanel painting: a plain background fill until theme colors are chosen, then a gradient
 * between two colors of the current theme, whose direction depends on the paint style. paint sizes
 * the panel and paints it into a fresh 100-by-100 image.
 */
package com.tf.common.control;

import static com.tf.common.awt.GradientUtilTest.assertNear;
import static org.junit.Assert.*;

import com.tf.common.control.laf.TFTheme;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TFPanelTest {
	static BufferedImage paint(TFPanel panel) {
		panel.setSize(100, 100);
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		panel.paintComponent(img.getGraphics());
		return img;
	}

	@Test
	public void paintsThemeGradient() {
		TFTheme.applyTheme(TFTheme.THEME_OLIVE);
		TFPanel panel = new TFPanel();
		panel.setBackground(Color.MAGENTA);
		assertEquals(Color.MAGENTA.getRGB(), paint(panel).getRGB(50, 50));

		// Indexes 1 and 7 are read from the olive theme applied above.
		panel.setThemeColors(1, 7);
		Color start = TFTheme.getColorByIndex(1);
		Color end = TFTheme.getColorByIndex(7);
		// the default style runs from the end color at the left to the start color at the right
		BufferedImage img = paint(panel);
		assertNear(end, img.getRGB(0, 50));
		assertNear(start, img.getRGB(99, 50));

		// STYLE_3 turns the gradient vertical, with the end color at the bottom and the start
		// color at the top.
		panel.setPaintStyle(TFPanel.STYLE_3);
		img = paint(panel);
		assertNear(end, img.getRGB(50, 99));
		assertNear(start, img.getRGB(50, 0));
	}
}
