/*
 * Hosts document components inside applets: a static table maps each applet to the component it
 * hosts, and document opens, file-info, title and confirmation calls are routed through that table
 * to page script. initManager installs this class as the shared manager and must run before
 * instance methods are reached through getInstance. initApplication registers each
 * applet/component pair and, in session, shared or trial mode, may start a session updater stored
 * as a root-pane client property. removeApplet undoes both and clears the shared instance once the
 * table is empty. Per-session user info is loaded lazily from a Base64 system property and sent to
 * a servlet URL on each addition, while many base-class hooks are empty here.
 */
package com.tf.common.manager;

import com.tf.common.api.DocumentHandler;
import com.tf.common.awt.GraphicsHelper;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.common.net.SessionUpdater;
import com.tf.common.net.login.nos.NosSessionUpdater;
import com.tf.common.security.TFAclManager;
import com.tf.common.util.OsUtil;
import com.tf.io.XFile;
import com.tf.io.custom.CustomIo;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;

public class AppletManager extends AbstractManager {
    public static final String SHOW_EDITOR_TYPE = "SHOW_EDITOR";
    public static final String CALC_EDITOR_TYPE = "CALC_EDITOR";
    public static final String WRITE_EDITOR_TYPE = "WRITE_EDITOR";
    /**
     * Client-property key under which initApplication stores the updater on the component's root
     * pane, and under which removeApplet looks it up to stop it.
     */
    public static final String SESSION_UPDATER_KEY = "tf.session.updater"; 
    /**
     * Maps each registered applet (key) to its hosted component (value); writes lock on the table
     * itself, while lookups enumerate it without that lock, and its size decides when the manager
     * is released.
     */
    static Hashtable kongByApplet = new Hashtable();
    /**
     * Components in registration order, read by getKongAt; removeApplet drops entries by
     * component.
     */
    static Vector kongs = new Vector();
    /**
     * Session name to a "user&mode" string; created lazily by loadUserInfo, addUserInfo or
     * getUserInfo.
     */
    HashMap userInfo;

    /**
     * Target of saveUserInfo; stays null until loadUserInfo reads it, and while null saveUserInfo
     * returns at once.
     */
    static String infoServletUrl = null;

    private AppletManager() {
        // The default uncaught-exception handler is installed only when a display is available, so
        // headless runs keep the JVM default.
        if(!GraphicsEnvironment.isHeadless()){
            Thread.setDefaultUncaughtExceptionHandler(new ErrorHandler());
        }
    }

    public static synchronized void initManager(JApplet applet) {
        AbstractManager instance = getInstance();
        // An existing AppletManager is reused, and any other registered manager is replaced; the
        // method is synchronized, so concurrent applet starts create only one instance.
        if(!(instance instanceof AppletManager)) {
            instance = new AppletManager();
            setInstance(instance);
        }
        
        // Antialiasing is changed only when the property is present: exactly "on" enables it, any
        // other value disables it, and an absent property leaves GraphicsHelper untouched.
        String useAntialiasing = System.getProperty("com.tf.common.awt.textAntialiasing");
        if (useAntialiasing != null) {
            if (useAntialiasing.equals("on")) {
                GraphicsHelper.setAntialiasing(true);
            } else {
                GraphicsHelper.setAntialiasing(false);
            }
        }
        
        initialize();
    }

    /**
     * Registering the same applet twice replaces its table entry but appends the component to
     * kongs a second time.
     */
    public static void initApplication(JApplet applet, Kong kong) {
        synchronized(kongByApplet) {
            kongByApplet.put(applet, kong);
        }
        kongs.add(kong);

        // An updater starts only when both the code-base host and the ticket property are
        // non-empty and the ticket is not the one value excluded below; CustomIo is initialized in
        // these modes whether or not an updater started.
        if (OsUtil.isSessionMode() || OsUtil.isSharedMode() || OsUtil.isTrialMode()) { //session updater
            String server = applet.getCodeBase().getHost();
            // Normalizing null to empty lets a single equals check below cover both the missing
            // and the empty case.
            if (server == null) {
                server = "";
            }

            String ticket = System.getProperty("tfo.online.ticket");
            if (ticket == null) {
                ticket = "";
            }

            if (!ticket.equalsIgnoreCase("tfoticketblog") && !ticket.equals("") && !server.equals("")) {
                SessionUpdater updater = createUpdater(server, ticket);
                // Storing the updater on the root pane is how removeApplet later finds it and
                // stops it.
                kong.getRootPane().putClientProperty(SESSION_UPDATER_KEY, updater);
                updater.start();
            }
            
            CustomIo.initialize();
        }
    }

