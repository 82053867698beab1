package com.brasavik.rcs.platform;

/**
 * Platform exception
 */
public class PlatformException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param error Error message
	 */
	public PlatformException(String error) {
		super(error);
	}
}
