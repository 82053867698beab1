/*
 * Keeps a contact's capabilities as a list of service tag strings plus online and known-in-network
 * flags, and turns that list into SIP header text. Every setter goes through setSupported, which
 * adds a tag at most once or removes it, and every query is a contains check on the same list.
 * toHeaderString reads the list through the query methods and getIariValue to build a
 * semicolon-separated feature list, and common intersects two capability sets.
 */
package com.brasavik.rcs.capability;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds user's capabilities info.
 */
public class Capabilities {
    /**
     * MMTEL video call capability
     */
    public static final String CS_VIDEO_CAPABILITY = "org.3gpp.cs-videotelephony";

    /**
     * File Transfer capability
     */
    public static final String FILE_SHARING_CAPABILITY = "org.openmobilealliance:File-Transfer";

    /**
     * Instant Messaging capability
     */
    public static final String IM_SESSION_CAPABILITY = "org.openmobilealliance:IM-Session";

    /**
     * Instant Messaging pager mode
     */
    public static final String IM_PAGERMODE_CAPABILITY = "org.openmobilealliance:IM-pager-mode";

    /**
     * Image Share capability
     */
    public static final String IMAGE_SHARING_CAPABILITY = "org.gsma.imageshare";

    /**
     * Video Share capability
     */
    public static final String VIDEO_SHARING_CAPABILITY = "org.gsma.videoshare";

	/**
	 * Together with the voice ICSI, this bare tag also counts as video calling support in
	 * isMMTelVideoCallSupported.
	 */
	public static final String VIDEO_CAPABILITY = "video";
    
	public static final String RCSE_CAPAILITY_PRESENCE_CAPABILITY = "urn%3Aurn-7%3A3gpp-application.ims.iari.rcse.dp";

	public static final String RCSE_SOCIAL_PRESENCE_CAPABILITY = "urn%3Aurn-7%3A3gpp-application.ims.iari.rcse.sp";

	public static final String RCSE_CHAT_CAPABILITY = "urn%3Aurn-7%3A3gpp-application.ims.iari.rcse.im";
	public static final String RCSE_FILETRANSFER_CAPABILITY = "urn%3Aurn-7%3A3gpp-application.ims.iari.rcse.ft";
	public static final String RCS_FILETRANSFER_THUMBNAIL = "urn%3Aurn-7%3A3gpp-application.ims.iari.rcs.ftthumb";

	public static final String RCSE_IMAGE_SHARE_CAPABILITY = "urn%3Aurn-7%3A3gpp-application.ims.iari.gsma-is";

	public static final String RCSE_VIDEO_SHARE_CAPABILITY = "+g.3gpp.cs-voice";
	
	public static final String MMTEL_VOICECALLING_CAPABILITY = "urn%3Aurn-7%3A3gpp-service.ims.icsi.mmtel";

	public static final String MMTEL_VIDEOCALLING_CAPABILITY = "urn%3Aurn-7%3A3gpp-service.ims.icsi.mmtel.video";

	/**
	 * Online status
	 */
	protected boolean mIsOnline;

	/**
	 * Known in network
	 */
	protected boolean mIsKnownInNetwork;

	/**
	 * Capability flags
	 */
	protected List<String> caps;

	/**
	 * Constructor.
	 */
	public Capabilities() {
		mIsOnline = false;
		// A new object starts offline, known in network and with no tags.
		mIsKnownInNetwork = true;
		caps = new ArrayList<String>();
	}
    
	/**
	 * Copies the other object's tags and online flag into a fresh list; known-in-network is set to
	 * true rather than taken from the source.
	 */
	public Capabilities(Capabilities capabilities) {
		mIsKnownInNetwork = true;
		caps = new ArrayList<String>();
		caps.clear();
		caps.addAll(capabilities.caps);
		mIsOnline = capabilities.mIsOnline;
	}

	public boolean isOnline() {
		return mIsOnline;
	}

	public void setIsOnline(boolean val) {
		mIsOnline = val;
	}

