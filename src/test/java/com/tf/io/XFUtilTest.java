/*
 * Checks XFUtil's path helpers: normalizePath folds backslashes and repeated separators into
 * single slashes, while encodePath and decodePath escape and unescape spaces and percent signs.
 */
package com.tf.io;

import static org.junit.Assert.*;

import org.junit.Test;

public class XFUtilTest {

	@Test
	public void normalizesAndEscapesPaths() throws Exception {
		assertEquals("http://h:80/a/b/c/", XFUtil.normalizePath("http://h:80//a\\b//c\\\\"));
		assertEquals("/a/b", XFUtil.normalizePath("\\\\a//b"));
		assertEquals("http://u:p@h/a%20b/%25c", XFUtil.encodePath("http://u:p@h/a b/%c"));
		assertEquals("/a b/%c", XFUtil.decodePath("/a%20b/%25c"));
	}
}
