package com.tf.common.util;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the icons shipped in com/tf/common/util/images as PNG files.
 */
public class IconLoader {
	private static final String IMAGE_PATH = "/com/tf/common/util/images/";

	/**
	 * The icon of that name, e.g. "coltype0" loads coltype0.png, or null when there is none.
	 */
	public static Icon getIcon(String name) {
		URL url = IconLoader.class.getResource(IMAGE_PATH + name + ".png");
		return (url == null) ? null : new ImageIcon(url);
	}
}