	public boolean isKnownInNetwork() {
		return mIsKnownInNetwork;
	}

	public void setIsKnownInNetwork(boolean val) {
		mIsKnownInNetwork = val;
	}

    /**
	 * Returns true if chat is supported
	 *
	 * @return boolean
	 */
	public boolean isRCSeUser(){
		return isChatSupported();
	}


	public boolean isMMTelVoiceCallSupported() {
		return caps.contains(MMTEL_VOICECALLING_CAPABILITY);
	}

	public void setMMTelVoiceCallSupport(boolean val) {
		setSupported(MMTEL_VOICECALLING_CAPABILITY, val);
	}

	public boolean isMMTelVideoCallSupported() {
		// True with the video ICSI alone, or with both the voice ICSI and the bare video tag. For
		// example, a list holding only the voice ICSI and "video" reports video calling without
		// containing the video ICSI.
		return caps.contains(MMTEL_VIDEOCALLING_CAPABILITY)
            || (caps.contains(Capabilities.MMTEL_VOICECALLING_CAPABILITY) && caps.contains(Capabilities.VIDEO_CAPABILITY));
	}

	/**
	 * Both tags are set or cleared together, so the check above follows the value passed here.
	 */
	public void setMMTelVideoCallSupport(boolean val) {
		setSupported(MMTEL_VIDEOCALLING_CAPABILITY, val);         
		setSupported(Capabilities.VIDEO_CAPABILITY, val);
	}

	public boolean isImageSharingSupported() {
		return caps.contains(RCSE_IMAGE_SHARE_CAPABILITY);
	}

	public void setImageSharingSupport(boolean val) {
		setSupported(RCSE_IMAGE_SHARE_CAPABILITY, val);
	}
	public boolean isVideoSharingSupported() {
		return caps.contains(RCSE_VIDEO_SHARE_CAPABILITY);
	}

	public void setVideoSharingSupport(boolean val) {
		setSupported(RCSE_VIDEO_SHARE_CAPABILITY, val);
	}

	public boolean isChatSupported() {
		return caps.contains(RCSE_CHAT_CAPABILITY);
	}
    
	public void setChatSupport(boolean val) {
		setSupported(RCSE_CHAT_CAPABILITY, val);
	}
	
	public boolean isAppToAppSupported() {
		return caps.contains("+g.jibe.app2app");
	}
    
	public void setAppToAppSupported(boolean val) {
		setSupported("+g.jibe.app2app", val);
	}
	
	public boolean isFileTransferSupported() {
		return caps.contains(RCSE_FILETRANSFER_CAPABILITY);
	}

	public void setFileTransferSupport(boolean val) {
		setSupported(RCSE_FILETRANSFER_CAPABILITY, val);
	}

	public boolean isFileTransferThumbnailSupported() {
		return caps.contains(RCS_FILETRANSFER_THUMBNAIL);
	}
    
	public void setFileTransferThumbnailSupported(boolean val) {
		setSupported(RCS_FILETRANSFER_THUMBNAIL, val);
	}

	public boolean isSupported(String service) {
		return caps.contains(service);
	}

	/**
	 * Sets support for a service
	 *
	 * @param service Service ID
	 * @param support Service support flag
	 */
	public void setSupported(String service, boolean support) {
		// Removing an absent tag leaves the list unchanged, and ArrayList.remove drops only the
		// first match.
		if (!support) {
			caps.remove(service);
		} else {
			// The contains check keeps each tag at most once, so repeated calls with true do not
			// grow the list.
			if (!caps.contains(service)) {
				caps.add(service);
			}
		}
	}

	/**
	 * Get the supported service ID's
	 *
	 * @return Service ID list
	 */
	public List<String> getSupportedServiceIdList() {
		// Returns the internal list itself, so adding or removing through it changes this object
		// and what every query reports.
		return caps;
	}

	@Override
	public String toString() {
		return caps.toString();
	}

	/**
	 * Returns true if no capability is set
	 */
	public boolean isEmpty() {
		return caps.isEmpty();
	}

