/*
 * Exercises AppletManager the way editor applets use it. Each test registers host applets, each
 * holding a Kong, through initManager and initApplication. The proxy stubs serve as the page and
 * record showDocument calls as javascript: URLs. A NosServer, started once for the class, answers
 * keep-alive, user-info and WebDAV requests. System properties point the user folders at a
 * temporary folder and the online port at that server. The manager is one shared instance, so
 * after each test the properties are restored, every Kong is removed and the static fields are
 * reset.
 */
package com.tf.common.manager;

import static org.junit.Assert.*;

import com.tf.common.api.DocumentHandler;
import com.tf.common.awt.GraphicsHelper;
import com.tf.common.kong.Kong;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.WebdavResource;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.nos.NosServer;

/** AppletManager as editor applets call it; the page is the applets' AppletContext. */
public class AppletManagerTest {
    /**
     * Shared by all tests: it holds the cfg tree and the server's nos folder.
     */
    static File tmp;
    static NosServer nos;
    Properties saved;
    /**
     * One entry per showDocument call, prefixed kong or host by whose page received it, in the
     * order the calls arrived.
     */
    List<String> calls = new Vector<String>();

    /**
     * A Kong that is also a DocumentHandler. canOpen is set per test and open records the path, so
     * tests can see which Kong opened a document.
     */
    static class TestKong extends Kong implements DocumentHandler {
        JApplet host;
        boolean openable;
        String opened;
        public boolean canOpen() { return openable; }
        public void open(String path) { opened = path; }
        public String getType() { return AppletManager.WRITE_EDITOR_TYPE; }
    }

    @BeforeClass
    public static void startNos() throws Exception {
        tmp = Files.createTempDirectory("applet").toFile();
        nos = new NosServer(0, new File(tmp, "nos"));
        nos.start();
    }

    @AfterClass
    public static void stopNos() throws Exception {
        nos.stop();
    }

    @Before
    public void setUp() {
        saved = (Properties) System.getProperties().clone();
        // Puts the user config directory under tmp, home at tmp, and the online port on the test
        // server, so folders and keep-alives land where the tests look.
        System.setProperty("tfo.user-config-directory", tmp + "/cfg");
        System.setProperty("tfo.home", tmp.getPath());
        System.setProperty("tfo.online.port", "" + nos.getPort());
    }

    @After
    public void tearDown() {
        // Iterates over a copy, because removeApplet changes kongs during the loop.
        for (Object kong : AppletManager.kongs.toArray()) AppletManager.removeApplet((JApplet) kong);
        AppletManager.infoServletUrl = null;
        // Clears the default uncaught-exception handler a registered manager may have installed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        System.setProperties(saved);
    }

    /** A host applet holding a Kong, registered as an editor applet does. */
    TestKong register(boolean active, boolean openable) {
        // The Kong and its host get stubs with the same activity flag. The Kong is added to the
        // host before initManager, and initApplication then pairs them.
        TestKong kong = stub(new TestKong(), active);
        kong.openable = openable;
        kong.host = stub(new JApplet(), active);
        kong.host.getContentPane().add(kong);
        AppletManager.initManager(kong.host);
        AppletManager.initApplication(kong.host, kong);
        return kong;
    }

