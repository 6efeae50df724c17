/*
 * Writes SSP debug lines to the Android log, prefixed with the given thread's name.
 */
package com.igaworks.ssp.common.util.log;

import android.util.Log;

/** SSP debug log, tagged with the calling thread. */
public class Logger {
	public static void logMessage(Thread thread, String message) {
		Log.d("IgawSSP", "[" + thread.getName() + "] " + message);
	}
}
