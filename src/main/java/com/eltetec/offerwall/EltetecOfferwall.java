package com.eltetec.offerwall;

import android.content.Context;

public class EltetecOfferwall {
	private static EltetecOfferwall instance;
	private String appKey;
	private String userId;
	private boolean showPermissionPopup;

	public static EltetecOfferwall getInstance() {
		if (instance == null) {
			instance = new EltetecOfferwall();
		}
		return instance;
	}

	public void init(Context context, String appKey, String userId) {
		this.appKey = appKey;
		this.userId = userId;
	}

	public void setShowPermissionPopup(boolean show) {
		this.showPermissionPopup = show;
	}

	public void startEltetecOfferwallActivity(Context context) {
	}
}
