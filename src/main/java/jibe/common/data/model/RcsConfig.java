/*
 * Holds one subscriber's RCS configuration: its own MSISDN, IMSI, credentials and local overrides,
 * plus a linked RcsConfigProfile that supplies most connection settings. Getters such as
 * getSipProxy, getPassword, getPhoneContext and getXdmsLogin return the local value when it is
 * non-empty, and otherwise fall back to the profile; with no profile they return null. The
 * username, private URI, XDMS login and XDMS password pass through replaceVariables, which puts
 * the MSISDN, minus any leading '+', in place of the placeholder token. Use setProfile rather than
 * setting the profile alone, because it also keeps profileCode in step. The boolean getters return
 * false when no profile is set.
 */
package jibe.common.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jibe.common.util.CommonStringUtil;

public class RcsConfig extends AbstractEntity implements Serializable {

    /**
     * The pattern is literal and case-insensitive, so the '$' signs are plain characters rather
     * than regex anchors, and any casing of the token matches.
     */
    private static final Pattern variablePattern = Pattern.compile("$msisdn$", Pattern.LITERAL | Pattern.CASE_INSENSITIVE);
    
    private static final Pattern imsiVariablePattern = Pattern.compile("$imsi$", Pattern.LITERAL | Pattern.CASE_INSENSITIVE);
    
    private String internalPrivateUri;
    private String internalXdmsLogin;
    private String internalPhoneContext;

    private String  sipProxy;

    /**
     * This is the shared source of defaults; most proxy getters below read it and return null or
     * false when it is null.
     */
    private RcsConfigProfile profile;

    /**
     * setProfile keeps this in step with profile, so the code is available even where only the
     * code is printed, as in toString.
     */
    private String profileCode;

    private List<RcsConfigProfile> profileList;

	/**
     * MSISDN
     */
    private String msisdn;

    /**
     * Device IMSI
     */
    private String imsi;
    
    /**
     * Password
     */
    private String internalPassword;
    
    /**
     * Last Profile timestamp
     */
    private long profileTimestampLong = 0L;


	/**
     * Store the video frame rate
     */
    private String videoFramerate = "15";

    /**
     * Store the video resolution
     */
    private String videoResolution = "176x144";

    /**
     * Store the video encoder
     */
    private String videoEncoder = "H264";
    
    /**
     * Store the video bitrate
     */
    private String videoBitrate = "64000";
    
    /**
     * Store the audio codec
     */
    private String audioCodec = "PCMU";
    
	private String validity = "1728000";


    public RcsConfig() {
    }

