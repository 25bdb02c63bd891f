package com.tf.io.custom.provider.nos;

import com.tf.common.debug.DebugLog;
import com.tf.io.XFUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A daemon thread that now and then asks the server for the lock token of each registered file
 * and, when it is no longer the token this client got from its own lock (the lock is gone, or
 * another client's lock has taken its place), removes that token and the file.
 */
public class LockTokenUpdater extends Thread {
	/** How long to wait between two updates, in milliseconds. */
	private static final long PERIOD = 60 * 1000;

	private final List<NosFileObject> files = new ArrayList<NosFileObject>();

	public LockTokenUpdater() {
		super("LockTokenUpdater");
		setDaemon(true);
	}

	public synchronized void register(NosFileObject file) {
		if (!files.contains(file))
			files.add(file);
	}

	public synchronized void unregister(NosFileObject file) {
		files.remove(file);
	}

	synchronized boolean isRegistered(NosFileObject file) {
		return files.contains(file);
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				return;
			}
			update();
		}
	}

	/** Checks the token of each registered file against the one held for it. */
	void update() {
		NosFileObject[] registered;
		synchronized (this) {
			registered = files.toArray(new NosFileObject[0]);
		}
		for (NosFileObject file : registered) {
			try {
				String key = XFUtil.getLockKey(file);
				String token = file.getLockToken();
				if (token == null || !token.equals(XFUtil.getLockToken(key))) {
					XFUtil.removeLockToken(key);
					unregister(file);
				}
			} catch (RuntimeException e) {
				// The server could not be asked; the token stays until the next update.
				if (DebugLog.enabled)
					e.printStackTrace();
			}
		}
	}
}
