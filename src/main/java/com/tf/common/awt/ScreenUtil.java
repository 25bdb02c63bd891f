package com.tf.common.awt;

import com.tf.common.debug.DebugLog;
import com.tf.common.swt.DisplayManager;
import com.tf.common.util.OsUtil;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Toolkit;

import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Display;

/**
 * ScreenUtil class used for getting useful properties related to screen
 */
public class ScreenUtil
{
	static AwtHelper helper;
	/**
	 * Returned when the toolkit reports a headless environment.
	 */
	private static final Dimension defaultScreenSize = new Dimension(800, 600);
	static Rectangle clientArea;
	/**
	 * Fixed pixel height that ClientAreaTask trims on Windows XP.
	 */
	private static int taskbarHeight = 45;

	/**
	 * Returns the screen resolution in dots-per-inch, or 96 on Mac OS.
	 * 
	 * @return resolution Screen resolution in dots-per-inch.
	 * @exception HeadlessException if the environment does not support a display.
	 */
	public static int getScreenResolution2() throws HeadlessException
	{
		// Mac OS always reports 96, whatever the toolkit says.
		if (OsUtil.isMacOs())
		{
			return 96;
		}
		else
		{
			return Toolkit.getDefaultToolkit().getScreenResolution();
		}
	}

	/**
	 * Gets the size of user's screen.
	 * 
	 * If the environmental setting for running the Office is headless,
     * this method returns the default screen size.
     * 
	 * @see java.awt.Toolkit#getScreenSize()
	 * 
	 * @return the size of the screen.
	 */
	public static Dimension getScreenSize2()
	{
		Dimension size = null;
		try
		{
			size = Toolkit.getDefaultToolkit().getScreenSize();
		}
		catch (HeadlessException e)
		{
			size = defaultScreenSize;
		}
		
		return size;
	}
	
	/**
     * Gets the size of the virtual screen on Windows outside terminal services;
     * otherwise the size of user's screen. If Headless, then returns the default
     * screen size, 800 by 600.
     * 
     * @return the size of the virtual screen.
     */
    public static Dimension getVirtualScreenSize2() throws HeadlessException
    {
        if (OsUtil.isWindows())
        {
            // The virtual screen metrics are not queried under terminal services
            if (!OsUtil.isTerminalServer())
            {
                // Any Throwable, including a missing native library, falls back to the plain
                // screen size.
                try
                {
                    // 78 and 79: width and height of the virtual screen
                    return new Dimension(OS.GetSystemMetrics(78),
                            OS.GetSystemMetrics(79));
                }
                catch (Throwable t)
                {
                    if (DebugLog.enabled)
                        DebugLog.log("[TFToolkit].getVirtualScreenSize() " + t.getClass().getName()
                                + "::" + t.getMessage());
                }
            }
        }
        return getScreenSize2();
    }

	public static AwtHelper getHelper()
	{
		if (helper == null)
		{
			helper = new AwtHelper();
		}

		return helper;
	}

	/**
	 * Returns the maximum window bounds, cached after the first call.
	 * <p>
	 * When SWT is in use, the bounds are read from the primary monitor on the
	 * SWT display thread.
	 * 
	 * @return the client area
	 */
	public static Rectangle getClientArea()
	{
		// Either property set to true selects the SWT path; the non-short-circuit | evaluates
		// both.
		boolean inSideSWT = (Boolean.valueOf(System.getProperty("tfo.use.swt", "false")) | Boolean
				.valueOf(System.getProperty("tfo.use.swttray", "false")));

		// The first result is cached for the life of the process, so later monitor or taskbar
		// changes are not seen.
		if (clientArea != null)
		{
			return clientArea;
		}
		else
		{
			if (!inSideSWT)
			{
				clientArea = GraphicsEnvironment.getLocalGraphicsEnvironment()
						.getMaximumWindowBounds();
			}
			else
			{
				Display display = DisplayManager.getInstance().getDisplay();
				// syncExec blocks until ClientAreaTask has stored clientArea, so it is set before
				// the return below.
				display.syncExec(new ClientAreaTask(display));

				if (DebugLog.enabled)
				{
					System.err.println("[TFToolkit]clientArea : " + clientArea);
				}
			}
		}
		return clientArea;
	}

	static int getTaskbarHeight()
	{
		return taskbarHeight;
	}
}
