package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

public class TnkSession {
	private static boolean coppa;
	private static String userName;

	public static void setCOPPA(Context context, boolean value) {
		coppa = value;
	}

	public static void setUserName(Context context, String name) {
		userName = name;
	}

	public static void showAdList(Activity activity) {
	}
}
