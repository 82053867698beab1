package com.brasavik.rcs.logger;

/**
 * Log appender
 */
public abstract class LogAppender {

	/**
	 * Write a log
	 * 
	 * @param tag Tag name
	 * @param level Log level: 0 debug, 1 info, 2 warn, 3 error, 4 fatal
	 * @param message Message
	 */
	public abstract void write(String tag, int level, String message);
}
