package com.tf.io.custom.provider.nos;

import com.tf.common.util.Base64Codec;
import com.tf.io.XFUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Collects what is written to a file of the online storage (NOS) server and PUTs it there on
 * close, with the headers {@link NosFileObject#getInputStream()} sends and, when this client holds
 * a lock on the file, an If header with its token. Once a write has been refused, nothing is sent.
 */
public class FileUploadStream extends OutputStream {
	/** The scheme the server's lock tokens carry, which XFUtil's tokens are stored without. */
	private static final String LOCK_TOKEN_SCHEME = "opaquelocktoken:";

	private final NosFileObject file;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private boolean closed = false;
	private boolean refused = false;

	public FileUploadStream(NosFileObject file) {
		this.file = file;
	}

	public void write(int b) throws IOException {
		checkSize(1);
		buffer.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		checkSize(len);
		buffer.write(b, off, len);
	}

	/** Refuses content longer than NosFileObject.getMaxFileSize(). */
	private void checkSize(int len) throws IOException {
		if (buffer.size() + (long) len > NosFileObject.getMaxFileSize()) {
			refused = true;
			throw new IOException("the file is larger than " + NosFileObject.getMaxFileSize() + " bytes");
		}
	}

	/**
	 * Sends the content, unless a write was refused.
	 * @throws HttpStatusException when the server does not answer 2xx
	 */
	public void close() throws IOException {
		if (closed || refused)
			return;
		closed = true;
		HttpURLConnection conn = (HttpURLConnection) file.toURL().openConnection();
		conn.setRequestMethod("PUT");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		String username = file.getUser();
		String password = file.getPass();
		if (username != null && password != null) {
			conn.addRequestProperty("Authorization", "Basic " + Base64Codec.encode(username + ":" + password));
			conn.setRequestProperty("Cookie", NosFileObject.SESSION_COOKIE_NAME + "=" + password);
			conn.addRequestProperty("User-Agent", NosFileObject.USER_AGENT);
		}
		String token = XFUtil.getLockToken(XFUtil.getLockKey(file));
		if (token != null)
			conn.setRequestProperty("If", "(<" + LOCK_TOKEN_SCHEME + token + ">)");
		conn.setFixedLengthStreamingMode(buffer.size());
		OutputStream out = conn.getOutputStream();
		buffer.writeTo(out);
		out.close();
		int status = conn.getResponseCode();
		if (NosFileObject.verbose)
			System.err.println("[FileUploadStream].close() : " + file.getAbsolutePath() + " : " + status);
		if (status < 200 || status >= 300)
			throw new HttpStatusException(status);
	}
}
