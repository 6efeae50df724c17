/*
 * Holds the SSP's process-wide state in static fields. init and destroy set and clear the
 * initialised flag. setUserId stores the id that IgawRewardVideoAd.loadAd reads for each request.
 */
package com.igaworks.ssp;

import android.content.Context;

import com.igaworks.ssp.part.video.listener.VideoListenerManager;

/** The SSP's state: initialised or not, and the user id the reward is credited to. */
public class IgawSSP {
	private static String userId;
	private static boolean initialized;

	public static void init(Context context) {
		initialized = true;
	}

	/** Ends the session and lets go of the host's listener. */
	public static void destroy() {
		initialized = false;
		// VideoListenerManager skips a null listener, so any completion or close report after this
		// reaches no host callback.
		VideoListenerManager.getInstance().setListener(null);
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
