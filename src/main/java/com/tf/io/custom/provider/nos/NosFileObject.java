/*
 * Presents a remote WebDAV resource through the java.io.File API, so that file choosers and
 * document code can list, read, write, move, delete and lock files on the server. Each instance
 * holds a URI and credentials and builds one long-lived DavResource in init(), lazily and only
 * once. Most query methods call init(), take a fresh depth-0 copy from getRes(), ask it one thing,
 * and close it with closeRes() in a finally block. Content is read over a plain URL connection
 * with Basic authorization, a session cookie and optional gzip, and written through a
 * WebdavOutputStream around a FileUploadStream. Locks are recorded in XFUtil's token table under
 * the encoded path and registered with a LockTokenUpdater thread kept per AppContext.
 */
package com.tf.io.custom.provider.nos;

import com.tf.common.debug.DebugLog;
import com.tf.common.i18n.LocaleManager;
import com.tf.common.net.login.nos.NosLoginManager;
import com.tf.common.util.Base64Codec;
import com.tf.common.util.IconLoader;
import com.tf.common.util.OsUtil;
import com.tf.io.LockSupport;
import com.tf.io.WebdavOutputStream;
import com.tf.io.XFUtil;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler;
import com.tf.io.custom.cachehandler.impl.filebase.FileBaseCacheHandler;
import com.tf.io.custom.provider.InvalidFileObject;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.zip.GZIPInputStream;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.webdav.lib.Lock;
import org.apache.webdav.lib.WebdavException;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.methods.DepthSupport;

import sun.awt.AppContext;

/**
 * A {@link CustomFileObject} backed by a WebDAV resource, implementing the File functions.
 */
public class NosFileObject extends CustomFileObject implements LockSupport {
	private static final long serialVersionUID = -2447959803100658797L;

	/** The session cookie name sent with the connection header */
    public static final String SESSION_COOKIE_NAME = "JSESSIONID";

    /** The User-Agent sent with each connection */
    public static final String USER_AGENT = "Mozilla/4.0 (Thinkfree/Online)";

    /**
     * Boolean.getBoolean is true only when the system property's value is "true", ignoring case.
     * When this flag is set, many methods print trace lines and stack traces to standard error.
     */
    static boolean verbose = Boolean.getBoolean("tfo.common.webdav.verbose");

    /**
     * The name-separator character, always '/'.
     */
    public static final char SEPARATOR_CHAR = '/';

    /**
     * The name-separator character, represented as a string for convenience. This string
     * contains a single character, namely <code>{@link #SEPARATOR_CHAR}</code>.
     */
    public static final String SEPARATOR = String.valueOf(SEPARATOR_CHAR);

    /**
     * Computed once, when the class loads, from the Swing UI defaults plus a trailing separator,
     * so later look-and-feel or locale changes do not alter it.
     */
    private static final String newFolderStr = UIManager.getString("FileChooser.other.newFolder") + SEPARATOR;

    /**
     * This is the shared resource created by init() or handed in by the listing constructor.
     * Queries mostly use copies from getRes(). lock, release, unlock, close, setReadOnly and the
     * credential accessors work on this object directly.
     */
    private DavResource resource; // actual webdav resource
    /**
     * Shared by all instances and loaded on the first getString call.
     */
    private static ResourceBundle resourceBundle = null;
    /**
     * Kept as given. getAbsolutePath normalizes it on every call, while toString returns it
     * unchanged.
     */
    private String uri;
    
    /**
     * Becomes true only after a resource exists. A failed init leaves it false, so the next call
     * that runs init tries the server again.
     */
    private boolean initialized = false; 
    
    /**
     * Uses the current LocaleManager locale and this class's loader. If the bundle is missing, the
     * trace is printed and the field stays null, so the next getString retries the lookup.
     */
    private static final void initResourceBundle(){
        try {
            resourceBundle = ResourceBundle.getBundle("com.tf.io.resources.XFileResource", LocaleManager.getLocale(),
                    NosFileObject.class.getClassLoader());
        } catch (MissingResourceException e) {
            e.printStackTrace();
        } 
    }
    /**
     * Loads the bundle on first use, then returns the localized text for the key.
     */
    private static final String getString(String id){
        if(resourceBundle == null) initResourceBundle();
        return resourceBundle.getString(id);
    }
    
    /**
     * Set only by the child constructors. getParent, getParentObject and getParentFile read it.
     */
    private FileObject parent;    
    /**
     * These credentials are used only by init() when it creates the resource. Afterwards getUser
     * and getPass read the resource's URL instead of these fields.
     */
    private String user;
    private String pass;

    /**
     * Created in the static block even when caching is unsupported, so setDefaultCacheHandler can
     * still install it later.
     */
    private static FileBaseCacheHandler defaultCacheHandler; 
    /**
     * The class-wide handler returned by getCacheHandler. It is installed at load time only when
     * OsUtil reports cache support; otherwise it stays null until set.
     */
    private static CustomFileCacheHandler cacheHandler; 
    
