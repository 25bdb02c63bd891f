package com.tf.io.custom.provider.nos;

import java.io.IOException;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.methods.DepthSupport;

/**
 * Makes the WebDAV resources of the online storage (NOS) server.
 */
public class DavClient {

	/**
	 * A resource with its properties read from the server. A path the server does not have yet
	 * gives a resource that does not exist, so that it can be created.
	 * @param uri the unescaped URL, which may carry user info
	 * @param user the user to send, or null to keep the URL's
	 * @param pass the password to send with the user
	 */
	public static DavResource createResource(String uri, String user, String pass) throws IOException {
		HttpURL url = uri.startsWith("https:") ? new HttpsURL(uri) : new HttpURL(uri);
		if (user != null)
			url.setUserinfo(user, pass);
		DavResource res = new DavResource(url, WebdavResource.NOACTION, DepthSupport.DEPTH_0);
		try {
			res.setProperties(WebdavResource.DEFAULT, DepthSupport.DEPTH_0);
		} catch (HttpException e) {
			if (res.getStatusCode() != HttpStatus.SC_NOT_FOUND)
				throw e;
		}
		return res;
	}

	/** Whether a gzip-encoded answer may be asked for: true for http and https URLs. */
	public static boolean acceptsGzip(String url) {
		return url.startsWith("http:") || url.startsWith("https:");
	}
}
