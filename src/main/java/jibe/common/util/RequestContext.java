/*
 * Holds per-request values (version, locale, user id, packet and server request ids, application
 * name) in a plain bean, and binds one instance to the current thread through a static
 * ThreadLocal. Code handling a request calls set at the start, reads the context anywhere on the
 * same thread with get, and calls remove at the end so the thread no longer holds it.
 */
package jibe.common.util;

import java.util.Locale;

/**
 * Per-thread request context holding things like Server Request ID
 * and Application Name.
 * 
 *
 */
public class RequestContext {
    
    /**
     * Each thread sees only its own value, and get returns null on a thread where set has not been
     * called.
     */
    private static ThreadLocal<RequestContext> current = new ThreadLocal<RequestContext>();
    public static RequestContext get() { return current.get(); }
    public static void set(RequestContext ctx) { current.set(ctx); }
    /**
     * Returns the context that was bound, or null, and then clears the binding; on pooled threads
     * this keeps the next task from seeing a stale context.
     */
    public static RequestContext remove(){
    	RequestContext ctx = get();
    	current.remove();
    	return ctx;
    }
	
    private String version;
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }

    /**
     * Captured from the JVM default when the no-argument constructor is used; the full constructor
     * overwrites it with whatever locale is passed, including null.
     */
    private Locale locale = Locale.getDefault();
    public Locale getLocale() { return locale; }
    public void setLocale(Locale locale) { this.locale = locale; }

    private long userId;
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }

    private int packetRequestId = 0;
    public int getPacketRequestId() { return packetRequestId; }
    public void setPacketRequestId(int packetRequestId) { this.packetRequestId = packetRequestId; }

    private String serverRequestId = null; //Server Request Id
    public String getServerRequestId() { return serverRequestId; }
    public void setServerRequestId(String id) { this.serverRequestId = id; }
    
    private String applicationName;
    public String getApplicationName() { return applicationName; }
    public void setApplicationName(String applicationName) { this.applicationName = applicationName; }

    public RequestContext() {}
    
    /**
     * Construct with all values
     * 
     * @param version
     * @param locale
     * @param userId
     * @param packetRequestId
     * @param serverRequestId
     * @param applicationName
     */
    public RequestContext(String version, Locale locale, long userId, int packetRequestId, String serverRequestId, String applicationName){
    	this.version = version;
    	this.locale = locale;
    	this.userId = userId;
    	this.packetRequestId = packetRequestId;
    	this.serverRequestId = serverRequestId;
    	this.applicationName = applicationName;
    }
    
	@Override
	public String toString() {
		return "RequestContext [version=" + version + ", locale=" + locale + ", userId=" + userId + ", packetRequestId="
				+ packetRequestId + ", serverRequestId=" + serverRequestId + ", applicationName=" + applicationName
				+ "]";
	}
	
	
}