    /**
     * The profile must not be null here, since getAudioCodec is called on it before setProfile.
     * The codec is copied once, so later changes to the profile's codec do not reach this config.
     */
    public RcsConfig(String msisdn, String password, RcsConfigProfile profile) {
        this.msisdn = msisdn;
        this.internalPassword = password;
        this.audioCodec = profile.getAudioCodec();
        this.setProfile(profile);
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getInternalPassword() {
        return internalPassword;
    }

    public void setInternalPassword(String internalPassword) {
        this.internalPassword = internalPassword;
    }

    
    public String getInternalPrivateUri() {
		return internalPrivateUri;
	}

	public void setInternalPrivateUri(String internalPrivateUri) {
		this.internalPrivateUri = internalPrivateUri;
	}
	
	public String getInternalXdmsLogin() {
		return internalXdmsLogin;
	}

	public void setInternalXdmsLogin(String internalXdmsLogin) {
		this.internalXdmsLogin = internalXdmsLogin;
	}
	
	public String getInternalPhoneContext() {
		return internalPhoneContext;
	}

	public void setInternalPhoneContext(String internalPhoneContext) {
		this.internalPhoneContext = internalPhoneContext;
	}

	public String getVideoFramerate() {
        return videoFramerate;
    }

    public void setVideoFramerate(String videoFramerate) {
        this.videoFramerate = videoFramerate;
    }

    public String getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(String videoResolution) {
        this.videoResolution = videoResolution;
    }

    public String getVideoEncoder() {
        return videoEncoder;
    }

    public void setVideoEncoder(String videoEncoder) {
        this.videoEncoder = videoEncoder;
    }
    
    public String getVideoBitrate() {
		return videoBitrate;
	}

	public void setVideoBitrate(String videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	public RcsConfigProfile getProfile() {
        return profile;
    }

    public void setProfile(RcsConfigProfile profile) {
        this.profile = profile;
        // Clearing the profile also clears the code, so after this setter the two always agree.
        setProfileCode((profile != null) ? profile.getCode() : null);
    }

    public String getProfileCode() {
        return profileCode;
    }

    public void setProfileCode(String profileCode) {
        this.profileCode = profileCode;
    }

    public List<RcsConfigProfile> getProfileList() {
        return profileList;
    }

    public void setProfileList(List<RcsConfigProfile> profileList) {
        this.profileList = profileList;
    }

    // Profile proxy getters
    public String getName() {
        return (profile != null) ? profile.getName() : null;
    }

    public String getUsername() {
        // The profile's username has its placeholder replaced. With MSISDN "+123", "sip:$msisdn$"
        // becomes "sip:123".
        return (profile != null) ? replaceVariables(profile.getUsername() , this) : null;
    }

    public String getPrivateUri() {
    	// A null or empty override yields "" and does not fall back to the profile's own private
    	// URI.
    	return (CommonStringUtil.isEmpty(internalPrivateUri)) ? "" : replaceVariables(internalPrivateUri , this);
    }

    public void setPrivateUri(String privateUri) {
    	setInternalPrivateUri(privateUri);
    }

    public String getPassword() {
    	// A non-empty override wins; otherwise the profile's password is used, or null when there
    	// is no profile. Unlike the XDMS password, no placeholder substitution is applied.
    	return (!CommonStringUtil.isEmpty(internalPassword)) ? internalPassword :
    		(profile != null) ? profile.getPassword() : null;
    }

    public void setPassword(String password) {
        setInternalPassword(password);
    }

    public String getDomain() {
        return (profile != null) ? profile.getDomain() : null;
    }

    public String getSipProxy() {
        // The fallback order is the local proxy first, then the profile's proxy, then null.
        return(!CommonStringUtil.isEmpty(sipProxy)) ? sipProxy :
        	(profile != null) ? profile.getSipProxy() : null;
    }

    public void setSipProxy(String sipProxy) {
    	this.sipProxy = sipProxy;
    }

    public String getLocalSipPort() {
        return (profile != null) ? profile.getLocalSipPort() : null;
    }

    public String getLocalRtpPort() {
        return (profile != null) ? profile.getLocalRtpPort() : null;
    }

    public String getXdmsServer() {
        return (profile != null) ? profile.getXdmsServer() : null;
    }

    public String getXdmsLogin() {
        // The override is chosen first, then the profile's login. Substitution runs only on a
        // non-null result, so a config with no login and no profile returns null.
        String xdmsLogin = (!CommonStringUtil.isEmpty(internalXdmsLogin)) ? internalXdmsLogin :
        	(profile != null) ? profile.getXdmsLogin() : null;
        return xdmsLogin != null ? replaceVariables(xdmsLogin , this) : null;
    }

    public void setXdmsLogin(String xdmsLogin) {
        setInternalXdmsLogin(xdmsLogin);
    }

    public String getPhoneContext() {
    	return (!CommonStringUtil.isEmpty(internalPhoneContext)) ? internalPhoneContext :
    		(profile != null) ? profile.getPhoneContext() : null;
    }

    public void setPhoneContext(String phoneContext) {
    	this.setInternalPhoneContext(phoneContext);
    }

    public String getXdmsPassword() {
        // The profile's XDMS password goes through the same MSISDN substitution as the username.
        return (profile != null) ? replaceVariables(profile.getXdmsPassword() , this) : null;
    }

    public boolean isTcpEnabled() {
        return (profile != null) ? profile.isTcpEnabled() : false;
    }

    public boolean isPresenceEnabled() {
        return (profile != null) ? profile.isPresenceEnabled() : false;
    }

	/**
	 * This method is static and reads the MSISDN from the config it is given. Both that MSISDN and
	 * src must be non-null for the calls below. Only the MSISDN token is replaced here.
	 */
	public static String replaceVariables(String src, RcsConfig config) {
		//Remove prefix '+' from msisdn
		String normalizedMsisdn = config.getMsisdn();
		if(normalizedMsisdn.startsWith("+")) {
			// At most one leading '+' is removed, so "+123" becomes "123".
			normalizedMsisdn = normalizedMsisdn.substring(1);
		}

		/* msisdn variable */
		Matcher matcher = variablePattern.matcher(src);
		// quoteReplacement stops a '$' or '\' in the MSISDN from being read as a group reference
		// in the replacement.
		return matcher.replaceAll(Matcher.quoteReplacement(normalizedMsisdn));
	}

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }
    
    public String getValidity() {
		return validity;
	}
    
    public void setValidity(String validity) {
		this.validity = validity;
	}
    
    public void setRcsConfigVersion(int version) {
		// This writes the version field inherited from AbstractEntity.
		this.setVersion(version);
	}

	public long getProfileTimestampLong() {
		return profileTimestampLong;
	}

	public void setProfileTimestampLong(long profileTimestampLong) {
		this.profileTimestampLong = profileTimestampLong;
	}
	
	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	@Override
    public String toString() {
        // Only the MSISDN and the profile code are printed; credentials and overrides are left
        // out.
        return "RcsConfig [msisdn=" + msisdn + ", profile=" + profileCode + "]";
    }
}
