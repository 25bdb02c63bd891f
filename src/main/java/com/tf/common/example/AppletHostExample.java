package com.tf.common.example;

import com.tf.common.api.DocumentHandler;
import com.tf.common.kong.Kong;
import com.tf.common.manager.AbstractManager;
import com.tf.common.manager.AppletManager;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Plays the part of the browser page that holds an editor applet, which no host offers on Java
 * 17: a host applet holding the editor Kong, both given a stub and context whose code base is the
 * NOS server stand-in, in a frame. It drives AppletManager the way an editor applet does, shows
 * the page calls it receives, then closes after a few seconds. The argument is the stand-in's
 * port; the settings come from system properties, as a page passes them (see core/pom.xml).
 */
public class AppletHostExample {

    public static void main(String[] args) throws Exception {
        URL codeBase = new URL("http://127.0.0.1:" + (args.length > 0 ? args[0] : "8080") + "/");
        Page page = new Page(codeBase);
        JApplet host = new JApplet();
        ExampleKong kong = new ExampleKong();
        EventQueue.invokeAndWait(() -> {
            host.setStub(page);
            kong.setStub(page);
            host.getRootPane().putClientProperty("firstOpen", Boolean.TRUE);
            kong.getRootPane().putClientProperty("firstOpen", Boolean.TRUE);
            host.getContentPane().add(kong);
            page.frame.getContentPane().add(host, BorderLayout.CENTER);
            page.frame.setSize(640, 440);
            page.frame.setVisible(true);
        });

        // What an editor applet does from init to destroy.
        AppletManager.initManager(host);
        AppletManager.initApplication(host, kong);
        AppletManager manager = (AppletManager) AbstractManager.getInstance();
        page.show("user info of s1: " + Arrays.toString(manager.getUserInfo("s1")));
        manager.addUserInfo("s2", "bob", "view");

        String doc = new URL(codeBase, "tfwebdav/Report.doc").toString();
        manager.getActiveDocument().open(doc);
        AppletManager.setTitle(host, "Report.doc - Acme Write");
        AppletManager.setFileInfo3(kong, doc, true, true); // the page opened it: no call
        AppletManager.setFileInfo3(kong, doc, false, true);
        AppletManager.setUnloadScript(kong, doc, "key-1");
        AppletManager.requestConfirm(kong, true, doc);

        Thread.sleep(8000);
        AppletManager.removeApplet(kong);
        page.frame.dispose();
        System.out.println("host: done");
    }

    /**
     * The page: the applets' stub and context. It is always active, and each javascript: call it
     * receives is printed and listed; fncSetTitle sets the frame's title.
     */
    static class Page implements AppletStub, AppletContext {
        final JFrame frame;
        final JTextArea calls = new JTextArea(8, 60);
        private final URL codeBase;

        Page(URL codeBase) {
            this.codeBase = codeBase;
            JFrame.setDefaultLookAndFeelDecorated(true); // a title bar even without a window manager
            frame = new JFrame("Applet host");
            calls.setEditable(false);
            frame.getContentPane().add(new JScrollPane(calls), BorderLayout.SOUTH);
        }

        void show(String text) {
            System.out.println("host: " + text);
            EventQueue.invokeLater(() -> calls.append(text + "\n"));
        }

        public void showDocument(URL url) {
            final String call = url.toString();
            show("page call " + call);
            String prefix = "javascript:fncSetTitle('";
            if (call.startsWith(prefix)) {
                final String title = call.substring(prefix.length(), call.length() - 2).replace("\\'", "'");
                EventQueue.invokeLater(() -> frame.setTitle(title));
            }
        }

        public void showDocument(URL url, String target) {
            show("open " + url + " in " + target);
        }

        public boolean isActive() { return true; }

        public URL getDocumentBase() { return codeBase; }

        public URL getCodeBase() { return codeBase; }

        public String getParameter(String name) { return null; }

        public AppletContext getAppletContext() { return this; }

        public void appletResize(int width, int height) { }

        public AudioClip getAudioClip(URL url) { return null; }

        public Image getImage(URL url) { return null; }

        public Applet getApplet(String name) { return null; }

        public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }

        public void showStatus(String status) { show("status " + status); }

        public void setStream(String key, InputStream stream) { }

        public InputStream getStream(String key) { return null; }

        public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
    }

    /**
     * The editor: it shows the document it opened and can open one while it is empty.
     */
    static class ExampleKong extends Kong implements DocumentHandler {
        private final JLabel label = new JLabel("Acme Write: no document", JLabel.CENTER);
        private String path;

        ExampleKong() {
            getContentPane().add(label);
        }

        public boolean canOpen() { return path == null; }

        public void open(String path) {
            this.path = path;
            EventQueue.invokeLater(() -> label.setText("Acme Write: " + path));
        }

        public String getType() { return AppletManager.WRITE_EDITOR_TYPE; }
    }
}
