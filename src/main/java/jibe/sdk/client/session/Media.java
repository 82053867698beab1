package jibe.sdk.client.session;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Represents a data stream passed to the network over sockets.
 */
public class Media implements Parcelable {
	/**
	 * Port value that rejects this media.
	 */
	public static final int PORT_REJECT = 0;
	/**
	 * Port value that lets a port be chosen for this media.
	 */
	public static final int PORT_CHOOSE = Integer.MAX_VALUE-1;
	
	/**
	 * Default data handling mode.
	 */
	public static final int MEDIA_DATA_HANDLING_DEFAULT = 0;
	/**
	 * Media packets are handled by the stack.
	 */
	public static final int MEDIA_DATA_HANDLING_STACK = 1;
	/**
	 * Media packets are handled by the client.
	 */
	public static final int MEDIA_DATA_HANDLING_CLIENT = 2;
	
	/**
	 * Sets the direction of the stream to be send only.
	 */
	public static final int DIRECTION_SEND = 1;
	/**
	 * Sets the direction of the stream to be receive only.
	 */
	public static final int DIRECTION_RECEIVE = 1<<1;
	/**
	 * Sets the direction of the stream to be sending and receiving.
	 */
	public static final int DIRECTION_SEND_RECEIVE = DIRECTION_SEND|DIRECTION_RECEIVE;
	/**
	 * Sets the direction of the stream to be inactive (no direction).
	 */
	public static final int DIRECTION_INACTIVE = 0;
	
	private int mediaDataHandling;
	private int direction;
	private String name;
	private String protocol;
	private int localPort;
	private String localInterface;
	private Format formats[];
	/**
	 * Stored flat as name/value pairs: names at even indexes, values at the next odd index. For
	 * example, addParameter("a","b") then addParameter("c") gives [a, b, c, null].
	 */
	private ArrayList<String> parameters;
	/**
	 * The scope is sent across a parcel by ordinal, so it must not be null when writeToParcel
	 * runs.
	 */
	private MediaBandwithScope bandwithScope = MediaBandwithScope.APPLICATION_SPECIFIC;
	private int bandwith = 0;
	
	/**
	 * Creates an empty Media object.
	 */
	public Media() {
		super();
	}
	
	/**
	 * The new object gets its own formats array, but the Format elements are shared. An empty
	 * parameter list is copied as null.
	 */
	public Media(Media toCopy) {
		this.name = toCopy.name;
		this.protocol = toCopy.protocol;
		this.direction = toCopy.direction;
		this.mediaDataHandling = toCopy.mediaDataHandling;
		this.localPort = toCopy.localPort;
		this.localInterface = toCopy.localInterface;
		this.bandwithScope = toCopy.bandwithScope;
		this.bandwith = toCopy.bandwith;
		if(toCopy.formats != null){
			this.formats = new Format[toCopy.formats.length];
			System.arraycopy(toCopy.formats, 0, this.formats, 0, this.formats.length);
		}
		if(toCopy.parameters != null && toCopy.parameters.size() > 0)
			this.parameters = new ArrayList<String>(toCopy.parameters);
	}
	
	/**
	 * Gets the media data handling mode from setting it before.
	 * @return
	 */
	public int getMediaDataHandling() {
		return mediaDataHandling;
	}

	/**
	 * Sets how the data sent is sent and received. 
	 * @param mediaDataHandling
	 */
	public void setMediaDataHandling(int mediaDataHandling) {
		this.mediaDataHandling = mediaDataHandling;
	}

	/**
	 * Gets the name of the media type. Usually audio or video.
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the media type.
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/** 
	 * Gets the protocol used for the stream. Usually "RTP/AVP"
	 * @return
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * Sets the protocol used for the stream.
	 * @param protocol
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * Gets the UDP port that this object claims to control.
	 * @return
	 */
	public int getLocalPort() {
		return localPort;
	}

	/**
	 * Sets the UDP port that this object claims to control.
	 * @param localPort
	 */
	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	/**
	 * Gets the local address to bind to.
	 * @return
	 */
	public String getLocalInterface() {
		return localInterface;
	}

	/**
	 * Sets the local address that this media object listens to.
	 * @param localInterface
	 */
	public void setLocalInterface(String localInterface) {
		this.localInterface = localInterface;
	}

	/**
	 * Gets the formats the stream supports or prefers. It is usually a number.
	 * @return
	 */
	public Format[] getFormats() {
		return formats;
	}

	/**
	 * Sets the supported and/or preferred formats for the stream.
	 * @param formats
	 */
	public void setFormats(Format[] formats) {
		this.formats = formats;
	}

	/**
	 * Gets the direction (one of DIRECTION_SEND, DIRECTION_RECEIVE, DIRECTION_SEND_RECEIVE and DIRECTION_INACTIVE).
	 * @return
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * Sets the direction (one of DIRECTION_SEND, DIRECTION_RECEIVE, DIRECTION_SEND_RECEIVE and DIRECTION_INACTIVE).
	 * @param direction
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Gets the stream bandwith scope. Default value is MediaBandwithScope.APPLICATION_SPECIFIC.
	 * @return
	 */
	public MediaBandwithScope getBandwithScope() {
		return bandwithScope;
	}

	/**
	 * Gets the bandwith set for the stream. Default is 0.
	 * @return
	 */
	public int getBandwith() {
		return bandwith;
	}
	
