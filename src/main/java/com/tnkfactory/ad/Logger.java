/*
 * Writes error and debug lines to the Android log under one shared tag.
 */
package com.tnkfactory.ad;

import android.util.Log;

public class Logger {
	private static final String TAG = "tnkad";

	public static void e(String message) {
		Log.e(TAG, message);
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}
}
