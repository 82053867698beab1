package jibe.sdk.client.session.rtp;

import jibe.sdk.client.session.Format;
import jibe.sdk.client.session.Media;

/**
 * Specific media to handle RTP packets.
 */
public class RtpMedia extends Media {
	private int payload;
	
	/**
	 * Creates a RtpMedia object that will be sent to the remote party.
	 * @param name The media type. Either "audio" or "video".
	 * @param payload The format.
	 */
	public RtpMedia(String name, int payload){
		super();
		setName(name);
		setProtocol("RTP/AVP");
		setFormats(new Format[]{ new Format(String.valueOf(payload)) });
		setDirection(DIRECTION_SEND_RECEIVE);
		setMediaDataHandling(Media.MEDIA_DATA_HANDLING_CLIENT);
		this.payload = payload;
	}
	
	public RtpMedia(Media copy){
		super(copy);
		setProtocol(copy.getProtocol());
		setFormats(copy.getFormats());
		// The first format must exist and be numeric, or construction throws.
		this.payload = Integer.parseInt(getFormats()[0].getFormat());
	}
	
	/**
	 * Returns the payload value.
	 * @return
	 */
	public int getPayload(){
		return payload;
	}
	
	/**
	 * This searches every rtpmap parameter for a value starting with "<payload> " and returns the
	 * text before the first '/'. For example, "8 PCMA/8000" gives "PCMA".
	 */
	public String getCodec(int payload){
		String[] values = getParameterValues("rtpmap");
		String r = payload+" ";
		for(int i = 0 ; values != null && i < values.length ; i++){
			String potential = values[i];
			if(!potential.startsWith(payload+" "))
				continue;
			int index = potential.indexOf('/');
			if(index < 0) return potential.substring(r.length());
			else return potential.substring(r.length(), index);
		}
		return null;
	}
	
	@Override
	public void setDirection(int direction){
		// Stale direction attributes are cleared so they cannot contradict the new direction.
		removeParameter("recvonly");
		removeParameter("sendonly");
		removeParameter("inactive");
		super.setDirection(direction);
	}
}
