package com.tf.common.net.login.nos;

/**
 * The login state of the online storage (NOS) server.
 */
public class NosLoginManager {
	/**
	 * Reports that the server could not be reached.
	 */
	public static void handleConnectionLost() {
		System.err.println("[NosLoginManager] the connection to the server is lost");
	}
}