    /**
	 * Tell if there are capabilities related to the iari tag (like ft, im,...)
	 */
	public boolean hasIariCapabilities() {    	
		// Matches the services that getIariValue lists, so the iari-ref value is never empty.
		return (isChatSupported() || isFileTransferSupported() || isImageSharingSupported() || isFileTransferThumbnailSupported());
	}

	public String getIariValue() {
		// Builds a comma-separated list in a fixed order: chat, file transfer, thumbnail, image
		// share. With chat and image share set, the result is the chat tag, a comma, then the
		// image share tag; with none set it is empty.
		StringBuilder iari = new StringBuilder();
        
		if (isChatSupported()) {
			iari.append(Capabilities.RCSE_CHAT_CAPABILITY);
			iari.append(",");
		}
        
		if (isFileTransferSupported()) {
			iari.append(RCSE_FILETRANSFER_CAPABILITY);
			iari.append(",");
		}
        
		if (isFileTransferThumbnailSupported()) {
			iari.append(Capabilities.RCS_FILETRANSFER_THUMBNAIL);
			iari.append(",");
		}
        
		if (isImageSharingSupported()) {
			iari.append(Capabilities.RCSE_IMAGE_SHARE_CAPABILITY);
			iari.append(",");
		}

		// Remove last ','
		if (iari.length() > 0) iari.setLength(iari.length() - 1);
		return iari.toString();
	}
  
	public Capabilities common(Capabilities rhs) {
		// The copy keeps this object's online flag and tag order. Only tags that rhs also reports
		// through isSupported survive, and they are removed through the iterator so the loop stays
		// valid while the list shrinks.
		Capabilities result = new Capabilities(this);
		Iterator<String> it = result.caps.iterator();
        
		while (it.hasNext()) {
			String cap = it.next();
            
			if (!rhs.isSupported(cap)) {
				it.remove();
			}
		} 

		return result;
	}

	/**
	 * Each present feature is appended followed by ';' and the last ';' is cut at the end. For
	 * example, chat plus file transfer gives +g.oma.sip-im, then +g.3gpp.iari-ref with the chat
	 * and file transfer tags in quotes, joined by ';'. With no features the result is empty.
	 */
	public String toHeaderString() {
		StringBuilder header = new StringBuilder();

		if (isAppToAppSupported()) {
			header.append("+g.jibe.app2app");
			header.append(";");
		}
		if (isChatSupported()) {
			header.append("+g.oma.sip-im");
			header.append(";");
		}
		if (isVideoSharingSupported()) {
			header.append(Capabilities.RCSE_VIDEO_SHARE_CAPABILITY);
			header.append(";");
		}
		if (hasIariCapabilities()) {
			header.append("+g.3gpp.iari-ref=\"");
			header.append(getIariValue());
			header.append("\";");
		}
		// Voice and video calling are each advertised only when supported; the video ICSI and
		// the video tag go with video calling.
		if (isMMTelVoiceCallSupported() || isMMTelVideoCallSupported()){
			header.append("+g.3gpp.icsi-ref=\"");			
			if (isMMTelVoiceCallSupported()) header.append(Capabilities.MMTEL_VOICECALLING_CAPABILITY);
			// The comma appears only when both ICSI values are written, so the quoted value is
			// voice ICSI, comma, video ICSI.
			if (isMMTelVoiceCallSupported() && isMMTelVideoCallSupported()) header.append(",");
			// This writes the video ICSI even when video support comes only from the voice ICSI
			// plus the bare video tag.
			if (isMMTelVideoCallSupported()) header.append(Capabilities.MMTEL_VIDEOCALLING_CAPABILITY);
			header.append("\";");
			if (isMMTelVideoCallSupported()) {
				header.append(Capabilities.VIDEO_CAPABILITY);
				header.append(";");
			}
		}
        
		// Drops the ';' left by the last appended feature; skipped when nothing was appended.
		if (header.length() > 0) header.setLength(header.length() - 1);
        
		return header.toString();
	}
	
}
