package com.tf.common.net.login.nos;

/**
 * The login state of the online storage (NOS) server.
 */
public class NosLoginManager {
	private static int connectionLostCount = 0;

	/**
	 * Reports that the server could not be reached.
	 */
	public static synchronized void handleConnectionLost() {
		connectionLostCount++;
		System.err.println("[NosLoginManager] the connection to the server is lost");
	}

	/** How often a lost connection was reported. */
	public static synchronized int getConnectionLostCount() {
		return connectionLostCount;
	}
}