    /**
     * The single construction point for session updaters; it always builds a NosSessionUpdater.
     */
    private static SessionUpdater createUpdater(String server, String ticket) {
        return new NosSessionUpdater(server, ticket);
    }

    /**
     * Also sets infoServletUrl, which saveUserInfo needs. The property is Base64 text of
     * ';'-separated "key&v1&v2" entries, decoded with the platform charset. For example,
     * "s1&ann&edit;x" becomes {s1="ann&edit"}. Entries without exactly three parts are skipped,
     * and a decode IllegalArgumentException leaves the map unchanged.
     */
    void loadUserInfo() {
        // Decoded entries are merged into any existing map, so earlier additions survive unless
        // the decoded data uses the same key.
        if (userInfo == null)
            userInfo = new HashMap();

        String info = System.getProperty("tfo.additional.info");
        // The servlet URL is read on every call, so a later load replaces it even when the info
        // property is absent.
        infoServletUrl = System.getProperty("tfo.additional.info.servlet");

        if (DebugLog.enabled) {
            System.out.println("info:" + info);
            System.out.println("infoServlet:" + infoServletUrl);
        }

        if (info != null) {
            try {
                // The MIME decoder skips line breaks and other characters outside the Base64
                // alphabet, so wrapped property text still decodes.
                byte[] b = java.util.Base64.getMimeDecoder().decode(info);
                String decoded = new String(b);
                if (DebugLog.enabled)  {
                    System.out.println("UserInfo:" + decoded);
                }
                
                String[] entries = decoded.split(";");
                for (int i = 0; i < entries.length; ++i) {
                    String[] parts = entries[i].split("&");
                    // An entry with an extra '&' inside a value yields more than three parts and
                    // is dropped, and an empty entry (a single part) is dropped too.
                    if (parts.length == 3) {
                        String key = parts[0];
                        String value1 = parts[1];
                        String value2 = parts[2];

                        if (DebugLog.enabled) {
                            System.out.println("Put Info:" + key + " " + value1 + " " + value2);
                        }
                        userInfo.put(key, value1 + "&" + value2);
                    }
                }

            } catch (IllegalArgumentException e) {
            }
        }
    }
    
