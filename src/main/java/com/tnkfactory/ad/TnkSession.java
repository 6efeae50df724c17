/*
 * Static entry points that store user and privacy settings through AdWallPrefs and open the ad
 * wall. The wall reads settings only from what is stored. Set them before calling showAdList so
 * the first lists use them.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tnkfactory.ad.reward.AdWallPrefs;

public class TnkSession {

	/** Children's privacy flag; it goes to the server with every request. */
	public static void setCOPPA(Context context, boolean value) {
		AdWallPrefs.setCoppa(context, value);
	}

	/** The app's user name; the ad wall loads the lists of this user. */
	public static void setUserName(Context context, String name) {
		AdWallPrefs.setUserId(context, name);
	}

	public static void setUserAge(Context context, int age) {
		// The age is stored as decimal text, e.g. 25 becomes "25".
		AdWallPrefs.setUserInfo(context, "user_age", String.valueOf(age));
	}

	public static void setUserGender(Context context, TnkCode gender) {
		// A null gender throws here, because getCode is called on it.
		AdWallPrefs.setUserInfo(context, "user_sex", gender.getCode());
	}

	/** Opens the tabbed ad wall in its own activity. */
	public static void showAdList(Activity activity) {
		activity.startActivity(new Intent(activity, AdWallActivity.class));
	}
}
