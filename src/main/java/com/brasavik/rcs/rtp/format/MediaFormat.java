package com.brasavik.rcs.rtp.format;

/**
 * Media format
 */
public abstract class MediaFormat {

	private String codecName;

	private int payloadType;

	/**
	 * Constructor
	 * 
	 * @param codecName Codec name
	 * @param payloadType Payload type
	 */
	public MediaFormat(String codecName, int payloadType) {
		this.codecName = codecName;
		this.payloadType = payloadType;
	}

	public String getCodecName() {
		return codecName;
	}

	public int getPayloadType() {
		return payloadType;
	}

	/**
	 * Return the format parameters of this codec.
	 *
	 * @return Format parameters
	 */
	public abstract String[] getFormatParameters();
}
