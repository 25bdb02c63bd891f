package com.tf.io;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class XFUtilTest {

	@Test
	public void normalizesPaths() {
		assertEquals("http://h:80/a/b/c/", XFUtil.normalizePath("http://h:80//a\\b//c\\\\"));
		assertEquals("/a/b", XFUtil.normalizePath("\\\\a//b"));
	}

	@Test
	public void encodesPathsAndKeysTokensByEscapedPath() throws Exception {
		assertEquals("http://u:p@h/a%20b/%25c", XFUtil.encodePath("http://u:p@h/a b/%c"));
		assertEquals("/a b/%c", XFUtil.decodePath("/a%20b/%25c"));

		File file = new File("a b.txt") {
			public String getPath() {
				return "http://u:p@h:80/dav/a b.txt";
			}
		};
		assertEquals("/dav/a%20b.txt", XFUtil.getLockKey(file));
		assertFalse(XFUtil.hasCachedWritePermission(file));
		XFUtil.putLockToken("/dav/a%20b.txt", "t1");
		assertTrue(XFUtil.hasCachedWritePermission(file));
		XFUtil.removeLockToken("/dav/a%20b.txt");
		assertFalse(XFUtil.hasCachedWritePermission(file));
	}
}