    /**
     * Sends the whole map, not only the newest entry, as one "key&v1&v2;" list in a GET query; for
     * example {s1="ann&edit"} becomes "s1&ann&edit;" before encoding. The response code is read
     * only for logging.
     */
    void saveUserInfo() {
        if (infoServletUrl == null || userInfo == null) {
            return;
        }

        StringBuffer buf = new StringBuffer();
        Iterator iter = userInfo.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) userInfo.get(key);
            buf.append(key + "&" + value + ";");
        }

        // An empty map sends no request.
        if (buf.length() > 0) {
            try {
                String info = buf.toString();

                // The raw text contains ';' and '&', so it is encoded before going into the query
                // string, where a bare '&' would split the parameter.
                info = com.tf.common.util.PathUtil.encode(info);

                HttpURLConnection connection = (HttpURLConnection) new URL(infoServletUrl + "?info=" + info).openConnection();
                connection.connect();
                // getResponseCode sends the request and waits for the reply before the connection
                // is closed.
                int responseCode = connection.getResponseCode();
                connection.disconnect();
                if (DebugLog.enabled) {
                    System.out.println("saveUserInfo:" + buf.toString());
                    System.out.println("saveUserInfo:" + infoServletUrl + " " + responseCode);
                }
            } catch (IOException e) {
                if (DebugLog.enabled)
                    e.printStackTrace();
            }
        }
    }
    
    /**
     * getUserInfo must run first for the property data and servlet URL to be loaded: once this has
     * created the map, getUserInfo no longer loads, and saveUserInfo returns while infoServletUrl
     * is null.
     */
    public void addUserInfo(String sessionName, String userName, String mode) {
        if (userInfo == null)
            userInfo = new HashMap();
            
        userInfo.put(sessionName, userName + "&" + mode);

        saveUserInfo();
    }

    /**
     * Property data is loaded only on a call that finds the map null; the stored value is split
     * back on '&', so "ann&edit" gives {"ann","edit"}, and an unknown session gives null.
     */
    public String[] getUserInfo(String sessionName) {
        if (userInfo == null) {
            userInfo = new HashMap();
            loadUserInfo();
        }

        String value = (String) userInfo.get(sessionName);
        if (value != null) {
            return value.split("&");
        }

        return null;
    }

    /**
     * Walks applet keys in Hashtable enumeration order, not registration order, and stops at the
     * first active applet or the first whose component's toString is "init". If none matches, the
     * last key visited is returned, and an empty table gives null.
     */
    public JApplet getActiveApplet() {
        Enumeration keys = kongByApplet.keys();
        JApplet applet = null;
        while ( keys.hasMoreElements()) {
            applet = (JApplet) keys.nextElement();
            if (applet.isActive() )
                break;

            if (kongByApplet.get(applet).toString().equals( "init" )) 
                break;
        }
        return applet;
    }
    
    /**
     * Reverse lookup from component to applet by equals on the table values. If no value matches,
     * the last key visited is returned; a null argument or an empty table gives null.
     */
    public JApplet findAppletForKong(JApplet kong) {
        JApplet applet = null;
        if (kong != null) {
            Enumeration keys = kongByApplet.keys();
    
            while ( keys.hasMoreElements()) {
                applet = (JApplet) keys.nextElement();
                if (kongByApplet.get(applet).equals( kong ) )
                    break;
            }
        }
        return applet;
    }

    /**
     * Returns the component hosted by the active applet, not the applet itself.
     */
    public JApplet getCurrentApplet() {
        return this.getKongOf(this.getActiveApplet());
    }

    public JApplet getKongOf(JApplet applet) {
        if (applet != null) {
            return (JApplet) kongByApplet.get(applet);
        }
        return null;
    }
    
	/**
	 * Takes the hosted component, which is a table value, and finds its key by matching values.
	 * The updater on the argument's root pane is stopped even if no entry matched.
	 */
	public static void removeApplet(JApplet applet) {
		Enumeration e = kongByApplet.keys();

        //find the key first
        Object key = null;
        while (e.hasMoreElements()) {
            Object k = e.nextElement();
            if (applet.equals(kongByApplet.get(k))) {
                key = k;
                break;
            }
        }

        if (key != null) {
        	
        	synchronized(kongByApplet) {
        		kongByApplet.remove(key);
        	}
            kongs.remove(applet);
        }
        
	JRootPane rootPane = applet.getRootPane();
        SessionUpdater updater = (SessionUpdater) rootPane.getClientProperty(SESSION_UPDATER_KEY);
        if(updater != null){
            updater.stop();
            rootPane.putClientProperty(SESSION_UPDATER_KEY, null);
        }
           
        // Checked after every call, so removing an unregistered component while the table is
        // already empty still releases the manager.
        if (kongByApplet.size() < 1) {
            releaseManager();
        }
    }
    
    @Override
    protected void shutdown() {
    }
        
    private static void releaseManager() {
        setInstance(null);

        if (DebugLog.enabled) {
            System.out.println("AppletManager.destroyed!");
        }
    }

    /**
     * Returns the first component, in enumeration order, that belongs to an active applet,
     * implements DocumentHandler and reports canOpen; returns null when none qualifies.
     */
    private DocumentHandler findOpenableKong() {
        Enumeration keys = kongByApplet.keys();
        while ( keys.hasMoreElements()) {
            JApplet applet = (JApplet) keys.nextElement();
            if (applet.isActive()) {
                Object k = kongByApplet.get(applet);
                if (k instanceof DocumentHandler) {
                    DocumentHandler kong = (DocumentHandler) k;
                    if (kong.canOpen())
                        return kong;
                }
            }
        }
        return null;
    }
    
    /**
     * Recent-file tracking does nothing in the applet host; all six add and remove overloads have
     * empty bodies.
     */
    @Override
    protected void addRecentFile(XFile file) { }

    @Override
    protected void addRecentFile(File file) { }

    @Override
    protected void addRecentFile(String fileName) { }

    @Override
    protected void removeRecentFile(XFile file) { }

    @Override
    protected void removeRecentFile(File file) { }

    @Override
    protected void removeRecentFile(String fileName) { }

    /**
     * The deprecated history-file overloads are likewise no-ops.
     */
    @Deprecated
    public void addHistoryFile(XFile file) { }

    @Deprecated
    public void addHistoryFile(File file) { }

    @Deprecated
    public void addHistoryFile(String fileName) { }

    @Deprecated
    public void removeHistoryFile(XFile file) { }

    @Deprecated
    public void removeHistoryFile(File file) { }

    @Deprecated
    public void removeHistoryFile(String fileName) { }

    @Override
    protected void executeApplet(String encryptFileName, String encryptKey) {
        try {
            DocumentHandler kong = findOpenableKong();
            if (kong != null) {
                kong.open(encryptKey);
                
                if (DebugLog.enabled) {
                    System.out.println("executeApplet: " + encryptFileName + " path: " + encryptKey);
                }
            } else {
                if (DebugLog.enabled) {
                    System.out.println("executeApplet: no more empty document." + encryptFileName + " path: " + encryptKey);
                }
            }
        } catch (Exception e) {
        	
            if (DebugLog.enabled) {
            	
                e.printStackTrace();
            }
        }
    }

    private void openDocument(JApplet applet, String appName, String filePath) {        
        // appName is compared by reference, so only the SHOW_EDITOR_TYPE and WRITE_EDITOR_TYPE
        // constants, or identical interned literals, select ppt and doc; any other string,
        // including an equal but distinct one, selects xls.
        String shortAppName = 
            appName == SHOW_EDITOR_TYPE ? "ppt"
            : appName == WRITE_EDITOR_TYPE ? "doc" : "xls";
        URL url;        
        
        try {
            // webpath is added only when filePath names an existing file; a null or missing path
            // opens the launcher with the file type alone.
            if (filePath != null) {
                XFile config = new XFile(filePath);
                if (config.exists()) {
                    String webPath = null;
                    
                    try {                                                
                       // If a later step throws, webPath keeps the last value assigned: null, this
                       // file URL, or PathUtil's URL.
                       webPath = config.toURL().toString();                           
                                               
						webPath = com.tf.common.util.PathUtil.toUrl(config.getCanonicalPath());            	
                        // Only the URL path is kept, with a leading tfwebdav segment removed: a
                        // path of /tfwebdav/a/b.doc gives a/b.doc, and other paths stay whole,
                        // including their leading slash.
                        String path = new URL(webPath).getPath();
                        if (path.startsWith("/tfwebdav/")) {
                            path = path.substring("/tfwebdav/".length());
                        } else if (path.startsWith("tfwebdav/")) {
                            path = path.substring("tfwebdav/".length());
                        }
                        
                        webPath = path;
                    } catch (IOException e) {
                        if (DebugLog.enabled) {
                            e.printStackTrace();
                        }
                    }
                    
                    url = new URL(applet.getCodeBase(), "Launcher.jsp?filetype=" + shortAppName + 
                    		(webPath != null ? "&webpath=" + webPath : ""));

                } else {
                    url = new URL(applet.getCodeBase(), "Launcher.jsp?filetype=" + shortAppName);
                }
            } else {
                url = new URL(applet.getCodeBase(), "Launcher.jsp?filetype=" + shortAppName);
            }

            if (DebugLog.enabled) {
                System.out.println("openDocument: " + url.toString());
            }

            // The launcher page opens in a browser window named "newwindow"; a
            // MalformedURLException from any URL built above ends the method without showing
            // anything.
            applet.getAppletContext().showDocument(url, "newwindow");
        } catch (MalformedURLException e) {
            if (DebugLog.enabled) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns true when the script call completed without an exception; the script's return value
     * is ignored. A null applet or a failed call gives false.
     */
    public static boolean requestConfirm(JApplet applet, boolean active, String docPath) {
        boolean isDone = false;
        try {
            if (applet == null) {
                return false;
            }
            invokeJs(applet, "requestConfirm", new Object[] { new Boolean(active), docPath });
            isDone = true;
        } catch (Exception e) {
            if (DebugLog.enabled) {
                e.printStackTrace();
            }
        }
        return isDone;
    }
    
    public static boolean requestConfirm(Kong kong, boolean active, String docPath) {
    	// The component is cast to DocumentHandler for the ACL lookup outside the try, so a
    	// component that does not implement it throws ClassCastException to the caller.
    	int authority = TFAclManager.getPolicy(((DocumentHandler)kong).getType()).getAuthority("file/save");

    	// authorities 2 and 4 skip the confirmation request
    	if (authority != 2 && authority != 4) {
    	    boolean confirm = false;
            try {
                // Any other authority climbs from the component to its enclosing JApplet and makes
                // the same script call as the applet overload.
                JApplet applet = getJApplet(kong);
                if (applet == null) {
                    return false;
                }
                invokeJs(applet, "requestConfirm", new Object[] { new Boolean(active), docPath });
                confirm = true;
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    e.printStackTrace();
                }
            }
            return confirm;
    	}
    	return true;
    }

    /**
     * Passes the title to the page function fncSetTitle; a null applet is skipped and script
     * failures are only logged.
     */
    public static void setTitle(JApplet applet, String title) {
        try {
            if (applet != null) {
            	invokeJs(applet, "fncSetTitle", new Object[] {title});
            	if (DebugLog.enabled) {
            		System.out.println("setTitle:" + title);
            	}
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                e.printStackTrace();
            }
        }
    }
    
    public static void setUnloadScript(JApplet applet, String encryptFileName, String encryptKey) {
        try {
            // The file name is first turned into a URL by PathUtil; nothing is sent if the applet,
            // that URL or the key is null.
            String path = com.tf.common.util.PathUtil.toUrl(encryptFileName);
            if (applet != null && path != null && encryptKey != null) {
                invokeJs(applet, "fncsetunload", new Object[] { path, encryptKey });
                if (DebugLog.enabled) {
                    System.out.println("JS::fncsetunload(" + path + "," + encryptKey + ")");
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Same as the applet overload, except that the JApplet is found by climbing from the
     * component; that climb runs inside the try, so a component with no JApplet ancestor fails
     * without effect.
     */
    public static void setUnloadScript(Kong kong, String encryptFileName, String encryptKey) {
        try {
            String path = com.tf.common.util.PathUtil.toUrl(encryptFileName);
            JApplet applet = getJApplet(kong);
            if (applet != null && path != null && encryptKey != null) {
                invokeJs(applet, "fncsetunload", new Object[] { path, encryptKey });
                if (DebugLog.enabled) {
                    System.out.println("JS::fncsetunload(" + path + "," + encryptKey + ")");
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reports to the nearest JApplet above kong, since getTopApplet starts at the parent. In
     * session mode an open is skipped while the root pane's firstOpen property is TRUE, which is
     * then reset to FALSE so only that first open is suppressed; a failed open is skipped as well.
     * firstOpen must already be set in that case, because its value is dereferenced.
     */
    public static void setFileInfo3(JApplet kong, String fullPath, boolean open, boolean success) {
        if (kong == null) { return; }
        if (DebugLog.enabled) {
            System.out.println("setFileInfo fullPath : " + fullPath + " , open : " + open + " , success : " + success);
        }
        JApplet applet = getTopApplet(kong);
        
        if (OsUtil.isSessionMode() && open) {
            if (applet.getRootPane().getClientProperty("firstOpen").equals(Boolean.TRUE)) {
                applet.getRootPane().putClientProperty("firstOpen", Boolean.FALSE);
                if (DebugLog.enabled) {
                    System.out.println("firstOpen is true .. return ");
                }
                return;
            } else if (!success) { // 열기 에러
                if (DebugLog.enabled) {
                    System.out.println("firstOpen is false but success false .. return ");
                }
                return;
            }
        }
        
        try {
			// Read-only status comes from PathUtil for this path and is sent with the path to the
			// script's setFileInfo.
			boolean readOnly = com.tf.common.util.PathUtil.isReadOnly(fullPath);
            if (kong != null) {
                invokeJs(applet, "setFileInfo", new Object[] { fullPath, new Boolean(readOnly) });
                if (DebugLog.enabled) {
                    System.out.println("JS::setFileInfo(" + fullPath + "," + readOnly + ")");
                }
            }
            
        } catch (Exception e) {
            if (DebugLog.enabled) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same gating and script call as setFileInfo3, but the target is found by getJApplet, which
     * accepts the component itself when it is a JApplet.
     */
    public static void setFileInfo2(Kong kong, String fullPath, boolean open, boolean success) {
        if (kong == null) { return; }
        if (DebugLog.enabled) {
            System.out.println("setFileInfo fullPath : " + fullPath + " , open : " + open + " , success : " + success);
        }
        JApplet applet = getJApplet(kong);
        
        if (OsUtil.isSessionMode() && open) {
            if (applet.getRootPane().getClientProperty("firstOpen").equals(Boolean.TRUE)) {
                applet.getRootPane().putClientProperty("firstOpen", Boolean.FALSE);
                if (DebugLog.enabled) {
                    System.out.println("firstOpen is true .. return ");
                }
                return;
            } else if (!success) { // 열기 에러
                if (DebugLog.enabled) {
                    System.out.println("firstOpen is false but success false .. return ");
                }
                return;
            }
        }
        
        try {
			boolean readOnly = com.tf.common.util.PathUtil.isReadOnly(fullPath);
            if (kong != null) {
                invokeJs(applet, "setFileInfo", new Object[] { fullPath, new Boolean(readOnly) });
                if (DebugLog.enabled) {
                    System.out.println("JS::setFileInfo(" + fullPath + "," + readOnly + ")");
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recursive climb that includes c itself; running out of parents reaches a null Container and
     * throws NullPointerException.
     */
    private static JApplet getJApplet(Container c) {
        if (c instanceof JApplet) {
            return (JApplet) c;
        }
        return getJApplet(c.getParent());
    }

    /**
     * Iterative climb that starts at c's parent, so it returns the nearest enclosing JApplet other
     * than c; a chain with none throws NullPointerException.
     */
    private static JApplet getTopApplet(JApplet c) {
        Container parent = c.getParent();
        while ( !(parent instanceof JApplet) ) {
            parent = parent.getParent();
        }
        return (JApplet)parent;
    }

    /**
     * Delegates to JsBridge.invoke, while invokeJs below delegates to JsBridge.invokeLegacy; every
     * script call in this class goes through invokeJs.
     */
    @Deprecated
    private static Object invokeJsLegacy(JApplet applet, String cmd, Object[] args) throws InvocationTargetException {

        return JsBridge.invoke(applet, cmd, args);
    }

    private static Object invokeJs(JApplet applet, String cmd, Object[] args) throws InvocationTargetException {
        return JsBridge.invokeLegacy(applet, cmd, args);
    }

    @Override
    protected void openFile(String filepath) { }

    @Override
    protected void loadEncryptedData(String keyFile, String encryptdata) { }

    @Override
    protected void showPreview(String previewPath, String sImgSrc, boolean printText, String sText) { }
    
    /**
     * Class.forName with one argument resolves through this class's own loader.
     */
    @Override
    protected Class loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    @Override
    protected void setLanguageType(int languageType) { }

    @Override
    protected void setFontName(String fontName) { }

    @Override
    protected void setAutoLogin(String path, boolean autoLogin) { }

    @Override
    protected void setProxy(String proxy) { }

    @Override
    protected boolean isApplication() { return false; }
    
    /**
     * Each call starts a new thread that runs a ComponentTask for the component, so the caller
     * does not wait for the dialog.
     */
    @Override
    protected void showDialog(Component c, int dialogType, int bgColor) {
        new Thread(new ComponentTask(this, c, dialogType, bgColor)).start();
    }

    @Override
    protected void showDialog(Component c, int dialogType) { 
        new Thread(new ComponentTask(this, c, dialogType)).start();
    }
    
    @Override
    protected void setWindowTitle(String title) { }
   
    /**
     * Directory lookups delegate to the shared SystemEnv, which picks the platform variant when it
     * loads.
     */
    @Override
    protected String getSystemDirectory() { return SystemEnv.getCurrent().getSystemDirectory(); }

    @Override
    protected String getPackageDirectory() { return SystemEnv.getCurrent().getPackageDirectory(); }

    @Override
    protected String getUserConfigDirectory() { return SystemEnv.getCurrent().getUserConfigDirectory(); }

    @Override
    protected String getUserHome() { return System.getProperty("user.home"); }

    @Override
    protected String getTempDirectory() { return SystemEnv.getCurrent().getTempDirectory(); }

    @Override
    protected String getTemplateDirectory() { return SystemEnv.getCurrent().getTemplateDirectory(); }

    /**
     * The applet host has no snapshot directory, so callers get null.
     */
    @Override
    protected String getSnapshotDirectory() { return null; }

    /**
     * Returns the same directory as getUserConfigDirectory.
     */
    @Override
    protected String getConfigDirectory() { return SystemEnv.getCurrent().getUserConfigDirectory(); }

    @Override
    protected void addChangeListener(ChangeListener l) { }

    @Override
    protected void removeChangeListener(ChangeListener l) { }

    @Override
    protected void addStateListener(StateListener l) { }

    @Override
    protected void removeStateListener(StateListener l) { }

    @Override
    protected void openUrl(URL url) { }

    @Override
    protected String resolveUrl(String url) { return ""; }

    @Override
    protected String getServerInfo() { return ""; }

    @Override
    protected void refresh() { }   

    @Override
    protected String getOptionFlags() { return "TTTTT"; }

    @Override
    protected String[] getFileList() { return null; }
    
    /**
     * Sequence start, continue and stop return their argument unchanged, and the sequence setters
     * below do nothing.
     */
    @Override
    protected boolean startSequence(boolean sequence) { return sequence; }

    @Override
    protected boolean continueSequence(boolean sequence) { return sequence; }

    @Override
    protected boolean stopSequence(boolean sequence) { return sequence; }

    @Override
    protected void setSequenceStarted(boolean sequence) { }
    
    @Override
    protected void setSequenceContinued(boolean sequence) { }
 
    @Override
    protected void setSequenceStopped(boolean sequence) { }
 
    @Override
    protected boolean isApplet() { return true; }

    @Override
    protected void setSequenceMode(boolean sequence) { }

    @Override
    protected void setMenuBar(JMenuBar menuBar) { }

    /**
     * Like findOpenableKong but without the canOpen check: returns the first DocumentHandler of an
     * active applet, in enumeration order.
     */
    public com.tf.common.api.DocumentHandler getActiveDocument() {
        Enumeration keys = kongByApplet.keys();
        while ( keys.hasMoreElements()) {
            JApplet applet = (JApplet) keys.nextElement();
            if (applet.isActive()) {
                Object k = kongByApplet.get(applet);
                if (k instanceof DocumentHandler) {
                    return (DocumentHandler) k;
                }
            }
        }
        return null;
    }

    /**
     * Indexes kongs in registration order; an out-of-range index throws
     * ArrayIndexOutOfBoundsException from Vector.get, and an entry that is not a DocumentHandler
     * throws ClassCastException.
     */
    public DocumentHandler getKongAt(int index) {
        return (DocumentHandler) kongs.get(index);
    }

    /**
     * Lookup by name always returns null here, and so does getKongByIndex; getKongAt is the index
     * accessor that reads kongs.
     */
    public DocumentHandler getKongByName(String kongName) {
        return null;
    }

    public DocumentHandler getKongByIndex(int index) {
        return null;
    }
}
