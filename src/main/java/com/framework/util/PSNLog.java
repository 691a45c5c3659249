/*
 * Writes debug-level Android log lines, gated by a debug flag read once at class load.
 */
package com.framework.util;

import android.util.Log;

public class PSNLog {

	/**
	 * Read once when the class loads, so a later change to debugMode has no effect on logging.
	 */
	private static boolean isLogEnabled = PSNEnvironment.sharedInstance()
			.isDebugMode();

	public static void print(String tag, String message) {
		if (isLogEnabled) {
			Log.d(tag, message);
		}
	}
}
