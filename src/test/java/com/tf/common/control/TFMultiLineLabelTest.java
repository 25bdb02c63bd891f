/*
 * Checks that TFMultiLineLabel makes one child label per non-empty text line, and that its
 * preferred size is the widest line by the sum of the line heights. It also checks that painting
 * the children applies GraphicsHelper's global text antialiasing setting to the graphics.
 */
package com.tf.common.control;

import static org.junit.Assert.*;

import com.tf.common.awt.GraphicsHelper;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import org.junit.Test;

public class TFMultiLineLabelTest {
	@Test
	public void oneLabelPerLine() {
		// The blank middle line adds no child, giving two labels. The preferred width is that of
		// the longer line, and the height is two line heights.
		TFMultiLineLabel label = new TFMultiLineLabel("short\n\nlonger line");
		assertEquals(2, label.getComponentCount());
		JLabel longest = new JLabel("longer line");
		longest.setFont(label.getFont());
		Dimension line = longest.getPreferredSize();
		assertEquals(new Dimension(line.width, line.height * 2), label.getPreferredSize());

		// The label made without arguments has one child, while null text leaves none and a zero
		// preferred size.
		assertEquals(1, new TFMultiLineLabel().getComponentCount());
		label.setText(null);
		assertEquals(0, label.getComponentCount());
		assertEquals(new Dimension(), label.getPreferredSize());
	}

	@Test
	public void paintsWithTextAntialiasingSetting() {
		TFMultiLineLabel label = new TFMultiLineLabel("text");
		label.setSize(label.getPreferredSize());
		Graphics2D g = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB).createGraphics();
		try {
			// The setting is global, so finally sets it back to false, keeping it from carrying
			// over into other tests.
			GraphicsHelper.setAntialiasing(true);
			label.paintChildren(g);
			assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
			GraphicsHelper.setAntialiasing(false);
			label.paintChildren(g);
			assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF, g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
		} finally {
			GraphicsHelper.setAntialiasing(false);
		}
	}
}
