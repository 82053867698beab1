/*
 * Offers static logging calls where every level except error does nothing. Error calls go to the
 * Android log with a fixed prefix on the tag.
 */
package com.dorrarel.util;

public class Log {
	public static final boolean SHOW_LOGS = false;

		public static void v(String tag, String string) {
		}

		public static void v(String tag, String string, Exception e) {
		}

		public static void d(String tag, String string) {
		}

		public static void i(String tag, String string) {
		}

		public static void w(String tag, String string) {
		}

		public static void w(String tag, String string, Exception e) {
		}

		public static void e(String tag, String string) {
			// For tag "Net", the Android tag becomes "MATHSMASH-Net".
			android.util.Log.e("MATHSMASH-" + tag, string);
		}
		
		public static void e(String tag, String string, Throwable e) {
			android.util.Log.e("MATHSMASH-" + tag, string, e);
		}
}
