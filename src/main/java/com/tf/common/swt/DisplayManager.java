package com.tf.common.swt;

import com.tf.common.debug.DebugLog;

import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.widgets.Display;

/**
 * Owns the SWT display. The display is made on its own daemon thread, which runs its event loop,
 * so other threads reach it through syncExec and asyncExec.
 */
public class DisplayManager
{
	private static DisplayManager instance;

	private Display display;

	private DisplayManager()
	{
		final CountDownLatch ready = new CountDownLatch(1);

		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					display = new Display();
				}
				finally
				{
					ready.countDown();
				}

				while (!display.isDisposed())
				{
					if (!display.readAndDispatch())
					{
						display.sleep();
					}
				}
			}
		}, "SWT Display");
		thread.setDaemon(true);
		thread.start();

		try
		{
			ready.await();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}

		if (DebugLog.enabled)
		{
			DebugLog.log("DisplayManager", "display = " + display);
		}
	}

	public static synchronized DisplayManager getInstance()
	{
		if (instance == null)
		{
			instance = new DisplayManager();
		}

		return instance;
	}

	/**
	 * Returns the SWT display, or null when it could not be made.
	 */
	public Display getDisplay()
	{
		return display;
	}
}
