package com.tf.common.util;

import com.tf.common.manager.SystemEnv;

import java.util.Locale;

/**
 * Operating system and run mode queries. Each call reads the system properties anew.
 */
public class OsUtil
{
	/**
	 * The system property naming the applet's run mode: session, shared or trial.
	 */
	public static final String RUN_MODE_PROPERTY = "tfo.runmode";

	private static String osName()
	{
		return System.getProperty("os.name", "").toLowerCase(Locale.US);
	}

	public static boolean isWindows()
	{
		return osName().startsWith("windows");
	}

	/**
	 * Windows XP is Windows NT 5.1.
	 */
	public static boolean isWindowsXp()
	{
		return isWindows() && (osName().indexOf("xp") > -1
			|| "5.1".equals(System.getProperty("os.version")));
	}

	public static boolean isMacOs()
	{
		return osName().startsWith("mac");
	}

	/**
	 * Whether this is a Windows remote desktop (terminal services) session.
	 */
	public static boolean isTerminalServer()
	{
		String session = System.getenv("SESSIONNAME");
		return isWindows() && session != null && session.toUpperCase(Locale.US).startsWith("RDP");
	}

	/**
	 * Whether Windows runs without wide-character calls: Windows 95, 98 and Me.
	 */
	public static boolean isAnsiMode()
	{
		String name = osName();
		return name.equals("windows 95") || name.equals("windows 98") || name.equals("windows me");
	}

	public static boolean isSessionMode()
	{
		return "session".equalsIgnoreCase(System.getProperty(RUN_MODE_PROPERTY));
	}

	public static boolean isSharedMode()
	{
		return "shared".equalsIgnoreCase(System.getProperty(RUN_MODE_PROPERTY));
	}

	/**
	 * Reports the trial run mode only.
	 */
	public static boolean isTrialMode()
	{
		return "trial".equalsIgnoreCase(System.getProperty(RUN_MODE_PROPERTY));
	}

	/**
	 * Whether files can be cached: SystemEnv's temp directory can be made.
	 */
	public static boolean isCacheSupported()
	{
		return SystemEnv.getCurrent().getTempDirectory() != null;
	}
}
