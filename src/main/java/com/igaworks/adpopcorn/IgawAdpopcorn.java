package com.igaworks.adpopcorn;

import android.content.Context;

public class IgawAdpopcorn {
	private static String userId;
	private static IAdpopcornEventListener eventListener;

	public static void setUserId(Context context, String id) {
		userId = id;
	}

	public static void setEventListener(Context context, IAdpopcornEventListener listener) {
		eventListener = listener;
	}
}
