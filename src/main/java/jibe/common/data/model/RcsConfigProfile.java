/*
 * Plain data holder for a reusable set of connection settings: username, domain, SIP proxy, ports,
 * transport, XDMS server and credentials, phone context, feature flags, audio codec and two
 * service URIs. RcsConfig links to one profile and reads these values as fallbacks when its own
 * overrides are empty. Setters store their values without validation. The group-server and
 * store-and-forward URIs start at the class constants, while the other fields start as null or
 * false until set.
 */
package jibe.common.data.model;

public class RcsConfigProfile extends AbstractEntity {
    public static final String JLOCAL = "JLOCAL"; 
    /**
     * This is the initial value of groupServerUri for each new profile; STORE_FORWARD_URI_DEFAULT
     * plays the same role for storeForwardUri.
     */
    public static final String GROUP_SERVER_URI_DEFAULT = "sip:conference@rcs.example";
    public static final String STORE_FORWARD_URI_DEFAULT = "sip:rcse-standfw@rcs.example";

    /**
     * RcsConfig.setProfile copies this into RcsConfig.profileCode.
     */
    private String code;
    private boolean isJibe;
    private String name;
    /**
     * The value may contain the MSISDN placeholder, which RcsConfig.getUsername substitutes.
     */
    private String username;
    /**
     * RcsConfig.getPrivateUri does not read this field; it uses only the config's own override.
     */
    private String privateUri;
    /**
     * RcsConfig.getPassword returns this only when the config has no non-empty password of its
     * own.
     */
    private String password;
    private String domain;
    private String sipProxy;
    private String localSipPort;
    private String sipTransport;
    private String localRtpPort;
    private String xdmsServer;
    private String xdmsLogin;
    /**
     * RcsConfig.getXdmsPassword returns this after MSISDN substitution.
     */
    private String xdmsPassword;
    private boolean presenceEnabled;
    private boolean tcpEnabled;
    /**
     * The three-argument RcsConfig constructor copies this value once.
     */
    private String audioCodec;
    /**
     * RcsConfig.getPhoneContext uses this value when the config's own phone context is empty.
     */
    private String phoneContext;
    private String groupServerUri = GROUP_SERVER_URI_DEFAULT;
    private String storeForwardUri = STORE_FORWARD_URI_DEFAULT;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isJibe() {
        return isJibe;
    }

    public void setJibe(boolean isJibe) {
        this.isJibe = isJibe;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPrivateUri() {
        return privateUri;
    }

    public void setPrivateUri(String privateUri) {
    	this.privateUri = privateUri;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getSipProxy() {
        return sipProxy;
    }

    public void setSipProxy(String sipProxy) {
        this.sipProxy = sipProxy;
    }

    public String getLocalSipPort() {
        return localSipPort;
    }

    public void setLocalSipPort(String localSipPort) {
        this.localSipPort = localSipPort;
    }

    public String getLocalRtpPort() {
        return localRtpPort;
    }

    public void setLocalRtpPort(String localRtpPort) {
        this.localRtpPort = localRtpPort;
    }

    public String getXdmsServer() {
        return xdmsServer;
    }

    public void setXdmsServer(String xdmsServer) {
        this.xdmsServer = xdmsServer;
    }

    public String getXdmsLogin() {
        return xdmsLogin;
    }

    public void setXdmsLogin(String xdmsLogin) {
        this.xdmsLogin = xdmsLogin;
    }

    public String getXdmsPassword() {
        return xdmsPassword;
    }

    public void setXdmsPassword(String xdmsPassword) {
        this.xdmsPassword = xdmsPassword;
    }

    public boolean isPresenceEnabled() {
        return presenceEnabled;
    }

    public void setPresenceEnabled(boolean presenceEnabled) {
        this.presenceEnabled = presenceEnabled;
    }

    public boolean isTcpEnabled() {
        return tcpEnabled;
    }

    public void setTcpEnabled(boolean tcpEnabled) {
        this.tcpEnabled = tcpEnabled;
    }

    public String getSipTransport() {
        return sipTransport;
    }

    public void setSipTransport(String sipTransport) {
        this.sipTransport = sipTransport;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public String getPhoneContext() {
		return phoneContext;
	}

	public void setPhoneContext(String phoneContext) {
		this.phoneContext = phoneContext;
	}

    public String getGroupServerUri() {
		return groupServerUri;
	}

	public void setGroupServerUri(String groupServerUri) {
		this.groupServerUri = groupServerUri;
	}
	
	public String getStoreForwardUri() {
		return storeForwardUri;
	}

	public void setStoreForwardUri(String storeForwardUri) {
		this.storeForwardUri = storeForwardUri;
	}

	@Override
    public String toString() {
        // Every field is listed, including password and xdmsPassword, which appear as they are
        // stored.
        return "RcsConfigProfile [code=" + code + ", isJibe=" + isJibe + ", name="
                + name + ", username=" + username + ", privateUri=" + privateUri
                + ", password=" + password + ", domain=" + domain + ", sipProxy="
                + sipProxy + ", localSipPort=" + localSipPort + ", sipTransport=" + sipTransport
                + ", localRtpPort=" + localRtpPort + ", xdmsServer=" + xdmsServer
                + ", xdmsLogin=" + xdmsLogin + ", xdmsPassword=" + xdmsPassword
                + ", presenceEnabled=" + presenceEnabled + ", tcpEnabled=" + tcpEnabled
                + ", audioCodec=" + audioCodec + ", phoneContext=" + phoneContext
                + ", groupServerUri=" + groupServerUri + ", storeForwardUri=" + storeForwardUri + "]";
    }
}
