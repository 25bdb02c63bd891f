/*
 * Builds and shows a small themed window on the Swing event thread: the olive theme is applied,
 * then a bordered panel holds a combo box and a transparent multi-line label, and a centred frame
 * displays it.
 */
package com.tf.common.example;

import com.tf.common.control.TFComboBox;
import com.tf.common.control.TFMultiLineLabel;
import com.tf.common.control.TFPanel;
import com.tf.common.control.laf.TFTheme;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The library's short example: a window that applies a theme and shows a theme-painted panel
 * holding a combo box and a multi-line label.
 */
public class ThemeExample {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TFTheme.applyTheme(TFTheme.THEME_OLIVE);

				TFPanel panel = new TFPanel();
				panel.setThemeColors(1, 8);
				panel.setPaintStyle(TFPanel.STYLE_3);
				panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
				panel.add(new TFComboBox(new String[] {"First item", "Second item", "Third item"}));
				TFMultiLineLabel label = new TFMultiLineLabel("A TFPanel painted with the olive theme,\n"
					+ "holding a TFComboBox\nand this TFMultiLineLabel.");
				// Not opaque, so the panel's themed painting shows through behind the text.
				label.setOpaque(false);
				panel.add(label);

				JFrame frame = new JFrame("Theme example");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setContentPane(panel);
				// Sizes the frame to its contents' preferred sizes, including the 20-pixel empty
				// border on each side.
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
}
