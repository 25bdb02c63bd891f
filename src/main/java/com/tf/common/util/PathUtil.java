package com.tf.common.util;

import com.tf.io.custom.provider.nos.NosFileObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Path and URL conversions.
 */
public class PathUtil {
    /**
     * URL-encodes s in UTF-8 for a query value.
     */
    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A local path becomes a file: URL string, a URL stays as it is, and null stays null.
     */
    public static String toUrl(String path) {
        if (path == null) {
            return null;
        }
        try {
            new URL(path);
            return path;
        } catch (MalformedURLException e) {
            return new File(path).toURI().toString();
        }
    }

    /**
     * An http(s) path is read-only when its NOS file cannot be written; a local path when the file
     * exists and cannot be written.
     */
    public static boolean isReadOnly(String path) throws IOException {
        String lower = path.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            NosFileObject file = new NosFileObject(path);
            try {
                return !file.canWrite();
            } finally {
                file.close();
            }
        }
        File file = new File(path);
        return file.exists() && !file.canWrite();
    }
}
