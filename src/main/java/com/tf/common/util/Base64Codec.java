package com.tf.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 text of strings, as HTTP Basic authorization needs.
 */
public class Base64Codec {
	/** The Base64 text of the string's UTF-8 bytes, e.g. "ann:pw" gives "YW5uOnB3". */
	public static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