	private static final String MAX_FILE_SIZE_PROPERTY = "tfo.premium.maxfilesize";
	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes, that is 10 MiB.
	 */
	private static final int DEFAULT_MAX_FILE_SIZE = 1024 * 1024 * 10;
	private static int maxFileSize;
	
    
    static {
        // If the handler constructor fails, the trace is printed and both handler fields stay
        // null, so getCacheHandler returns null.
        try {
            defaultCacheHandler = new FileBaseCacheHandler();
            if (OsUtil.isCacheSupported())
                NosFileObject.setCacheHandler(defaultCacheHandler);
        } catch (CustomFileCacheHandler.CacheHandlerInitException e) {
            e.printStackTrace();
        }
        // Integer.getInteger falls back to the default when the property is absent or not a valid
        // integer; for example -Dtfo.premium.maxfilesize=5242880 gives 5 MiB.
        maxFileSize = Integer.getInteger(MAX_FILE_SIZE_PROPERTY, DEFAULT_MAX_FILE_SIZE);
    }
    
    /**
     * Builds an object with no explicit credentials; DavClient.createResource receives null for
     * both.
     */
    public NosFileObject(String path) throws IOException {
        this(path, null, null);
    }
    /**
     * Copies user and password from the parent's resource URL. The parent must therefore be an
     * initialized NosFileObject, or the casts fail.
     */
    public NosFileObject(FileObject parent, String child) throws IOException {
        this(parent, child, ((NosFileObject)parent).resource.getHttpURL().getUser(), ((NosFileObject)parent).resource.getHttpURL().getPassword());
    }
    
    /**
     * Connects eagerly through init(), so an unreachable server or bad URI surfaces as an
     * IOException from the constructor.
     */
    public NosFileObject(String path, String user, String pass) throws IOException  {
    	super(path);
    	this.uri = path;
        this.user = user;
        this.pass = pass;
        
        init();
    }
    
    /**
     * Runs at most once per successful creation. Each failure is printed only in verbose mode and
     * rethrown unchanged, and initialized stays false so a later call can retry.
     */
    public void init() throws IOException {
    	if (!initialized) {
    		try {
                resource = DavClient.createResource(uri, user, pass);
            } catch (HttpException he) {
                if (verbose)
                    he.printStackTrace();
                throw he;
            } catch (IOException e) {
                if (verbose)
                    e.printStackTrace();
                throw e;
            }
            // Reached only when createResource returned without throwing.
            initialized = true;
    	}
    }
    
    /** Create a new NosFileObject for the given relative path and parent directory.
     * @param parent - parent directory.
     * @param child - relative path to the given parent directory.
     */
    private NosFileObject(FileObject parent, String child, String user, String pass) throws IOException {
    	super(parent.getAbsolutePath().endsWith("/") ? 
    			(parent.getAbsolutePath() + child +    
    	    			(parent instanceof NosRootFileObject && isChild((NosFileObject)parent, child) ? "/" : "") ) : (parent.getAbsolutePath() + "/" + child +  
    	    			(parent instanceof NosRootFileObject && isChild((NosFileObject)parent, child) ? "/" : "")
    	    			) );
        // Computed with the same expression as the path given to super, so uri and the inherited
        // path agree.
        this.uri = parent.getAbsolutePath().endsWith("/") ? 
    			parent.getAbsolutePath() + child +    
    	    			(parent instanceof NosRootFileObject && isChild((NosFileObject)parent, child) ? "/" : "") : (parent.getAbsolutePath() + "/" + child +  
    	    			(parent instanceof NosRootFileObject && isChild((NosFileObject)parent, child) ? "/" : "")
    	    			);
        this.parent = parent;
        this.user = user;
        this.pass = pass;

        init();
    }
    
    
    /**
     * Wraps a resource already returned by a listing, so no server request is made here. user and
     * pass stay null, but getUser and getPass read the credentials from the resource URL.
     */
    private NosFileObject(FileObject parent, DavResource res) throws IOException {
    	super(res.getHttpURL().getURI());
    	this.parent = parent;
        this.resource = res;
        this.uri = res.getHttpURL().getURI();
        
        this.initialized = true;
    }
    
    
    /**
     * Makes one listing request and compares names exactly, case-sensitive.
     */
    private static boolean isChild(NosFileObject parent, String name) {
    	String[] subFiles = parent.list();
    	for (String subFile : subFiles) {
			if (subFile.equals(name)) {
				return true;
			}
		}
    	return false;
    }
    
