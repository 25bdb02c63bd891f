package com.tf.io;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * Path helpers for files on a server, and the table of lock tokens this client holds, keyed by
 * the escaped path of the locked file (as {@link #getLockKey(File)} gives it).
 */
public class XFUtil {
	private static final Map<String, String> lockTokens = new HashMap<String, String>();

	/**
	 * Turns backslashes into '/' and folds repeated '/' after the "scheme://" part, e.g.
	 * "http://h//a\\b" gives "http://h/a/b".
	 */
	public static String normalizePath(String uri) {
		if (uri == null)
			return null;
		String path = uri.replace('\\', '/');
		int start = path.indexOf("://");
		start = (start < 0) ? 0 : start + 3;
		StringBuilder sb = new StringBuilder(path.substring(0, start));
		for (int i = start; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c != '/' || sb.length() == 0 || sb.charAt(sb.length() - 1) != '/')
				sb.append(c);
		}
		return sb.toString();
	}

	/** Escapes the characters a URI path may not hold, e.g. "/a b" gives "/a%20b". */
	public static String encodePath(String uri) throws URIException, UnsupportedEncodingException {
		return URIUtil.encodePath(uri, "UTF-8");
	}

	/** Undoes {@link #encodePath(String)}. */
	public static String decodePath(String uri) throws URIException {
		return URIUtil.decode(uri, "UTF-8");
	}

	/**
	 * The key of a file in the lock-token table: the escaped path part of its URL, e.g.
	 * "http://host:8080/tfwebdav/a b.doc" gives "/tfwebdav/a%20b.doc".
	 */
	public static String getLockKey(File file) {
		String path = normalizePath(file.getPath());
		int start = path.indexOf("://");
		if (start >= 0) {
			int slash = path.indexOf('/', start + 3);
			path = (slash < 0) ? "/" : path.substring(slash);
		}
		try {
			return encodePath(path);
		} catch (Exception e) {
			return path;
		}
	}

	public static synchronized void putLockToken(String key, String token) {
		lockTokens.put(key, token);
	}

	public static synchronized void removeLockToken(String key) {
		lockTokens.remove(key);
	}

	/** The token held under the key, or null. */
	public static synchronized String getLockToken(String key) {
		return lockTokens.get(key);
	}

	/** Whether this client holds a lock token for the file, so it may write it. */
	public static boolean hasCachedWritePermission(File file) {
		return getLockToken(getLockKey(file)) != null;
	}
}
