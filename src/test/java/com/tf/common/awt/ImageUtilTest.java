/*
 * Exercises ImageUtil's image loading from the class path, from an applet's code base, and by
 * locale and platform suffix. It also covers cropping, building images from pixel arrays, and the
 * file-type filter tables. The img/ resources are told apart by width, so each width assertion
 * shows which file was picked. Tests that change ImageUtil.platformSuffix or the default Locale
 * put them back in finally.
 */
package com.tf.common.awt;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * With a null observer this gives the width of a loaded image, or -1 while the width is not
	 * yet known.
	 */
	static int width(Image image)
	{
		return image.getWidth(null);
	}

	/**
	 * Builds an AppletStub from dynamic proxies. getCodeBase answers the given URL, and every
	 * other stub method, such as getAppletContext, answers a context. Every method of that context
	 * creates a toolkit image from its first argument, taken as a URL.
	 */
	static AppletStub stubFor(final URL codeBase)
	{
		final AppletContext context = (AppletContext) Proxy.newProxyInstance(null,
			new Class[] {AppletContext.class},
			(p, m, args) -> Toolkit.getDefaultToolkit().createImage((URL) args[0]));
		return (AppletStub) Proxy.newProxyInstance(null, new Class[] {AppletStub.class},
			(p, m, args) -> m.getName().equals("getCodeBase") ? codeBase : context);
	}

	@Test
	public void loadsFromClassPathAndAppletCodeBase() throws Exception
	{
		assertEquals(1, width(ImageUtil.loadImage("img/f.png")));
		// The path uses a backslash and is anchored on a class, yet the expected width 2 shows it
		// still resolves to f_linux.png.
		assertEquals(2, width(ImageUtil.loadImageFrom("img\\f_linux.png", getClass())));
		assertNull(ImageUtil.loadImage("img/none.png"));
		// A leading slash is accepted here. A missing resource gives null rather than an
		// exception, for both loaders.
		assertEquals(3, ImageUtil.loadBufferedImage("/img/f_ko.png", getClass()).getWidth());
		assertNull(ImageUtil.loadBufferedImage("img/none.png", getClass()));

		// not on the class path: read relative to the applet's code base
		ImageIO.write(new BufferedImage(5, 1, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("x.png"));
		Applet applet = new Applet();
		// The temporary folder's URL becomes the code base, so x.png exists only there, and the
		// width 5 proves the code-base route was taken.
		applet.setStub(stubFor(tmp.getRoot().toURI().toURL()));
		assertEquals(5, width(ImageUtil.loadImageFrom("x.png", applet)));
	}

	@Test
	public void localizedImageFallsBackFromLocaleToPlatform()
	{
		// The expected widths trace the fallback. Korean with _linux finds the 4-wide file. ko_KP
		// has no file of its own and falls back to the 3-wide language file, even with a null
		// class. US falls back to the 2-wide platform file. _win, with no such file, gives the
		// 1-wide plain f.png.
		Locale locale = Locale.getDefault();
		String suffix = ImageUtil.platformSuffix;
		try
		{
			ImageUtil.platformSuffix = "_linux";
			Locale.setDefault(Locale.KOREA);
			assertEquals(4, width(ImageUtil.loadLocalizedImage("img/f.png", getClass())));
			Locale.setDefault(new Locale("ko", "KP"));
			assertEquals(3, width(ImageUtil.loadLocalizedImage("img/f.png", null)));
			Locale.setDefault(Locale.US);
			assertEquals(2, width(ImageUtil.loadLocalizedImage("img/f.png", getClass())));
			ImageUtil.platformSuffix = "_win";
			assertEquals(1, width(ImageUtil.loadLocalizedImage("img/f.png", getClass())));
		}
		finally
		{
			Locale.setDefault(locale);
			ImageUtil.platformSuffix = suffix;
		}
	}

	@Test
	public void cropsAndBuildsFromPixels()
	{
		// Each pixel holds its own index with full alpha, so on the 4-by-3 grid the pixel at (x,y)
		// is 4*y+x. The crop at (1,1) therefore starts with 5, and its own (1,1) is 4*2+2=10, that
		// is 0xa.
		int[] pixels = new int[12];
		for (int i = 0; i < pixels.length; i++)
		{
			pixels[i] = 0xff000000 | i;
		}
		// ImageIcon waits for the image to load, so its width and pixels can be read and drawn at
		// once.
		Image image = new ImageIcon(ImageUtil.createImageFromPixels(pixels, 4, 3)).getImage();
		Image crop = new ImageIcon(ImageUtil.cropImage(image, new Rectangle(1, 1, 2, 2))).getImage();
		BufferedImage out = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
		out.getGraphics().drawImage(crop, 0, 0, null);
		assertEquals(0xff000005, out.getRGB(0, 0));
		assertEquals(0xff00000a, out.getRGB(1, 1));
		assertEquals(4, image.getWidth(null));
	}

	@Test
	public void fileTypesComeFromTheShippedResource()
	{
		// Each row pairs a description with an extension pattern, and several extensions are
		// joined by semicolons. The pair from getJpegPngFileTypes reuses the descriptions of rows
		// 4 and 6.
		String[][] filters = ImageUtil.getImageFileTypeFilters();
		assertEquals(10, filters.length);
		assertEquals("All Files", filters[0][0]);
		assertEquals("pict;pct", filters[8][1]);
		String[][] types = ImageUtil.getJpegPngFileTypes();
		assertEquals(filters[4][0], types[0][0]);
		assertEquals(filters[6][0], types[1][0]);
		assertEquals("png", types[1][1]);
	}
}
