package stubs.nos;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.Wrapper;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.valves.ValveBase;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

/**
 * Stands in for the online storage (NOS) server: embedded Tomcat on 127.0.0.1 serving a folder
 * through Tomcat's WebDAV servlet at /tfwebdav, plus the session keep-alive (/session/keepalive)
 * and user-info (/userinfo) endpoints the applet side calls. GET answers are gzipped when the
 * client accepts it. Each call is printed to stdout. Lock tokens are given in the "opaquelocktoken:"
 * form the NOS client expects (Tomcat's own are "urn:uuid:").
 */
public class NosServer
{
	private final Tomcat tomcat = new Tomcat();
	private final File baseDir;
	private int keepAliveCount;
	private String lastTicket;
	private String userInfo;
	private volatile Map<String, String> lastHeaders = Collections.emptyMap();

	/**
	 * @param port the port to bind on 127.0.0.1, 0 for a free one
	 * @param folder the folder served at /tfwebdav, made when missing
	 */
	public NosServer(int port, File folder) throws IOException
	{
		folder.mkdirs();
		baseDir = Files.createTempDirectory("nos-tomcat").toFile();
		tomcat.setBaseDir(baseDir.getPath());
		tomcat.setPort(port);
		Connector c = tomcat.getConnector();
		c.setProperty("address", "127.0.0.1");
		c.setProperty("compression", "force");
		c.setProperty("compressibleMimeType", "text/,application/,image/");
		c.setProperty("useSendfile", "false");

		Context dav = tomcat.addContext("/tfwebdav", folder.getAbsolutePath());
		Wrapper w = Tomcat.addServlet(dav, "webdav", new NosWebdavServlet());
		w.addInitParameter("readonly", "false");
		w.addInitParameter("listings", "true");
		w.setLoadOnStartup(1);
		dav.addServletMappingDecoded("/*", "webdav");

		Context root = tomcat.addContext("", baseDir.getAbsolutePath());
		Tomcat.addServlet(root, "nos", new NosServlet());
		root.addServletMappingDecoded("/session/keepalive", "nos");
		root.addServletMappingDecoded("/userinfo", "nos");

		tomcat.getHost().getPipeline().addValve(new ValveBase()
		{
			public void invoke(Request req, Response resp) throws IOException, ServletException
			{
				String m = req.getMethod();
				if (m.equals("GET") || m.equals("PUT"))
				{
					Map<String, String> h = new HashMap<String, String>();
					for (String n : Collections.list(req.getHeaderNames()))
						h.put(n.toLowerCase(), req.getHeader(n));
					lastHeaders = h;
				}
				getNext().invoke(req, resp);
				System.out.println("[NosServer] " + m + " " + req.getRequestURI()
					+ (req.getQueryString() != null ? "?" + req.getQueryString() : "") + " -> " + resp.getStatus());
			}
		});
	}

	public void start() throws LifecycleException
	{
		tomcat.start();
	}

	/** Stops the server and deletes Tomcat's own temp folder (the served folder stays). */
	public void stop() throws LifecycleException, IOException
	{
		tomcat.stop();
		tomcat.destroy();
		deleteTree(baseDir);
	}

	private static void deleteTree(File dir) throws IOException
	{
		try (Stream<Path> paths = Files.walk(dir.toPath()))
		{
			paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	/** The bound port. */
	public int getPort()
	{
		return tomcat.getConnector().getLocalPort();
	}

	public synchronized int getKeepAliveCount()
	{
		return keepAliveCount;
	}

	public synchronized String getLastTicket()
	{
		return lastTicket;
	}

	public synchronized String getUserInfo()
	{
		return userInfo;
	}

	/** A header (any case) of the last GET or PUT, or null. */
	public String getLastHeader(String name)
	{
		return lastHeaders.get(name.toLowerCase());
	}

	/**
	 * Tomcat's WebDAV servlet speaking "opaquelocktoken:" lock tokens: translated in the request
	 * headers, and in the Lock-Token header and the body of LOCK and PROPFIND answers.
	 */
	private static class NosWebdavServlet extends WebdavServlet
	{
		private static final long serialVersionUID = 1L;
		private static final String NOS_SCHEME = "opaquelocktoken:";

		protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
		{
			HttpServletRequestWrapper in = new HttpServletRequestWrapper(req)
			{
				public String getHeader(String name)
				{
					String v = super.getHeader(name);
					return v == null ? null : v.replace(NOS_SCHEME, LOCK_SCHEME);
				}
			};
			String m = req.getMethod();
			if (!m.equals("LOCK") && !m.equals("PROPFIND"))
			{
				super.service(in, resp);
				return;
			}
			final StringWriter body = new StringWriter();
			final PrintWriter writer = new PrintWriter(body);
			HttpServletResponseWrapper out = new HttpServletResponseWrapper(resp)
			{
				public PrintWriter getWriter()
				{
					return writer;
				}

				public void addHeader(String name, String value)
				{
					super.addHeader(name, value.replace(LOCK_SCHEME, NOS_SCHEME));
				}

				public void setContentLength(int len)
				{
				}
			};
			super.service(in, out);
			writer.flush();
			resp.getWriter().write(body.toString().replace(LOCK_SCHEME, NOS_SCHEME));
		}
	}

	private class NosServlet extends HttpServlet
	{
		private static final long serialVersionUID = 1L;

		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
		{
			resp.setContentType("text/plain;charset=UTF-8");
			synchronized (NosServer.this)
			{
				if (req.getServletPath().equals("/session/keepalive"))
				{
					keepAliveCount++;
					lastTicket = req.getParameter("ticket");
					resp.getWriter().print("OK");
				}
				else if (req.getParameter("info") != null)
				{
					userInfo = req.getParameter("info");
					resp.getWriter().print("OK");
				}
				else if (userInfo != null)
				{
					resp.getWriter().print(userInfo);
				}
			}
		}
	}

	/**
	 * Runs the server until killed. Arguments: port and folder. Exits with 1 when the port cannot
	 * be had.
	 */
	public static void main(String[] args) throws Exception
	{
		NosServer server = new NosServer(Integer.parseInt(args[0]), new File(args[1]));
		server.start();
		if (server.getPort() < 0)
		{
			System.err.println("[NosServer] could not serve on 127.0.0.1:" + args[0]);
			server.stop();
			System.exit(1);
		}
		System.out.println("[NosServer] http://127.0.0.1:" + server.getPort() + "/tfwebdav/ serves " + args[1]);
		server.tomcat.getServer().await();
	}
}