	/**
	 * Sets the stream bandwith and the bandwith scope.
	 * @param scope
	 * @param bandwith
	 */
	public void setBandwith(MediaBandwithScope scope, int bandwith) {
		this.bandwithScope = scope;
		this.bandwith = bandwith;
	}	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel field for field. A field added in one method
		// must go at the same position in the other.
		dest.writeInt(mediaDataHandling);
		dest.writeString(name);
		dest.writeString(protocol);
		dest.writeInt(localPort);
		dest.writeString(localInterface);
		dest.writeInt(direction);
		// This sends the ordinal, not the name, so both ends must declare the MediaBandwithScope
		// constants in the same order.
		dest.writeInt(bandwithScope.ordinal());
		dest.writeInt(bandwith);
		dest.writeArray(formats);
		dest.writeList(parameters);
	}
	
	public void readFromParcel(Parcel source) {
		mediaDataHandling = source.readInt();
		name = source.readString();
		protocol = source.readString();
		localPort = source.readInt();
		localInterface = source.readString();
		direction = source.readInt();
		bandwithScope = MediaBandwithScope.values()[source.readInt()];
		bandwith = source.readInt();
		
		// readArray returns Object[], so the elements are copied into a Format[]. A null array
		// written on the other side leaves formats unset.
		Object[] objs = source.readArray(getClass().getClassLoader());
		if(objs != null){
			formats = new Format[objs.length];
			System.arraycopy(objs, 0, formats, 0, formats.length);
		}
		
		parameters = (ArrayList<String>) source.readArrayList(getClass().getClassLoader());
	}
	
	public Media(Parcel parcel){
		readFromParcel(parcel);
	}
	
	public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>()
	{
		@Override
		public Media createFromParcel(Parcel source) {
			return new Media(source);
		}

		@Override
		public Media[] newArray(int size) {
			return new Media[size];
		}
	};

	/**
	 * Returns true if the stream is sending.
	 * @return
	 */
	public boolean isSending() {
		// Direction is a bit mask, so SEND_RECEIVE (3) passes both isSending and isReceiving, and
		// INACTIVE (0) passes neither.
		return ((this.direction & DIRECTION_SEND) == DIRECTION_SEND);
	}

	/**
	 * Returns true if the stream is receiving.
	 * @return
	 */
	public boolean isReceiving() {
		return ((this.direction & DIRECTION_RECEIVE) == DIRECTION_RECEIVE);
	}

	/**
	 * Adds a attribute-only parameter.
	 * @param name
	 */
	public final void addParameter(String name) {
		addParameter(name, null);
	}

	/**
	 * Adds a parameter/value couple.
	 * @param name
	 * @param value
	 */
	public final void addParameter(String name, String value) {
		// The list is created on first use. Duplicate names are allowed, and each call appends one
		// more pair.
		if(parameters == null)
			parameters = new ArrayList<String>();
		parameters.add(name);
		parameters.add(value);
	}

	/**
	 * Returns all parameter names.
	 * @return
	 */
	public String[] getParameterNames(){
		// A HashSet removes duplicate names, so the returned order is not the insertion order.
		// With no parameters, an empty array is returned.
		String[] ret;
		if(parameters == null){
			ret = new String[0];
		} else {
			HashSet<String> params = new HashSet<String>();
			for(int i = 0 ; i < parameters.size() ; i+=2)
				params.add(parameters.get(i));
			ret = params.toArray(new String[params.size()]);
		}
		return ret;
	}

	/**
	 * Removes a parameter and all its associated values.
	 * @param name
	 */
	public void removeParameter(String name) {
		int index;
		if(parameters != null)
			for(index = parameters.size() - 2 ; index >= 0 ; index -= 2){
				if(name == null ? parameters.get(index) == null : name.equals(parameters.get(index))){
					parameters.remove(index);
					parameters.remove(index);
				}
			}
	}

	/**
	 * Returns the first parameter with the provided name.
	 * @param name
	 * @return
	 */
	public String getParameterValue(String name){
		if(parameters != null){
			for(int i = 0 ; i < parameters.size() ; i+=2){
				// Only even indexes are compared, and the first match wins. The value returned can
				// be null for an attribute-only parameter.
				if(parameters.get(i).equals(name))
					return parameters.get(i+1);
			}
		}
		return null;
	}
	
	public String[] getParameterValues(String name){
		// This returns null if no parameter was ever added, but an empty array if the list exists
		// with no match, for example after clearParameters.
		if(parameters == null)
			return null;
		List<String> list = new ArrayList<String>();
		for(int i = 0 ; i < parameters.size();i+=2){
			if(parameters.get(i).equals(name))
				list.add(parameters.get(i+1));
		}
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Removes all parameters from this media object.
	 */
	public void clearParameters() {
		// The list object is kept, so later reads see an empty list rather than null.
		if(parameters != null)
			parameters.clear();
	}

	/**
	 * Returns true if the provided parameter value is contained by the provided media object parameter value.
	 * @param m The media object
	 * @param value The value to look for. 
	 * @return
	 */
	public final static boolean containsParameterValue(Media m, String value){
		if(m.parameters == null || m.parameters.size()== 0)
			return false;
		
		// The loop starts at 1 so that only values are scanned. Matching is by substring, so a
		// value "abc" matches "b". Null values are skipped.
		for(int i = 1 ;i  < m.parameters.size() ; i +=2){
			String v = m.parameters.get(i);
			if(v == null) continue;
			
			if(v.contains(value))
				return true;
		}
		return false;
	}
}
