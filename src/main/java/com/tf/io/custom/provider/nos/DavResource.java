package com.tf.io.custom.provider.nos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.webdav.lib.Lock;
import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.WebdavException;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.WebdavState;
import org.apache.webdav.lib.methods.DepthSupport;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;
import org.apache.webdav.lib.properties.ResourceTypeProperty;

/**
 * A WebDAV resource of the online storage (NOS) server, with plain get/set names for the
 * properties {@link NosFileObject} copies and the NOS-only properties, which are kept here:
 * readable, writable and editable are true unless set otherwise.
 */
public class DavResource extends WebdavResource {
	private boolean editable = true;
	private boolean readable = true;
	private boolean writable = true;
	private int colType;
	private String sharedBy;
	private String sharedWith;
	private String permissions;
	private String version;

	/**
	 * @param url the resource's URL, with the user info to send
	 * @param action which properties to read now, one of WebdavResource's NOACTION .. ALL
	 * @param depth the depth of that read
	 */
	public DavResource(HttpURL url, int action, int depth) throws HttpException, IOException {
		super(url, action, depth);
	}

	/** A child found by a listing, sharing the client of its parent. */
	protected DavResource(HttpClient client) {
		super(client);
	}

	/** Asks the server whether the resource is there. */
	public boolean exists() {
		try {
			return headMethod();
		} catch (IOException e) {
			throw new WebdavException(e);
		}
	}

	/** The names of the children, from one depth-1 PROPFIND. */
	public String[] listNames() throws IOException {
		DavResource[] children = listResources();
		String[] names = new String[children.length];
		for (int i = 0; i < children.length; i++)
			names[i] = children[i].getDisplayName();
		return names;
	}

	/**
	 * The children with their properties, from one depth-1 PROPFIND. Each child's URL is made from
	 * the href the server gives it, with this resource's user info: Slide's own listing gives a
	 * folder answered as "name/" the URL of its parent.
	 */
	public DavResource[] listResources() throws IOException {
		Enumeration responses = propfindMethod(getPath(), DepthSupport.DEPTH_1);
		String self = withoutSlash(httpURL.getEscapedPath());
		List<DavResource> children = new ArrayList<DavResource>();
		while (responses.hasMoreElements()) {
			ResponseEntity response = (ResponseEntity) responses.nextElement();
			String href = response.getHref();
			if (!href.startsWith("/"))
				href = URIUtil.getPath(href);
			if (withoutSlash(href).equals(self))
				continue;
			HttpURL url = (httpURL instanceof HttpsURL) ? new HttpsURL(httpURL.getRawURI()) : new HttpURL(httpURL.getRawURI());
			url.setRawAuthority(httpURL.getRawAuthority());
			url.setEscapedPath(href);
			DavResource child = new DavResource(client);
			child.setHttpURL(url, NOACTION, DepthSupport.DEPTH_0);
			Enumeration properties = response.getProperties();
			while (properties.hasMoreElements())
				child.processProperty((Property) properties.nextElement());
			if (child.getDisplayName() == null || child.getDisplayName().trim().length() == 0)
				child.setDisplayName(URIUtil.decode(URIUtil.getName(withoutSlash(href))));
			children.add(child);
		}
		return children.toArray(new DavResource[0]);
	}

	private static String withoutSlash(String path) {
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	/** Writes the text as the resource's content; true when the server took it. */
	public boolean putContent(String content) throws IOException {
		return putMethod(content);
	}

	public boolean delete() throws IOException {
		return deleteMethod();
	}

	public boolean makeCollection() throws IOException {
		return mkcolMethod();
	}

	/**
	 * Moves the resource.
	 * @param destination the unescaped URL or path to move to
	 */
	public boolean moveTo(String destination) throws IOException {
		return moveMethod(getPath(), destination);
	}

	/** Reads the locks on the resource from the server, for isLocked. */
	public void refreshLockInfo() throws IOException {
		setLockDiscovery(lockDiscoveryPropertyFindMethod());
	}

	/** Locks the resource for this client; its token is kept with this resource's client. */
	public boolean lock() throws IOException {
		return lockMethod();
	}

	/** Releases the lock this client took through this resource; false when it holds none. */
	public boolean releaseLock() throws IOException {
		setClient();
		if (((WebdavState) client.getState()).getLock(getPath()) == null)
			return false;
		return unlockMethod();
	}

	/** Frees the lock found on the resource, whoever took it; false when there is none. */
	public boolean unlock() throws IOException {
		Lock[] locks = getLocks();
		if (locks == null || locks.length == 0)
			return false;
		return unlockMethod(getPath(), locks[0].getOwner());
	}

	/** The locks on the resource, as the server reports them now. */
	public Lock[] getLocks() {
		try {
			LockDiscoveryProperty discovery = lockDiscoveryPropertyFindMethod();
			return (discovery == null) ? null : discovery.getActiveLocks();
		} catch (IOException e) {
			throw new WebdavException(e);
		}
	}

	public String getContentType() {
		return getGetContentType();
	}

	public void setDisplayName(String displayName) {
		super.setDisplayName(displayName);
	}

	public long getContentLength() {
		return getGetContentLength();
	}

	public void setContentLength(long contentLength) {
		setGetContentLength(contentLength);
	}

	public String getETag() {
		return getGetEtag();
	}

	public void setETag(String eTag) {
		setGetEtag(eTag);
	}

	public long getLastModified() {
		return getGetLastModified();
	}

	public void setLastModified(long lastModified) {
		setGetLastModified(lastModified);
	}

	public void setCreationDate(long creationDate) {
		super.setCreationDate(creationDate);
	}

	public boolean isHidden() {
		return getIsHidden();
	}

	public void setHidden(boolean hidden) {
		setIsHidden(hidden);
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setResourceType(ResourceTypeProperty resourceType) {
		super.setResourceType(resourceType);
	}

	public void setLockDiscovery(LockDiscoveryProperty lockDiscovery) {
		super.setLockDiscovery(lockDiscovery);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isReadable() {
		return readable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public int getColType() {
		return colType;
	}

	public void setColType(int colType) {
		this.colType = colType;
	}

	public String getSharedBy() {
		return sharedBy;
	}

	public void setSharedBy(String sharedBy) {
		this.sharedBy = sharedBy;
	}

	public String getSharedWith() {
		return sharedWith;
	}

	public void setSharedWith(String sharedWith) {
		this.sharedWith = sharedWith;
	}

	public String getPermissions() {
		return permissions;
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
