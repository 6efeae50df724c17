/*
 * Keeps one instance per application context, holding the ad service and a mutable Settings object
 * that every caller of that instance shares. The service is built once, in the constructor. tablet
 * is filled from the screen size class at that same moment.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;

/** The SDK's one service client and its display settings. */
public class SdkHolder {
	/** Popup sizing: screen ratio, tablet sizing, and the ratio of the detail's banner. */
	public static class Settings {
		public float ratio = 0.9f;
		public boolean tablet = false;
		public float detailRatio = 2f;
	}

	private static SdkHolder instance;
	private final Context appContext;
	private final Settings settings = new Settings();
	private final RewardAdService adService;

	private SdkHolder(Context context) {
		appContext = context.getApplicationContext();
		adService = new RewardAdService(new AdWallDataSource(context), new RequestHost(), false);
		settings.tablet = ViewUtils.isTablet(context);
	}

	public static synchronized SdkHolder getInstance(Context context) {
		// bound to the application: a new one (a new process's) gets its own client
		if (instance == null || instance.appContext != context.getApplicationContext()) instance = new SdkHolder(context);
		return instance;
	}

	public Settings getSettings() {
		return settings;
	}

	public RewardAdService getAdService() {
		return adService;
	}
}
