/*
 * Reads the primary monitor's client area through SWT and stores it as an AWT rectangle in
 * ScreenUtil's shared cached field; ScreenUtil runs it with syncExec on the display thread.
 */
package com.tf.common.awt;

import com.tf.common.util.OsUtil;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

class ClientAreaTask implements Runnable
	{
		final Display display;

		ClientAreaTask(Display display)
		{
			this.display = display;
		}

		public void run()
		{
			Rectangle swtClientArea = display.getPrimaryMonitor()
					.getClientArea();

			// on Windows XP the area below the taskbar height is used
			if (OsUtil.isWindowsXp())
			{
				// With the default taskbar height of 45, an area of (0, 0, 1024, 738) becomes (0,
				// 45, 1024, 693).
				ScreenUtil.clientArea = new java.awt.Rectangle(swtClientArea.x,
						swtClientArea.y + ScreenUtil.getTaskbarHeight(), swtClientArea.width,
						swtClientArea.height - ScreenUtil.getTaskbarHeight());
			}
			else
			{
				ScreenUtil.clientArea = new java.awt.Rectangle(swtClientArea.x, swtClientArea.y,
						swtClientArea.width, swtClientArea.height);
			}
		}
	}
