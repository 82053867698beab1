package com.brasavik.rcs.platform.logger;

import com.brasavik.rcs.logger.LogAppender;

/**
 * Android log appender
 */
public final class AndroidLogAppender extends LogAppender {
	/**
	 * Tag name
	 */
	private String tag = "[RCS]"; 

	/**
	 * Constructor
	 */
	public AndroidLogAppender() {
	}

	/**
	 * Write a log
	 * 
	 * @param tag Tag name
	 * @param level Log level
	 * @param message Message
	 */
	@Override
	public final synchronized void write(String tag, int level, String message) {
		// The caller's tag goes into the message, while this.tag is the Android log tag: tag "Foo"
		// and "hi" give "[Foo]: hi" under "[RCS]".
		String msg = "[" + tag + "]: " + message;
		switch(level) {
			// Level 0 and unknown levels are not written
			case 0:
				break;
			case 1:
				android.util.Log.i(this.tag, msg);
				break;
			case 2:
				android.util.Log.w(this.tag, msg);
				break;
			// Levels 3 and 4 both go to the error log.
			case 3:
				android.util.Log.e(this.tag, msg);
				break;
			case 4:
				android.util.Log.e(this.tag, msg);
				break;
			default:
				break;
		}
	}
}
