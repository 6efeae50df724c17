package com.igaworks.ssp;

import android.content.Context;

public class IgawSSP {
	private static String userId;
	private static boolean initialized;

	public static void init(Context context) {
		initialized = true;
	}

	public static void destroy() {
		initialized = false;
	}

	public static void setUserId(Context context, String id) {
		userId = id;
	}

	public static String getUserId() {
		return userId;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
