/*
 * Checks ScreenUtil's screen size, virtual screen size and resolution against AWT, and how the
 * os.name property changes those answers. It also checks that the client area is taken from AWT or
 * from an SWT display and then cached in ScreenUtil.clientArea. Both the system properties and
 * that cache are shared static state, so each test snapshots the properties and restores them, and
 * clears the cache, afterwards.
 */
package com.tf.common.awt;

import static org.junit.Assert.*;

import com.tf.common.swt.DisplayManager;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

public class ScreenUtilTest
{
	/**
	 * Cloned when the instance is built. JUnit builds one instance per test method, so each test
	 * restores the properties it started with.
	 */
	private final Properties saved = (Properties) System.getProperties().clone();

	@After
	public void restore()
	{
		System.setProperties(saved);
		ScreenUtil.clientArea = null;
	}

	@Test
	public void screenSizesAndResolution()
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		assertEquals(toolkit.getScreenSize(), ScreenUtil.getScreenSize2());
		assertEquals(toolkit.getScreenSize(), ScreenUtil.getVirtualScreenSize2());
		assertEquals(toolkit.getScreenResolution(), ScreenUtil.getScreenResolution2());
		assertSame(ScreenUtil.getHelper(), ScreenUtil.getHelper());

		// Only os.name changes, yet 96 is expected on Mac whatever the toolkit reports.
		System.setProperty("os.name", "Mac OS X");
		assertEquals(96, ScreenUtil.getScreenResolution2());

		// Windows: the virtual screen, the union of all screens
		System.setProperty("os.name", "Windows 10");
		Rectangle all = new Rectangle();
		for (GraphicsDevice d : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
		{
			all = all.union(d.getDefaultConfiguration().getBounds());
		}
		// This needs screens whose union is larger than the primary screen size; with a single
		// screen the assertion fails.
		assertNotEquals(toolkit.getScreenSize(), all.getSize());
		assertEquals(all.getSize(), ScreenUtil.getVirtualScreenSize2());
	}

	@Test
	public void clientAreaFromAwtIsCached()
	{
		ScreenUtil.clientArea = null;
		Rectangle area = ScreenUtil.getClientArea();
		assertEquals(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds(), area);
		// Turning on the SWT switch after the first call changes nothing, because the cached
		// rectangle is returned as is.
		System.setProperty("tfo.use.swt", "true");
		assertSame(area, ScreenUtil.getClientArea());
	}

	@Test
	public void clientAreaFromSwtDisplay()
	{
		final Display display = DisplayManager.getInstance().getDisplay();
		final org.eclipse.swt.graphics.Rectangle[] swt = new org.eclipse.swt.graphics.Rectangle[1];
		// SWT widgets may only be queried on the display's thread, so the monitor's client area is
		// read through syncExec into a one-element array.
		display.syncExec(() -> swt[0] = display.getPrimaryMonitor().getClientArea());
		Rectangle expected = new Rectangle(swt[0].x, swt[0].y, swt[0].width, swt[0].height);

		ScreenUtil.clientArea = null;
		System.setProperty("tfo.use.swt", "true");
		assertEquals(expected, ScreenUtil.getClientArea());

		// Windows XP leaves out the taskbar; tfo.use.swttray alone also selects SWT
		ScreenUtil.clientArea = null;
		System.setProperty("tfo.use.swt", "false");
		System.setProperty("tfo.use.swttray", "true");
		System.setProperty("os.name", "Windows XP");
		// The expected XP area is the SWT area moved down 45 pixels and shortened by 45, so its
		// bottom edge stays where it was.
		expected.y += 45;
		expected.height -= 45;
		assertEquals(expected, ScreenUtil.getClientArea());
	}
}
