package com.brasavik.rcs.logger;

import com.brasavik.rcs.platform.logger.AndroidLogAppender;

/**
 * Logger
 */
public final class Logger {

	/**
	 * Indicates if the log is currently enabled
	 */
	private static boolean loggingEnabled = true;
	/**
	 * Indicates if the log is active
	 */
	private static boolean loggingActive = true;

	/**
	 * Tag name
	 */
	private String tag;

	/**
	 * Appenders
	 */
	private static LogAppender[] appenders = {
		new AndroidLogAppender()
	};

	/**
	 * Constructor
	 * 
	 * @param tag Tag name
	 */
	private Logger(String tag) {
		// The tag keeps only the text after the last dot, so "com.a.Foo" becomes "Foo". A null tag
		// throws NullPointerException.
		int index = tag.lastIndexOf('.');
		if (index != -1) {
			this.tag = tag.substring(index + 1);
		} else {
			this.tag = tag;
		}
	}

	/**
	 * Is logging enabled ?
	 * 
	 * @return Boolean
	 */
	private static boolean isEnabled() {
		return (loggingActive == loggingEnabled);
	}

    /**
     * Debug trace
     *
     * @param message Message to trace
     */
    public final void debug(String message) {
        // Level 0 is dropped by AndroidLogAppender, so debug output does not reach the Android log
        // through it.
        if (isEnabled()) {
        	log(message, 0);
        }
    }

    /**
     * Error trace
     * 
     * @param message Message
     * @param e Execution exception
     */
    public final void error(String message, Exception e) {
        // e must not be null, since its stack trace is printed after the message.
        if (isEnabled()) {
        	log(message, 3);
            e.printStackTrace();
        }
    }

	/**
	 * Do log
	 * 
	 * @param message Message
	 * @param level Level
	 */
	private void log(String message, int level) {
		// Negative levels are never written. Each appender gets the message in array order.
		if ((appenders != null) && (level >= 0)) {
			for(int i=0; i < appenders.length; i++) {
				appenders[i].write(tag, level, message);
			}
		}		
	}
	
	/**
	 * Returns a logger instance for a specified tag
	 * 
	 * @param tag Tag name
	 * @return Logger instance
	 */
	public static synchronized Logger getLogger(String tag) {
		// Each call builds a new instance; loggers are not cached or shared per tag.
		return new Logger(tag);
	}
}