    /**
     * Returns the parent URI for the given URI string, without a trailing separator,
     * or null if there is no separator to cut at.
     */
    private static final String getParentUri(String childUri) {
    	String parentUri = childUri;
    	if(parentUri.endsWith(NosFileObject.SEPARATOR)) {
    		parentUri = parentUri.substring(0, parentUri.length()-NosFileObject.SEPARATOR.length()-1);
    	}
        int lastSeparatorIndex = parentUri.lastIndexOf( NosFileObject.SEPARATOR );
        // A separator found only at index 0, or none at all, leaves nothing to cut, so the result
        // is null.
        if ( lastSeparatorIndex > 0 ) {
        	return parentUri.substring(0, lastSeparatorIndex );
        } else {
        	return null;
        }
    }
    
    /**
     * Prefers the parent object supplied at construction; otherwise derives the parent from this
     * object's own normalized path.
     */
    public String getParent() {
        try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
        if(parent == null) {
            return getParentUri(getPath());
        } else {
            return parent.getPath();
        }
    }
	
    /**
     * Any failure, including an unreachable server, is reported as false rather than thrown.
     */
    public boolean exists() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	DavResource res = null;
    	try {
    		res = getRes();
			return res.exists();
		}catch (Exception e){
			return false;
		}
		finally {
			closeRes(res);
		}
	}
	
	/**
	 * Errors give false, so an unreachable resource is treated as a file by isFile.
	 */
	public boolean isDirectory() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			res = getRes();
			return res.isCollection();
		}catch (Exception e){
			return false;
		}
		finally {
			closeRes(res);
		}
	}
	
	public String getCanonicalPath() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (isDirectory()) {
			try {
				URL url = toURL();
				StringBuilder sb = new StringBuilder();
				sb.append(url.getProtocol()).append("://").append(getUser()).append(":").append(getPass()).append("@").append(url.getHost());
				if (url.getPort() > 0 && url.getPort() != 80) {
					sb.append(":").append(url.getPort());
				}
				sb.append(url.getFile());
				
				return sb.toString();
			} catch (IOException e) {
				return getPath();
			}
		} else {
			return getPath();
		}
	}
	
	/**
	 * Builds a new DavResource on the same URL with NOACTION at depth 0 and copies every held
	 * property into it. Callers can then query and close it without touching the shared resource.
	 * Any failure, including a missing URL, becomes an unchecked WebdavException.
	 */
	public DavResource getRes() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (this.resource.getHttpURL() == null) {
				throw new WebdavException("this method is not supported with relative paths");
			}
			DavResource res = new DavResource(this.resource.getHttpURL(), WebdavResource.NOACTION, DepthSupport.DEPTH_0);
			res.setContentType(this.resource.getContentType());
			res.setDisplayName(this.resource.getDisplayName());
			res.setContentLength(this.resource.getContentLength());
			res.setETag(this.resource.getETag());
			res.setLastModified(this.resource.getLastModified());
			res.setCreationDate(this.resource.getCreationDate());
			res.setHidden(this.resource.isHidden());
			res.setOwner(this.resource.getOwner());
			res.setEditable(this.resource.isEditable());
			res.setResourceType(this.resource.getResourceType());
			res.setReadable(this.resource.isReadable());
			res.setWritable(this.resource.isWritable());
			res.setColType(this.resource.getColType());
			res.setSharedBy(this.resource.getSharedBy());
			res.setSharedWith(this.resource.getSharedWith());
			res.setPermissions(this.resource.getPermissions());
			res.setVersion(this.resource.getVersion());
			res.setLockDiscovery(this.resource.getLockDiscovery());
			return res;
		} catch (Exception ex) {
			throw new WebdavException(ex);
		}
	}
	
	/**
	 * Accepts null, so finally blocks can call it even when getRes threw before assigning. Close
	 * failures are rethrown as WebdavException.
	 */
	private synchronized void closeRes(DavResource res) {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try { 
			if(res != null)
				res.close();
		} catch (Exception ex) {
			throw new WebdavException(ex);
		}
	}
	
	/**
	 * Errors give -1, which getIcon maps to no icon.
	 */
	public int getColType() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			res =  getRes();
			return res.getColType();
		} catch (Exception ex) {
			return -1;
		}
		finally {
			closeRes(res);
		}
	}
	
	/**
	 * Every element must be a NosFileObject or the cast fails. A null or empty list yields a
	 * zero-length array.
	 */
	private File[] toFileArray(List davFiles){
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(davFiles == null || davFiles.size() == 0){
			return new File[0];
		} else {
			File[] files = new File[davFiles.size()];
			Iterator iter = davFiles.iterator();
			for(int i = 0; i<files.length; i++){
				files[i] = (NosFileObject)iter.next();
			}
			return files;
		}
	}

	/**
     * Webdav : This returns the last path component of this <code>File</code> object.
     */
    public String getName() {
    	// Drops one trailing slash, takes the last escaped segment, then decodes it. Example:
    	// ".../My%20Docs/" gives "My Docs". If decoding fails, the still-escaped segment is
    	// returned.
    	if (verbose)
    		System.err.println("[NosFileObject].getName() : " + getAbsolutePath());
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reads the shared resource's URL, not the uri field, so the name follows the server-side
		// URL.
		String escapedPath = resource.getHttpURL().getEscapedPath();

        if (escapedPath.endsWith("/")) {
            escapedPath = escapedPath.substring(0, escapedPath.length() - 1);
        }

        String escapedName = URIUtil.getName(escapedPath);
        
        try {
			return URIUtil.decode(escapedName);
		} catch (URIException e) {
			return escapedName;
		} 
    }

    /** 
     * Webdav: @return this File's parent {@link FileObject}, or null if none was given.
     */
    public FileObject getParentObject() {
        return parent;
    }
    
    /**
     * Webdav: @return this File's parent {@link FileObject} as a File, or null if none was given.
     */
    public File getParentFile() {
        // The parent must itself be a File, or this cast throws.
        return (File)parent;
    }
    
    public String getPath() {
        return getAbsolutePath();
    }

    /** always return true */
    public boolean isAbsolute() {
        return true;
    }
    
    /**
     * getPath, equals, hashCode and compareTo all go through this normalized form.
     */
    public String getAbsolutePath() {
    	return XFUtil.normalizePath(uri);
    }

    /**
     * Paths here are already absolute URLs, so the object returns itself.
     */
    public File getAbsoluteFile() {
    	return this;
    }

    public File getCanonicalFile() {
    	return this;
    }

    /**
     * Takes the resource's URI, encodes it with XFUtil.encodePath, and parses it as a URL.
     * Encoding failures are rethrown as MalformedURLException, with the cause kept in the
     * unsupported-encoding case.
     */
    public URL toURL() throws MalformedURLException {
        try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
        try {
			String spec = resource.getHttpURL().getURI();
			if (verbose) System.err.println("[NosFileObject].toURL :        uri : " + spec);
			spec = XFUtil.encodePath(spec);
			if (verbose) System.err.println("[NosFileObject].toURL : encodePath : " + spec);
        	URL url = new URL(spec);
            if (verbose) System.err.println("[NosFileObject].toURL :        URL : " + url.toExternalForm());
        	return url;
		} catch (URIException e) {
			throw new MalformedURLException(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			MalformedURLException mfe = new MalformedURLException(e.getMessage());
			mfe.initCause(e);
            throw mfe;
		}
    }

    /**
     * Unlike exists, failures are thrown as WebdavException instead of being reported as false.
     */
    public boolean canRead() {
    	if (verbose)
    		System.err.println("[NosFileObject].canRead() : " + getAbsolutePath());
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			res = getRes();
			return res.isReadable();
		}catch (Exception ex){
			throw new WebdavException(ex);
		}
		finally{
			closeRes(res);
		}
	}

	/**
	 * A cached write permission answers true with no server request. Otherwise lock information is
	 * refreshed from the server. If the resource is locked, the locally stored token for this
	 * encoded path is removed and false is returned.
	 */
	public synchronized boolean canWrite() {
		if (verbose)
			System.err.println("[NosFileObject].canWrite() : " + getAbsolutePath());
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			if (XFUtil.hasCachedWritePermission(this))
				return true;
			res = getRes();
			res.refreshLockInfo();
			if (res.isLocked()) {
				XFUtil.removeLockToken(XFUtil.encodePath(res.getHttpURL()
						.getPath()));
				return false;
			}
			else {
				return (res.isWritable());
			}
		} catch (Exception ex) {
			throw new WebdavException(ex);
		} finally {
			closeRes(res);
		}
	}

    /**
     * Same decision as canWrite, but without refreshLockInfo, so it relies on the lock discovery
     * copied into getRes. getRes sits outside the try here, so its exception propagates.
     */
    public synchronized boolean cachedCanWrite() {
        try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (XFUtil.hasCachedWritePermission(this))
            return true;
        DavResource res = getRes();
        try {
            if (res.isLocked()) {
                return false;
            }
            else {
                return (res.isWritable());
            }
        } finally {
            closeRes(res);
        }
    }

	/**
	 * True for anything not reported as a collection, including resources that could not be
	 * reached.
	 */
	public boolean isFile() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (!isDirectory());
	}

	public boolean isHidden() {
		if (verbose)
			System.err.println("[NosFileObject].isHidden() : " + getAbsolutePath());
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			res = getRes();
			return res.isHidden();
		} catch (Exception ex) {
			throw new WebdavException(ex);
		} finally {
			closeRes(res);
		}
	}

	/**
	 * The value comes from properties copied by getRes from the shared resource, not from a new
	 * request made here.
	 */
	public long lastModified() {
		if (verbose)
			System.err.println("[NosFileObject].lastModified() : " + getAbsolutePath());
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			res = getRes();
			return res.getLastModified();
		} catch (Exception ex) {
			throw new WebdavException(ex);
		} finally {
			closeRes(res);
		}
	}

    /**
     * Like lastModified, this returns the content length held in the copied properties.
     */
    public long length() {
    	if (verbose)
    		System.err.println("[NosFileObject].length() : " + getAbsolutePath());
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			res = getRes();
			return res.getContentLength();
		}catch (Exception ex){
			throw new WebdavException(ex);
		}
		finally{
			closeRes(res);
		}
	}
	
	/**
	 * Puts an empty body at this URL with no existence check first. The boolean is putContent's
	 * result, not whether the file was new.
	 */
	public boolean createNewFile() {
		if (verbose)
			System.err.println("[NosFileObject].createNewFile() : " + getAbsolutePath());
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			res = getRes();
			return res.putContent("");
		}catch (Exception ex){
			throw new WebdavException(ex);
		}
		finally{
			closeRes(res);
		}
	}
    
	public boolean delete() {
		if (verbose)
			System.err.println("[NosFileObject].delete() : " + getAbsolutePath());
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			res = getRes();
			return res.delete();
		}catch (Exception ex){
			throw new WebdavException(ex);
		}
		finally{
			closeRes(res);
		}
	}
	
	/** It is not supported in Webdav */
	public void deleteOnExit() {
    	throw new WebdavException("this method is not implemented");
	}

	/**
	 * Delegates with a null filter, so every name the server returns is kept.
	 */
	public synchronized String[] list() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list((FilenameFilter) null);
	}

	/**
	 * The filter receives this object as the directory. A null name array from the server is
	 * returned as null rather than as an empty array.
	 */
	public synchronized String[] list(FilenameFilter filter) {
		if (verbose)
			System.err.println("[NosFileObject].list(FilenameFilter) : " + getAbsolutePath());
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			if (verbose) System.err.println("[NosFileObject].list(filter) before getRes()");
			res = getRes();
			if (verbose) System.err.println("[NosFileObject].list(filter) after getRes()");
			String[] allFileNames = res.listNames();
			if (verbose) System.err.println("[NosFileObject].list(filter) allFileNames.length=" + (allFileNames != null ? allFileNames.length : -1));
			if (allFileNames == null)
				return null;
			ArrayList<String> filteredList = new ArrayList<String>();
			for (int i = 0; i < allFileNames.length; i++) {
				if ((filter == null) || filter.accept(this, allFileNames[i])) {
					filteredList.add(allFileNames[i]);
				}
			}
			if (verbose) System.err.println("[NosFileObject].list(filter) filtered.size()=" + filteredList.size());
			return filteredList.toArray(new String[0]);
		} catch (Exception ex) {
			if (verbose) ex.printStackTrace();
			throw new WebdavException(ex);
		} finally {
			closeRes(res);
		}
	}
    
	/**
	 * Delegates with a null filter, returning one child object per listed resource.
	 */
	public synchronized File[] listFiles() {
		if (verbose)
			System.err.println("[NosFileObject].listFiles()");
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return listFiles((FilenameFilter) null);
	}

    /**
     * Filters on each child's display name, then wraps the accepted resources with this object as
     * parent. No extra request is made per child.
     */
    public synchronized File[] listFiles(FilenameFilter filter) {
    	if (verbose)
    		System.err.println("[NosFileObject].listFiles(FilenameFilter)");
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
    	DavResource res = null;
		try{
			res = getRes();
			DavResource[] allResources = res.listResources();
			if(allResources == null) return null;
			ArrayList<File> filteredList = new ArrayList<File>();
			for(int i=0; i<allResources.length; i++){
				if(filter==null || filter.accept(this, allResources[i].getDisplayName())){
					filteredList.add(new NosFileObject(this, allResources[i]));
				}
			}
            return toFileArray(filteredList);
		}catch (Exception ex){
			throw new WebdavException(ex);
		}
		finally{
			closeRes(res);
		}
    }

    /**
     * Each child is wrapped before testing, because a FileFilter needs a File; rejected wrappers
     * are dropped.
     */
    public File[] listFiles(FileFilter filter) {
    	if (verbose)
    		System.err.println("[NosFileObject].listFiles(FileFilter)");
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	DavResource res = null;
		try{
			res = getRes();
			DavResource[] allResources = res.listResources();
			if(allResources == null) return null;
			ArrayList<File> filteredList = new ArrayList<File>();
			for(int i=0; i<allResources.length; i++){
				NosFileObject davFile = new NosFileObject(this, allResources[i]);
				if(filter==null || filter.accept(davFile)){
					filteredList.add(davFile);
				}
			}
			return toFileArray(filteredList);
		}catch (Exception ex){
			throw new WebdavException(ex);
		}
		finally{
			closeRes(res);
		}
    }

	/**
	 * Creates this collection on the server and returns the library's success flag.
	 */
	public boolean mkdir() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			res = getRes();
			return res.makeCollection();
		} catch (Exception ex) {
			throw new WebdavException(ex);
		} finally {
			closeRes(res);
		}
    }

    /**
     * Makes a single mkdir call for this level only; ancestor collections are not created here.
     */
    public boolean mkdirs() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mkdir();
    }
    
	public boolean renameTo(File dest) {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			if (dest instanceof InvalidFileObject)
				return false;
			String resName = ((NosFileObject) dest).toURL().getFile();
			resName = resName.substring(resName.lastIndexOf('/') + 1,
					resName.length());
			res = getRes();
			
			String destination = dest.getCanonicalPath();
			if (isDirectory() && !destination.endsWith("/") )
				destination += "/";
            return res.moveTo(destination);
        } catch (Exception ex) {
            if (DebugLog.enabled) ex.printStackTrace();
            throw new WebdavException(ex);
        }
        finally{
            closeRes(res);
        }
	}

	/** It is not supported in Webdav */
	public boolean setLastModified(long time) {
		throw new WebdavException("this method is not implemented");
	}

	/**
	 * Marks the shared resource as not editable and reports true. Failures are rethrown as
	 * WebdavException.
	 */
	public boolean setReadOnly() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = null;
		try {
			res = getRes();
			resource.setEditable(false);
			return true;
		} catch (Exception ex) {
			throw new WebdavException(ex);
		} finally {
			closeRes(res);
		}
	}
    
    /* -- static methods */ 
    /** It is not supported in Webdav */
    public static File[] listRoots() {
		throw new WebdavException("this method is not implemented");
    }
    /** It is not supported in Webdav */
	public static File createTempFile(String prefix, String suffix, File dir) {
		throw new WebdavException("this method is not implemented");
	}
    /** It is not supported in Webdav */
	public static File createTempFile(String prefix, String suffix) {
		return createTempFile(prefix, suffix, null);
	}
    
	// Methods from Object with special characteristics
    
	public String toString() {
		// Returns the raw constructor URI, not the normalized path used for equality.
		return uri;
	}

    /**
     * Orders by normalized path. Any non-NosFileObject compares as -1 whichever side it is on.
     */
    public int compareTo(File child) {
        try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
        if(child instanceof NosFileObject)
            return getPath().compareTo(((NosFileObject)child).getPath());
        return -1;
    }
    
	/**
	 * Equality rests only on the normalized path, matching hashCode, so credentials and parent are
	 * ignored.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (obj instanceof NosFileObject)
			return ((NosFileObject) obj).getPath().equals(getPath());
		else
			return false;
	}
    
    public int hashCode() {
        return getPath().hashCode();
    }

    public String getSeparator() {
        return SEPARATOR;
    }
 
    // --------------------------
    // from CustomFileObject
    public boolean moveTo(FileObject file) {
        try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
        if(file instanceof NosFileObject) {
            return renameTo((File)file);
        }
        else {
            return false;
        }
    }
    /**
     * Opens a direct URL connection with caching off instead of going through the WebDAV resource.
     * Headers are added first, then getResponseCode sends the request. A 2xx status returns the
     * body, gunzipped when the server marks it gzip; any other status throws HttpStatusException.
     * The cast to HttpURLConnection requires an http or https URL.
     */
    public InputStream getInputStream() throws IOException {
    	init();
    	InputStream is = null;
    	try {
			URL url = toURL();
			
			String username = getUser();
			String password = getPass();
			
			if (verbose) {
				System.err.println("**************************************************************************");
				System.err.println("[NosFileObject].getInputStream :      URL : " + url.toExternalForm());
				System.err.println("[NosFileObject].getInputStream : username : " + username);
				System.err.println("[NosFileObject].getInputStream : password : " + (password != null ? "****" : null));
				System.err.println("**************************************************************************");
			}
			
			if (verbose) {
				System.err.println("**************************************************************************");
				System.err.println("[NosFileObject].getInputStream :      beforeOpenConnection");
				System.err.println("**************************************************************************");
			}
			URLConnection conn = url.openConnection();  
			conn.setUseCaches(false);
			if (verbose) {
				System.err.println("**************************************************************************");
				System.err.println("[NosFileObject].getInputStream :      afterOpenConnection");
				System.err.println("**************************************************************************");
			}
			// add the "Authorization" header property
	        if (username != null && password != null) {
	        	if (verbose) {
	        		System.err.println("**************************************************************************");
					System.err.println("[NosFileObject].getInputStream :      beforeAddProperty");
					System.err.println("**************************************************************************");
	    		}
	        	conn.addRequestProperty("Authorization", "Basic " + Base64Codec.encode(username + ":" + password));
	            //set session Id as cookie
	            conn.setRequestProperty("Cookie", SESSION_COOKIE_NAME+"="+password);
	            conn.addRequestProperty("User-Agent", USER_AGENT);
	            if (verbose) {
	            	System.err.println("**************************************************************************");
					System.err.println("[NosFileObject].getInputStream :      afterAddProperty");
					System.err.println("**************************************************************************");
	            }
	        }
			
			// If a proxy user is set, enable proxy authentication using 
			// Proxy-authorization:Basic <base64-encoded username:password>.
			String proxyUsername = System.getProperty("http.proxyUsername", "");
			String proxyPassword = System.getProperty("http.proxyPassword", "");
			if (proxyUsername == null || proxyUsername.equals("")) {
				// Do nothing
			} else {
				String proxyAuth = Base64Codec.encode(proxyUsername + ":" + proxyPassword);
				conn.addRequestProperty("Proxy-Authorization", "Basic " + proxyAuth);
				
				if (verbose) {
					System.err.println("[NosFileObject] initCommon(File): Proxy-Authorization Setting : " + "Basic " + proxyUsername + ":****");
					System.err.println("[NosFileObject] initCommon(File): Proxy-Authorization Setting : ****");
				}
			}
			
			// request a gzip-encoded response where the server accepts it
			if (DavClient.acceptsGzip(url.toExternalForm()))
				conn.addRequestProperty("Accept-Encoding", "gzip");
			
			conn.setDoInput(true);
			
            if (verbose) System.err.println("[NosFileObject].getInputStream :      beforeGetHeader(0)");
   			// Sends the request, so every header must already be set before this line.
   			int status = ((HttpURLConnection)conn).getResponseCode();
            if (verbose) System.err.println("[NosFileObject].getInputStream :      after GetHeader(0)");
			
			if (verbose) System.err.println("[NosFileObject].getInputStream :      response Code : " + status);
			if (status >= 200 && status < 300) {
				if (verbose) System.err.println("[NosFileObject].getInputStream :      before getInputStream");
				
				String contentEncoding = conn.getHeaderField("Content-Encoding");
				if (contentEncoding != null && contentEncoding.equals("gzip")) {
					if (verbose) System.err.println("[NosFileObject].getInputStream :      Encoded GZipStream");
					is = new GZIPInputStream(conn.getInputStream());
				} else {
					is = conn.getInputStream();
				}
				
				if (verbose)  System.err.println("[NosFileObject].getInputStream :      after getInputStream");
			} else {
				throw new HttpStatusException(status);
			}
		} catch (SocketException e) {
			// Refused connections and unreachable hosts notify NosLoginManager that the connection
			// was lost. Other socket errors are only logged, and all of them are rethrown.
			if (e instanceof ConnectException || e instanceof NoRouteToHostException) {
				if (DebugLog.enabled || verbose) {
					System.err.println("[NosFileObject] getInputStream() : " + getAbsolutePath());
					System.err.println("[NosFileObject] getInputStream() throw " + e.getClass().getName());
					e.printStackTrace();
				}
				NosLoginManager.handleConnectionLost();
			} else {
				if (DebugLog.enabled || verbose) {
					System.err.println("[NosFileObject] getInputStream() - throw !ConnectionException");
					e.printStackTrace();
				}
			}
			throw e;
		} catch (HttpStatusException e) {
			throw e;
		} catch (Exception e) {
			IOException io = new IOException();
			io.initCause(e);
			throw io;
		}
		return is;
	}
    
    public OutputStream getOutputStream() throws IOException {
    	init();
    	try {
			if (verbose) System.err.println("[NosFileObject].getOutputStream()");
			// Uploads through a FileUploadStream bound to this object. Construction failures are
			// wrapped in IOException with the cause kept.
			return new WebdavOutputStream(new FileUploadStream(this));
		} catch (Exception e) {
			IOException io = new IOException();
			io.initCause(e);
			if (verbose) io.printStackTrace();
			throw io;
		}
	}
    
    public synchronized void close() throws IOException {
    	init();
    	// Closes only the shared resource; copies from getRes are closed by their callers through
    	// closeRes.
    	if(resource != null) resource.close();
    }

	public String getUser() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Reads from the resource URL, so a value changed by setUser is reflected here.
			// URIException is rethrown unchecked with the cause kept.
			return resource.getHttpURL().getUser();

		} catch (URIException e) {
			RuntimeException r = new RuntimeException();
			r.initCause(e);
			throw r;
		}
	}

	public String getPass() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			return resource.getHttpURL().getPassword();
		} catch (URIException e) {
			RuntimeException r = new RuntimeException();
			r.initCause(e);
			throw r;
		}
	}
	
	public void setUser(String user) {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Changes the user on the held resource's URL, which getUser, toURL and getInputStream
			// read later. URIException and a null URL are silently ignored.
			resource.getHttpURL().setUser(user);
		} catch (URIException e) {
		} catch (NullPointerException e) {}
	}

	public void setPass(String pass) {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Same as setUser, for the password; failures are silently ignored.
			resource.getHttpURL().setPassword(pass);
		} catch (URIException e) {
		} catch (NullPointerException e) {}
	}

	public String getNewFolderString() {
		return newFolderStr;
	}	

	/**
	 * On success, stores the lock token under the encoded path in XFUtil and registers with the
	 * shared updater. Any Throwable is printed and turned into false.
	 */
	public synchronized boolean lock() throws IOException {
		init();
		if (verbose)
			System.err.println("[DavFileObject].lock()");
		try {
			if (verbose)
				System.err.println("[DavFileObject].lock() cachedResource.lockMethod() " + "" + "isInVersioningScope");
			boolean lockSuccess = resource.lock();
			if (lockSuccess) {
				XFUtil.putLockToken(XFUtil.encodePath(resource.getHttpURL().getPath()), getLockToken());
				getLockTokenUpdater().register(this);
			}
			return lockSuccess;
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
	}

	public synchronized void release() throws HttpException, IOException {
		init();
		if (verbose)
			System.err.println("[DavFileObject].release()");
		// The key is computed before releasing, so it matches the one stored by lock.
		String key = XFUtil.encodePath(resource.getHttpURL().getPath());
		// Unregistering and removing the token happen only when the server confirms the release.
		// Exceptions propagate, unlike in lock.
		if (resource.releaseLock()) {
			getLockTokenUpdater().unregister(this);
			XFUtil.removeLockToken(key);
		}
	}

	/**
	 * Unlike release, this leaves the XFUtil token table and the updater registration unchanged.
	 * Any Throwable becomes false.
	 */
	public boolean unlock() throws IOException {
		init();
		if (verbose)
			System.err.println("[DavFileObject].unlock()");
		try {
			return resource.unlock();
		} 
		catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
	}
    
    /**
     * Directories with column type 0 to 4 get the icon named "coltype" plus that number.
     * Everything else, including errors (-1), gets null. Each isDirectory and getColType call
     * takes its own resource copy.
     */
    public Icon getIcon() {
        if(verbose) {
            System.err.println("[NosFileObject] getIcon()");
            System.err.println("[NosFileObject] \tisDirectory : " + isDirectory());
            System.err.println("[NosFileObject] \tcolType : " + getColType());
        }
        if(isDirectory()) {
            switch(getColType()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    return IconLoader.getIcon("coltype" + getColType());
                default:
                	return null;                        
            }
        }
        else {
        	return null;
        }
    }
    
	/**
	 * Reads the first lock from the copied lock discovery and returns the part after the first
	 * colon. For example "opaquelocktoken:abc-123" gives "abc-123". No lock, no token, or no colon
	 * yields null.
	 */
	public String getLockToken() {
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DavResource res = getRes();
		if (res == null)
			return null;
		Lock[] locks = null;
		try {
			locks = res.getLocks();
		} finally {
			closeRes(res);
		}
		if (locks == null || locks.length == 0)
			return null;

		Lock lock = locks[0];
		if (lock == null)
			return null;

		String lockToken = lock.getLockToken();
		if (lockToken == null)
			return null;

		String[] contents = lockToken.split(":");
		if (contents.length < 2)
			return null;

		return contents[1];
	}
	
	/**
	 * Keeps one updater per AppContext under a fixed key, created and started on first use. The
	 * method is static synchronized, so two threads cannot both start an updater.
	 */
	private static synchronized LockTokenUpdater getLockTokenUpdater() {
		String key = "tf.lock.updater";
        AppContext context = AppContext.getAppContext();
        LockTokenUpdater updater = (LockTokenUpdater) context.get(key);
        if (updater == null) {
        	updater = new LockTokenUpdater();
            context.put(key, updater);
            updater.start();
        }
        return updater;
	}
	

    /**
     * Returns the class-wide handler, which is null when none was installed.
     */
    public CustomFileCacheHandler getCacheHandler() {
        if (cacheHandler == null)
            cacheHandler = getStaticCacheHandler();
        return cacheHandler;
	}

    public static FileBaseCacheHandler getDefaultCacheHandler() {
        return defaultCacheHandler;
    }
    /**
     * Reinstalls the handler built at class load, even on systems where caching was not enabled at
     * startup.
     */
    public static void setDefaultCacheHandler() {
        NosFileObject.cacheHandler = defaultCacheHandler;
    }
    private static CustomFileCacheHandler getStaticCacheHandler() {
        return cacheHandler;
	}

	/**
	 * Replaces the handler for every instance, because the field is static.
	 */
	public static void setCacheHandler(CustomFileCacheHandler handler) {
		NosFileObject.cacheHandler = handler;
	}
	
	public static int getMaxFileSize() {
		return maxFileSize;
	}

	/**
	 * Changes the limit for all instances; no range check is applied here.
	 */
	public static void setMaxFileSize(int maxFileSize) {
		NosFileObject.maxFileSize = maxFileSize;
	}



}
