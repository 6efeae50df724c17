/*
 * Holds the user id and the event listener in static fields shared across the whole process. Each
 * setter overwrites the previous value, and the getters return null until something is set.
 */
package com.igaworks.adpopcorn;

import android.content.Context;

/** The offerwall user (the usn the ad server credits) and the app's event listener. */
public class IgawAdpopcorn {
	private static String userId;
	private static IAdpopcornEventListener eventListener;

	public static void setUserId(Context context, String id) {
		userId = id;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setEventListener(Context context, IAdpopcornEventListener listener) {
		eventListener = listener;
	}

	public static IAdpopcornEventListener getEventListener() {
		return eventListener;
	}
}
