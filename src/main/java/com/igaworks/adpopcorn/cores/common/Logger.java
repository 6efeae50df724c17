/*
 * Thin wrapper that writes a message to the system log with the given tag and priority; the
 * context is not read.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.util.Log;

/** SDK log: level is an android.util.Log priority (3 = DEBUG). */
public class Logger {
	public static void log(Context context, String tag, String msg, int level) {
		Log.println(level, tag, msg);
	}
}
