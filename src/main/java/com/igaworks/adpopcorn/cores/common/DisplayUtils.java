/*
 * Converts dp to pixels and caches the screen size. The size stays zero until initScreenSize is
 * called from an activity, and until then the getters use the system metrics.
 */
package com.igaworks.adpopcorn.cores.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** dp conversion and the screen size; the size is the system's until an activity gives its own. */
public class DisplayUtils {
	private static int screenWidth;
	private static int screenHeight;

	public static int dpToPx(Context context, int dp) {
		// A null context falls back to the system resources, whose density matches the device.
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		// Rounds to the nearest pixel: 15 dp at a density of 1.5 is 22.5, which becomes 23 px.
		return Math.round(dp * res.getDisplayMetrics().density);
	}

	public static void initScreenSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public static int getScreenWidth() {
		// A zero value means initScreenSize has not been called yet.
		return screenWidth > 0 ? screenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return screenHeight > 0 ? screenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
