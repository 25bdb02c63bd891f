package com.tf.common.manager;

import java.applet.Applet;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.swing.JApplet;

/**
 * Calls a JavaScript function of the page that holds an applet. Any failure comes back as an
 * InvocationTargetException.
 */
public class JsBridge {
    /**
     * The JDK has no handler for javascript: URLs; this one only lets them be made.
     */
    private static final URLStreamHandler SCRIPT_HANDLER = new URLStreamHandler() {
        protected URLConnection openConnection(URL u) throws IOException {
            throw new IOException("not readable: " + u);
        }
    };

    /**
     * Hands the call to the applet context as a javascript: URL, for example
     * "javascript:fncSetTitle('a.doc')". Strings are quoted and escaped, other values written as
     * they print. Returns null.
     */
    public static Object invokeLegacy(JApplet applet, String fn, Object[] args) throws InvocationTargetException {
        StringBuffer call = new StringBuffer(fn).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0) {
                call.append(',');
            }
            if (args[i] instanceof String) {
                call.append('\'').append(escape((String) args[i])).append('\'');
            } else {
                call.append(args[i]);
            }
        }
        call.append(')');
        try {
            URL url = new URL("javascript", null, -1, call.toString(), SCRIPT_HANDLER);
            applet.getAppletContext().showDocument(url);
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        }
        return null;
    }

    /**
     * Calls the function through LiveConnect, looked up by reflection, and returns its result.
     */
    public static Object invoke(JApplet applet, String fn, Object[] args) throws InvocationTargetException {
        try {
            Class jsObject = Class.forName("netscape.javascript.JSObject");
            Object window = jsObject.getMethod("getWindow", Applet.class).invoke(null, applet);
            return jsObject.getMethod("call", String.class, Object[].class).invoke(window, fn, args);
        } catch (InvocationTargetException e) {
            throw e;
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        }
    }

    private static String escape(String s) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'') {
                buf.append('\\').append(c);
            } else if (c == '\n') {
                buf.append("\\n");
            } else if (c == '\r') {
                buf.append("\\r");
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }
}
