/*
 * Runs NosFileObject against a local NosServer stub that serves a temp folder over WebDAV. It
 * covers file queries, listings, create, move and delete, reads, buffered writes, locking and
 * unsupported calls. Class setup starts the server on a free port and points
 * tfo.user-config-directory into the same temp folder. Teardown stops the server, deletes the tree
 * bottom-up and restores the property. All tests share one server but each works under its own
 * subfolder, and put writes fixtures to disk directly, bypassing the server.
 */
package com.tf.io.custom.provider.nos;

import static org.junit.Assert.*;

import com.tf.io.XFUtil;
import com.tf.io.custom.CustomIo;
import com.tf.io.custom.cachehandler.impl.filebase.FileBaseCacheHandler;
import com.tf.io.custom.provider.InvalidFileObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.Icon;

import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.WebdavException;
import org.apache.webdav.lib.WebdavResource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.nos.NosServer;
import sun.awt.AppContext;

public class NosFileObjectTest {
	private static File folder;
	private static NosServer server;
	private static String base;
	/**
	 * Holds the previous property value, or null when it was unset, so stopServer knows whether to
	 * clear it or set it back.
	 */
	private static String oldConfigDir;

	@BeforeClass
	public static void startServer() throws Exception {
		folder = Files.createTempDirectory("nos").toFile();
		// Set before any cache handler or NosFileObject exists, so the cache and temp folders land
		// inside the temp tree (checked by the cache handler test).
		oldConfigDir = System.setProperty("tfo.user-config-directory", new File(folder, "config").getPath());
		// Port 0 lets the stub choose a free port, which getPort then reports for building the
		// base URL.
		server = new NosServer(0, new File(folder, "dav"));
		server.start();
		base = "http://127.0.0.1:" + server.getPort() + "/tfwebdav/";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
		try (Stream<Path> paths = Files.walk(folder.toPath())) {
			// Reverse order visits children before their parents, so each folder is already empty
			// when its turn comes to be deleted.
			paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		if (oldConfigDir == null)
			System.clearProperty("tfo.user-config-directory");
		else
			System.setProperty("tfo.user-config-directory", oldConfigDir);
	}

	/** Writes a file straight into the served folder. */
	private static File put(String path, String content) throws IOException {
		// Paths are relative to the dav folder, which is the root the server serves.
		File f = new File(folder, "dav/" + path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	private static NosFileObject open(String path) throws IOException {
		// Every opened object carries user ann and password pw; the read test shows how both reach
		// the server.
		return new NosFileObject(base + path, "ann", "pw");
	}

	private static String read(NosFileObject f) throws IOException {
		try (InputStream in = f.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void opensFilesAndFolders() throws Exception {
		File local = put("open/a b.txt", "hello");
		NosFileObject f = open("open/a b.txt");
		assertTrue(f.exists() && f.isFile() && !f.isDirectory() && f.canRead() && !f.isHidden());
		assertEquals(5, f.length());
		// Compared in whole seconds, because HTTP dates carry no milliseconds.
		assertEquals(local.lastModified() / 1000, f.lastModified() / 1000);
		assertEquals("a b.txt", f.getName());
		// A file's parent is the folder URL with no trailing slash, while getName keeps the raw
		// space and toURL escapes it.
		assertEquals(base + "open", f.getParent());
		assertEquals(base + "open/a b.txt", f.getCanonicalPath());
		assertEquals(base + "open/a%20b.txt", f.toURL().toString());
		assertNull(f.getIcon());
		assertTrue(new NosFileObject(base + "open/a b.txt").exists());
		assertFalse(open("open/none.txt").exists());
		// The read-only flag shows up on the underlying WebdavResource, which then reports itself
		// not editable.
		assertTrue(f.setReadOnly());
		assertFalse(f.getRes().isEditable());

		NosFileObject dir = open("open/");
		assertTrue(dir.isDirectory());
		// A folder's canonical path embeds the credentials in the URL and keeps the trailing
		// slash, unlike the file's canonical path above.
		assertEquals(base.replace("http://", "http://ann:pw@") + "open/", dir.getCanonicalPath());
		assertEquals(0, dir.getColType());
		Icon icon = dir.getIcon();
		assertEquals(16, icon.getIconWidth());
		// A child built from a parent object inherits its credentials and reuses that same object
		// as its parent file.
		NosFileObject child = new NosFileObject(dir, "a b.txt");
		assertEquals(dir.getPath(), child.getParent());
		assertSame(dir, child.getParentFile());
		assertEquals("ann", child.getUser());
		assertEquals(5, child.length());
	}

	@Test
	public void listsFromOneListing() throws Exception {
		put("list/x.txt", "xx");
		put("list/y.doc", "y");
		new File(folder, "dav/list/sub").mkdirs();
		NosFileObject dir = open("list");
		// The listing order is not fixed, so the names are sorted before comparing.
		String[] names = dir.list();
		Arrays.sort(names);
		assertArrayEquals(new String[] {"sub", "x.txt", "y.doc"}, names);
		// The filter also checks that the directory passed back to it is this very object.
		FilenameFilter txt = (d, name) -> d == dir && name.endsWith(".txt");
		assertArrayEquals(new String[] {"x.txt"}, dir.list(txt));
		File[] all = dir.listFiles();
		Arrays.sort(all);
		assertEquals(Arrays.asList("sub", "x.txt", "y.doc"), Arrays.stream(all).map(File::getName).toList());
		File[] x = dir.listFiles(txt);
		assertEquals(base + "list/x.txt", x[0].getPath());
		assertEquals(2, x[0].length());
		// Children from listFiles keep a reference to the listing directory and already report
		// their size.
		assertSame(dir, ((NosFileObject) x[0]).getParentObject());
		File[] dirs = dir.listFiles((FileFilter) File::isDirectory);
		assertEquals("sub", dirs[0].getName());

		NosRootFileObject root = new NosRootFileObject(base + "list", "ann", "pw");
		// Under a root object, a child that exists as a folder gets a trailing slash, while an
		// unknown name gets none.
		assertEquals(base + "list/sub/", new NosFileObject(root, "sub").getPath());
		assertEquals(base + "list/new", new NosFileObject(root, "new").getPath());
	}

	@Test
	public void createsDeletesAndMoves() throws Exception {
		// Each step reopens a fresh object, so no cached state from an earlier call can make an
		// assertion pass.
		assertTrue(open("ops/").mkdirs());
		assertTrue(open("ops/f.txt").createNewFile());
		assertTrue(open("ops/f.txt").isFile());
		assertTrue(open("ops/f.txt").renameTo(open("ops/g.txt")));
		assertFalse(open("ops/f.txt").exists());
		assertTrue(open("ops/g.txt").exists());
		// Renaming to a file object of another kind fails instead of moving anything.
		assertFalse(open("ops/g.txt").renameTo(new InvalidFileObject("/tmp/g.txt")));

		// moveTo carries a whole folder with its contents, which the following exists and delete
		// calls confirm.
		assertTrue(open("ops").moveTo(open("moved")));
		assertTrue(open("moved/g.txt").exists());
		assertTrue(open("moved/g.txt").delete());
		assertTrue(open("moved").delete());
		assertFalse(new File(folder, "dav/moved").exists());
	}

	@Test
	public void readsWithHeadersAndGzip() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 500; i++)
			text.append("line ").append(i).append('\n');
		put("in/big.txt", text.toString());
		// The body is compared in full, so decoding of a compressed response must stay invisible
		// to the caller.
		assertEquals(text.toString(), read(open("in/big.txt")));
		// Basic auth is built from the object's user and password, and the password also travels
		// as the JSESSIONID cookie.
		assertEquals("Basic YW5uOnB3", server.getLastHeader("Authorization"));
		assertEquals("JSESSIONID=pw", server.getLastHeader("Cookie"));
		assertEquals(NosFileObject.USER_AGENT, server.getLastHeader("User-Agent"));
		assertEquals("gzip", server.getLastHeader("Accept-Encoding"));

		try {
			// A missing file fails when the stream is opened, reporting the HTTP status rather
			// than failing on the first read.
			open("in/missing.txt").getInputStream();
			fail();
		} catch (HttpStatusException e) {
			assertEquals(404, e.getStatus());
		}
	}

	@Test
	public void refusedConnectionIsReported() throws Exception {
		NosServer gone = new NosServer(0, new File(folder, "gone"));
		gone.start();
		NosFileObject f = new NosFileObject("http://127.0.0.1:" + gone.getPort() + "/tfwebdav/", "ann", "pw");
		// The object is built while the stub runs, so only the later getInputStream meets a
		// refused connection.
		gone.stop();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream oldErr = System.err;
		// The lost-connection notice is printed to System.err, so err is captured in an
		// autoflushing stream and restored in finally.
		System.setErr(new PrintStream(err, true));
		try {
			f.getInputStream();
			fail();
		} catch (ConnectException e) {
			assertTrue(err.toString().contains("connection to the server is lost"));
		} finally {
			System.setErr(oldErr);
		}
	}

	@Test
	public void writesOnCloseUpToTheMaximum() throws Exception {
		OutputStream out = open("out.txt").getOutputStream();
		out.write("new content".getBytes("UTF-8"));
		// Nothing reaches the server before close, because the stream buffers the bytes and sends
		// them in one request.
		assertFalse(new File(folder, "dav/out.txt").exists());
		out.close();
		assertEquals("new content", new String(Files.readAllBytes(new File(folder, "dav/out.txt").toPath()), "UTF-8"));

		// A refused write sends nothing: the file stays as it was, and no new file is made.
		put("keep.txt", "precious");
		int max = NosFileObject.getMaxFileSize();
		// The limit is static and shared by every object, so it is restored in finally.
		NosFileObject.setMaxFileSize(4);
		try {
			for (String name : new String[] {"keep.txt", "big.txt"}) {
				try (OutputStream refused = open(name).getOutputStream()) {
					refused.write(new byte[4]);
					// Four bytes exactly reach the limit of 4 and are accepted; the fifth byte
					// exceeds it and throws a plain IOException, not an HTTP status.
					refused.write(1);
					fail();
				} catch (IOException e) {
					assertFalse(e instanceof HttpStatusException);
				}
			}
		} finally {
			NosFileObject.setMaxFileSize(max);
		}
		assertEquals("precious", new String(Files.readAllBytes(new File(folder, "dav/keep.txt").toPath()), "UTF-8"));
		assertFalse(new File(folder, "dav/big.txt").exists());

		// A missing parent folder goes unnoticed while the stream is open; it surfaces at close as
		// 409.
		out = open("nofolder/x.txt").getOutputStream();
		try {
			out.close();
			fail();
		} catch (HttpStatusException e) {
			assertEquals(409, e.getStatus());
		}
	}

	/** A PUT without the lock token, as another client would send it. */
	private static int foreignPut(String path) throws IOException {
		// Sent without credentials or a lock token, so the server answers 423 while the file is
		// locked and 204 once it is free.
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		conn.setRequestMethod("PUT");
		conn.setDoOutput(true);
		conn.getOutputStream().close();
		return conn.getResponseCode();
	}

	@Test
	public void locksForThisClient() throws Exception {
		put("lock.txt", "v1");
		NosFileObject f = open("lock.txt");
		// The key is taken before locking and used to look up the token in XFUtil's table.
		String key = XFUtil.getLockKey(f);
		assertTrue(f.lock());
		// Locking registers the object with the LockTokenUpdater kept in the AWT AppContext under
		// tf.lock.updater.
		LockTokenUpdater updater = (LockTokenUpdater) AppContext.getAppContext().get("tf.lock.updater");
		assertTrue(updater.isRegistered(f));
		assertEquals(f.getLockToken(), XFUtil.getLockToken(key));
		assertTrue(f.canWrite() && f.cachedCanWrite());
		assertEquals(423, foreignPut("lock.txt"));
		try (OutputStream out = f.getOutputStream()) {
			out.write("v2".getBytes("UTF-8"));
		}
		assertEquals("v2", read(f));

		// release frees the lock on the server, which the later 204 shows, and drops both the
		// token entry and the registration.
		f.release();
		assertNull(XFUtil.getLockToken(key));
		assertFalse(updater.isRegistered(f));
		assertEquals(204, foreignPut("lock.txt"));

		// A lock freed by unlock: the updater drops the token and the file.
		assertTrue(f.lock());
		// unlock frees the server lock but leaves XFUtil's token in place; only the next
		// updater.update() notices and removes it.
		assertTrue(f.unlock());
		assertNotNull(XFUtil.getLockToken(key));
		updater.update();
		assertNull(XFUtil.getLockToken(key));
		assertFalse(updater.isRegistered(f));

		// Another client frees the lock and takes its own: the updater does not adopt its token.
		assertTrue(f.lock());
		assertTrue(f.unlock());
		WebdavResource other = new WebdavResource(new HttpURL(base + "lock.txt"), WebdavResource.NOACTION, 0);
		assertTrue(other.lockMethod("bob", 120));
		assertTrue(other.putMethod("bob's"));
		// After another client locks and writes, update still drops the stale token and does not
		// adopt the foreign one.
		updater.update();
		assertNull(XFUtil.getLockToken(key));
		assertFalse(updater.isRegistered(f));
		assertFalse(f.canWrite());
		// The write is buffered, so the refusal only appears at close as 423, and the other
		// client's content survives.
		OutputStream out = f.getOutputStream();
		out.write("v3".getBytes("UTF-8"));
		try {
			out.close();
			fail();
		} catch (HttpStatusException e) {
			assertEquals(423, e.getStatus());
		}
		assertEquals("bob's", read(f));
	}

	@Test
	public void lockOfSomeoneElse() throws Exception {
		put("held.txt", "x");
		WebdavResource other = new WebdavResource(new HttpURL(base + "held.txt"), WebdavResource.NOACTION, 0);
		assertTrue(other.lockMethod("bob", 120));
		NosFileObject f = open("held.txt");
		// Opening a file that someone else has locked still yields that lock's token, but
		// cachedCanWrite, canWrite and lock all report false.
		assertNotNull(f.getLockToken());
		assertFalse(f.cachedCanWrite());
		assertFalse(f.canWrite());
		assertFalse(f.lock());
		f.release();

		// unlock succeeds with the foreign token; afterwards there is no token, so a second unlock
		// returns false.
		assertTrue(f.unlock());
		assertNull(f.getLockToken());
		assertTrue(f.canWrite());
		assertFalse(f.unlock());
	}

	@Test
	public void cacheHandlerAndUnsupportedOperations() throws Exception {
		// Constructing the handler creates temp/cache under the redirected config directory.
		new FileBaseCacheHandler();
		assertTrue(new File(folder, "config/temp/cache").isDirectory());
		assertNotNull(NosFileObject.getDefaultCacheHandler());
		// With the handler cleared, CustomIo.initialize makes new objects fall back to the default
		// cache handler.
		NosFileObject.setCacheHandler(null);
		CustomIo.initialize();
		NosFileObject f = open("");
		assertSame(NosFileObject.getDefaultCacheHandler(), f.getCacheHandler());

		// Each call must throw WebdavException, which can escape these Runnable lambdas only
		// because it is unchecked.
		Runnable[] unsupported = {f::deleteOnExit, () -> f.setLastModified(0), NosFileObject::listRoots,
			() -> NosFileObject.createTempFile("a", ".txt")};
		for (Runnable r : unsupported) {
			try {
				r.run();
				fail();
			} catch (WebdavException e) {
				// expected
			}
		}
	}
}