    <T extends JApplet> T stub(T applet, boolean active) {
        // One proxy acts as both stub and page. getAppletContext returns the proxy itself,
        // isActive returns the flag, and getCodeBase points at the test server. showDocument is
        // recorded and then falls through to null, as every other method answers.
        applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { AppletStub.class, AppletContext.class }, (page, m, args) -> {
                    switch (m.getName()) {
                    case "isActive": return active;
                    case "getCodeBase": return new URL("http://127.0.0.1:" + nos.getPort() + "/");
                    case "getAppletContext": return page;
                    case "showDocument": calls.add((applet instanceof Kong ? "kong " : "host ") + args[0]);
                    }
                    return null;
                }));
        return applet;
    }

    static AppletManager manager() {
        // The shared instance, cast to AppletManager; it is null once the last applet has been
        // removed.
        return (AppletManager) AbstractManager.getInstance();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for at most 100 tries, about five seconds, then asserts the condition
        // so a timeout fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static Object textHint() {
        // Gives the text antialiasing hint that GraphicsHelper.prepare sets on a fresh graphics
        // context.
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        GraphicsHelper.prepare(g);
        return g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
    }

    @Test
    public void initManagerSharesOneManagerAndMakesTheUserFolders() {
        // The value on is expected to turn antialiasing on, while On at the second initManager
        // turns it off, so the test expects an exact, case-sensitive match.
        System.setProperty("com.tf.common.awt.textAntialiasing", "on");
        TestKong a = register(true, true);
        AbstractManager first = AbstractManager.getInstance();
        register(false, true);
        assertSame(first, manager());
        // The temp folder under the configured user directory must exist after registration.
        assertTrue(new File(tmp, "cfg/temp").isDirectory());
        assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON, textHint());
        System.setProperty("com.tf.common.awt.textAntialiasing", "On");
        AppletManager.initManager(a.host);
        assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF, textHint());
    }

    @Test
    public void removeAppletReleasesTheManagerAfterTheLastOne() {
        TestKong a = register(true, true), b = register(true, true);
        // Removing a leaves only b in kongs, still found from its host; removing b as well leaves
        // no manager.
        AppletManager.removeApplet(a);
        assertEquals(Arrays.asList(b), AppletManager.kongs);
        assertSame(b, manager().getKongOf(b.host));
        AppletManager.removeApplet(b);
        assertNull(AbstractManager.getInstance());
    }

    @Test
    public void sessionModeKeepsTheSessionAliveOnTheCodeBaseUntilRemoved() throws Exception {
        // Session mode with a ticket starts a thread named SessionUpdater, which sends keep-alives
        // carrying the ticket to the server. Removing the applet clears the client property, and
        // the thread should end within two seconds.
        System.setProperty("tfo.runmode", "session");
        System.setProperty("tfo.online.ticket", "t 1");
        int before = nos.getKeepAliveCount();
        TestKong kong = register(true, true);
        waitFor(() -> nos.getKeepAliveCount() > before);
        assertEquals("t 1", nos.getLastTicket());
        Thread updater = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("SessionUpdater")).findFirst().get();
        AppletManager.removeApplet(kong);
        assertNull(kong.getRootPane().getClientProperty(AppletManager.SESSION_UPDATER_KEY));
        updater.join(2000);
        assertFalse(updater.isAlive());
    }

    @Test
    public void noUpdaterOutsideOnlineModesOrWithoutARealTicket() {
        System.setProperty("tfo.online.ticket", "t");
        // Each case pairs a run mode with a ticket: an empty mode, shared mode with TfoTicketBlog,
        // and trial mode with an empty ticket. None of them gets an updater.
        String[][] cases = { { "", "t" }, { "shared", "TfoTicketBlog" }, { "trial", "" } };
        for (String[] c : cases) {
            System.setProperty("tfo.runmode", c[0]);
            System.setProperty("tfo.online.ticket", c[1]);
            assertNull(register(true, true).getRootPane().getClientProperty(AppletManager.SESSION_UPDATER_KEY));
        }
    }

    @Test
    public void userInfoComesFromThePropertyAndGoesToTheServlet() {
        // The property is Base64 of semicolon-separated entries, each with parts joined by &. s1
        // maps to ann and edit, while x, whose entry has only two parts, gives null.
        String info = Base64.getMimeEncoder().encodeToString("s1&ann&edit;x&y".getBytes());
        System.setProperty("tfo.additional.info", info);
        System.setProperty("tfo.additional.info.servlet", "http://127.0.0.1:" + nos.getPort() + "/userinfo");
        register(true, true);
        assertArrayEquals(new String[] { "ann", "edit" }, manager().getUserInfo("s1"));
        assertNull(manager().getUserInfo("x"));
        // The servlet is expected to receive both the decoded entries and the added ones, in the
        // same & and ; form.
        manager().addUserInfo("s2", "bob lee", "view");
        assertTrue(nos.getUserInfo().contains("s1&ann&edit;"));
        assertTrue(nos.getUserInfo().contains("s2&bob lee&view;"));
    }

    @Test
    public void undecodableUserInfoGivesNoEntries() {
        // A lone A cannot be decoded as Base64, so no entries are kept.
        System.setProperty("tfo.additional.info", "A");
        register(true, true);
        assertNull(manager().getUserInfo("s1"));
    }

    @Test
    public void lookUpsFindTheActiveAppletAndItsKong() {
        // Registration order puts idle at index 0 and active at 1. The active-applet lookups
        // follow isActive. After idle is removed, active moves to index 0.
        TestKong idle = register(false, true), active = register(true, true);
        AppletManager m = manager();
        assertSame(active.host, m.getActiveApplet());
        assertSame(idle.host, m.findAppletForKong(idle));
        assertSame(active, m.getCurrentApplet());
        assertSame(idle, m.getKongOf(idle.host));
        assertSame(active, m.getActiveDocument());
        assertSame(active, m.getKongAt(1));
        assertNull(m.getKongByName("x"));
        assertNull(m.getKongByIndex(0));
        AppletManager.removeApplet(idle);
        assertSame(active, m.getKongAt(0));
    }

    @Test
    public void pageCallsReachThePageAsJavascriptUrls() {
        TestKong kong = register(true, true);
        // Quotes and backslashes in the title are escaped for the JavaScript string. A local path
        // becomes a file: URL with %20 for spaces, while an http URL passes unchanged. Calls on
        // the host reach the host's page and calls on the Kong reach the Kong's page. An applet
        // that was never registered gets false and makes no call.
        AppletManager.setTitle(kong.host, "Ann's \\doc");
        assertTrue(AppletManager.requestConfirm(kong.host, true, "/d/a.doc"));
        AppletManager.setUnloadScript(kong.host, "/d/a b.doc", "k1");
        AppletManager.setUnloadScript(kong, "http://h/x.doc", "k2");
        assertFalse(AppletManager.requestConfirm(new JApplet(), true, "/d/a.doc"));
        assertEquals(Arrays.asList("host javascript:fncSetTitle('Ann\\'s \\\\doc')",
                "host javascript:requestConfirm(true,'/d/a.doc')",
                "host javascript:fncsetunload('file:/d/a%20b.doc','k1')",
                "kong javascript:fncsetunload('http://h/x.doc','k2')"), calls);
    }

    @Test
    public void saveAuthorityTwoOrFourSkipsTheConfirmCall() {
        TestKong kong = register(true, true);
        // Authorities 2 and 4 return true without a page call; only 1 adds one.
        for (String authority : new String[] { "2", "4", "1" }) {
            System.setProperty("tfo.acl.WRITE_EDITOR.file/save", authority);
            assertTrue(AppletManager.requestConfirm(kong, false, "a"));
        }
        assertEquals(Arrays.asList("kong javascript:requestConfirm(false,'a')"), calls);
    }

    @Test
    public void sessionModeSkipsTheFirstOpenAndFailedOpens() {
        System.setProperty("tfo.runmode", "session");
        TestKong kong = register(true, true);
        // Both the Kong and its host start with firstOpen set. setFileInfo3 reports to the host
        // page, so /d/d, the first call there, is skipped, and /d/b is skipped because its last
        // argument is false. That leaves only /d/c and /d/e in the expected list.
        kong.getRootPane().putClientProperty("firstOpen", Boolean.TRUE);
        kong.host.getRootPane().putClientProperty("firstOpen", Boolean.TRUE);
        AppletManager.setFileInfo2(kong, "/d/a", true, true);
        assertEquals(Boolean.FALSE, kong.getRootPane().getClientProperty("firstOpen"));
        AppletManager.setFileInfo2(kong, "/d/b", true, false);
        AppletManager.setFileInfo2(kong, "/d/c", true, true);
        AppletManager.setFileInfo3(kong, "/d/d", true, true);
        AppletManager.setFileInfo3(kong, "/d/e", false, false);
        assertEquals(Arrays.asList("kong javascript:setFileInfo('/d/c',false)",
                "host javascript:setFileInfo('/d/e',false)"), calls);
    }

    @Test
    public void fileInfoIsReadOnlyForAFileLockedOnTheServer() throws Exception {
        String locked = "http://127.0.0.1:" + nos.getPort() + "/tfwebdav/locked.doc";
        // A one-byte file in the server's folder is locked over WebDAV, so its setFileInfo call
        // reports true, while the same URL with x appended has no lock and reports false.
        Files.write(new File(tmp, "nos/locked.doc").toPath(), new byte[1]);
        new WebdavResource(new HttpURL(locked)).lockMethod();
        TestKong kong = register(true, true);
        AppletManager.setFileInfo2(kong, locked, false, true);
        AppletManager.setFileInfo2(kong, locked + "x", false, true);
        assertEquals(Arrays.asList("kong javascript:setFileInfo('" + locked + "',true)",
                "kong javascript:setFileInfo('" + locked + "x',false)"), calls);
    }

    @Test
    public void aRefusedKeepAliveReportsTheLostConnection() throws Exception {
        // Binding and then closing a socket leaves a loopback port with nothing listening, so the
        // keep-alive is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("tfo.online.port", "" + closed.getLocalPort());
        System.setProperty("tfo.runmode", "session");
        System.setProperty("tfo.online.ticket", "t");
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            register(true, true);
            // The lost connection shows only in text written to System.err, which is captured
            // until the message appears.
            waitFor(() -> err.toString().contains("connection to the server is lost"));
        } finally {
            System.setErr(old);
        }
    }

    @Test
    public void executeAppletOpensInTheFirstActiveOpenableKong() {
        // Only empty is both active and openable, so only it receives the path.
        TestKong idle = register(false, true), busy = register(true, false), empty = register(true, true);
        manager().executeApplet("a.doc", "/d/a.doc");
        assertEquals("/d/a.doc", empty.opened);
        assertNull(idle.opened);
        assertNull(busy.opened);
    }

    @Test
    public void showDialogShowsTheComponentInAMessageDialog() throws Exception {
        register(true, true);
        JLabel plain = new JLabel("plain"), coloured = new JLabel("coloured");
        manager().showDialog(plain, JOptionPane.WARNING_MESSAGE);
        // The second form also sets the option pane background from the RGB value 0x336699.
        manager().showDialog(coloured, JOptionPane.ERROR_MESSAGE, 0x336699);
        // The calls return before the dialogs show, so the test waits until both labels are
        // showing.
        waitFor(() -> plain.isShowing() && coloured.isShowing());
        JOptionPane a = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, plain);
        JOptionPane b = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, coloured);
        assertEquals(JOptionPane.WARNING_MESSAGE, a.getMessageType());
        assertEquals(JOptionPane.ERROR_MESSAGE, b.getMessageType());
        assertEquals(new Color(0x336699), b.getBackground());
        SwingUtilities.getWindowAncestor(a).dispose();
        SwingUtilities.getWindowAncestor(b).dispose();
    }

    @Test
    public void errorHandlerReportsUncaughtExceptions() throws Exception {
        register(true, true);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            // The report is expected to begin like the JVM's own uncaught-exception message,
            // naming the thread and the exception.
            Thread t = new Thread(() -> { throw new IllegalStateException("boom"); }, "worker");
            t.start();
            t.join();
        } finally {
            System.setErr(old);
        }
        assertTrue(err.toString(), err.toString().startsWith("Exception in thread \"worker\" "
                + "java.lang.IllegalStateException: boom"));
    }

    @Test
    public void loadClassAndDirectoriesAnswerThroughSystemEnv() throws Exception {
        register(true, true);
        AppletManager m = manager();
        assertSame(String.class, m.loadClass("java.lang.String"));
        // The config directories are compared in canonical form and the system directory in
        // absolute form. The system directory is .acmesuite under tfo.home, and package lies
        // inside it.
        String config = new File(tmp, "cfg").getCanonicalPath();
        assertEquals(config, m.getUserConfigDirectory());
        assertEquals(config, m.getConfigDirectory());
        assertEquals(config + File.separator + "temp", m.getTempDirectory());
        assertEquals(new File(tmp, ".acmesuite").getAbsolutePath(), m.getSystemDirectory());
        assertEquals(m.getSystemDirectory() + File.separator + "package", m.getPackageDirectory());
    }
}
