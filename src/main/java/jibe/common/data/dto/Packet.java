package jibe.common.data.dto;

import java.util.HashMap;
import java.util.Map;

import jibe.common.data.datatype.MessageListType;
import jibe.common.data.datatype.MobileType;
import jibe.common.util.RequestContext;

/**
 * Data container to hold all of the required params for communication between the network and applications
 */
public class Packet {

	public static final short MESSAGE_DELIMITER = -1;
	/**
	 * Params are key-value pairs.<BR>
	 * Key reference params:<BR>
	 * <b>message_list_type</b> = name of the message list type.<BR>
	 */
	private Map<String, String> params = new HashMap<String, String>();

	private boolean compressed = false;
	private String appId = "0";
	private String appVersion = "0";

	private int requestId;

	private long userId;

	private MobileType mobileType;

	private byte[] payload;

	private int payloadItemCount;

	private long ts;

	private String auth;

	private long nonce;

	public Packet(long userId, MobileType mobileType, int requestId, int payloadItemCount, byte[] payload) {
		this.requestId = requestId;
		this.userId = userId;
		this.mobileType = mobileType;
		this.payload = payload;
		this.payloadItemCount = payloadItemCount;
		applyContextRequestId();
	}

	/**
	 * Use this constructor if you want to add any param values.
	 */
	public Packet(long userId, MobileType mobileType, int requestId, Map<String, String> params, int payloadItemCount, byte[] payload) {
		this.userId = userId;
		this.mobileType = mobileType;
		this.requestId = requestId;

		this.payload = payload;
		if (params == null) {
			this.params = new HashMap<String, String>();
		} else {
			this.params = params;
		}

		this.payloadItemCount = payloadItemCount;
		applyContextRequestId();
	}

	/**
	 * Use this constructor if you want to add any param values and set the compressed flag.
	 */
	public Packet(long userId, MobileType mobileType, int requestId, Map<String, String> params, boolean compress, int payloadItemCount, byte[] payload) {
		this.userId = userId;
		this.mobileType = mobileType;
		this.requestId = requestId;
		this.compressed = compress;
		this.payload = payload;
		if (params == null) {
			this.params = new HashMap<String, String>();
		} else {
			this.params = params;
		}

		this.payloadItemCount = payloadItemCount;
		applyContextRequestId();
	}

	/**
	 * Use this constructor if you want to set the Message List Type param.
	 */
	public Packet(long userId, MobileType mobileType, int requestId, MessageListType messageListType, int payloadItemCount, byte[] payload) {
		this.userId = userId;
		this.mobileType = mobileType;
		this.requestId = requestId;

		this.payload = payload;
		this.payloadItemCount = payloadItemCount;
		applyContextRequestId();

		this.params = new HashMap<String, String>();
		this.params.put("message_list_type", messageListType.name());
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public void setMobileType(MobileType mobileType) {
		this.mobileType = mobileType;
	}

	public void setPayloadItemCount(int payloadItemCount) {
		this.payloadItemCount = payloadItemCount;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	// Falls back to the request id of the current request context when none was given
	private void applyContextRequestId() {
		if (requestId <= 0) {
			RequestContext rc = RequestContext.get();

			if (rc != null) {
				requestId = rc.getPacketRequestId();
			}
		}
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public MobileType getMobileType() {
		return mobileType;
	}

	public byte[] getPayload() {
		return payload;
	}

	public int getRequestId() {
		return requestId;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public int getPayloadItemCount() {
		return payloadItemCount;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public long getNonce() {
		return nonce;
	}

	public void setNonce(long nonce) {
		this.nonce = nonce;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Get the Message List Type param. If no param is set, then null is returned.
	 * 
	 * @return maybe null
	 */
	public MessageListType getMlt() {
		String msgListTypeValue = params.get("message_list_type");
		return msgListTypeValue != null ? MessageListType.fromName(msgListTypeValue) : null;
	}

	@Override
	public String toString() {
		return new StringBuilder("Packet [userId=").append(userId).append(", auth=").append(auth).append(", appId=").append(appId).append(", appVersion=")
				.append(appVersion).append(", isCompressed=").append(compressed).append(", mobileType=").append(mobileType).append(", nonce=").append(nonce)
				.append(", params=").append(params).append(", payloadSize=").append(payload == null ? 0 : payload.length).append(", payloadItemCount=")
				.append(payloadItemCount).append(", requestId=").append(requestId).append(", ts=").append(ts).append("]").toString();
	}

}
