package com.dorrarel.mathsmash.activity;

public class Constants {

	/** Jibe app id */
	public static final String APP_ID     = "";	
	/** Jibe app secret */
	public static final String APP_SECRET = "";
	
	/** Flurry key for statistics purpose */
	public static final String FLURRY_ID = "";
	
	/** Used to specify whether this activity is sender to invoke a call */
	public static final String IS_SENDER = "IS_SENDER";
	
	/** Max bytes per datagram packet */
	public static final int PACKET_SIZE = 1024;
}
