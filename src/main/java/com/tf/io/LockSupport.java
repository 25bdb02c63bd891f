package com.tf.io;

import java.io.IOException;

/**
 * The lock calls of a file kept on a server.
 */
public interface LockSupport {
	/** Locks the file for this client; true when the lock was taken. */
	boolean lock() throws IOException;

	/** Releases the lock this client holds. */
	void release() throws IOException;

	/** Frees the lock found on the file, whoever holds it; true when it was freed. */
	boolean unlock() throws IOException;

	/** The token of the lock on the file, or null when it is not locked. */
	String getLockToken();
}
