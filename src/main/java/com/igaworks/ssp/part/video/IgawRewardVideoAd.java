package com.igaworks.ssp.part.video;

import android.app.Activity;

import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;

public class IgawRewardVideoAd {
	private final Activity activity;
	private String placementId;
	private int networkScheduleTimeout;
	private IRewardVideoAdEventCallbackListener listener;
	private boolean ready;

	public IgawRewardVideoAd(Activity activity) {
		this.activity = activity;
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public void setNetworkScheduleTimeout(int seconds) {
		this.networkScheduleTimeout = seconds;
	}

	public void setRewardVideoAdEventCallbackListener(IRewardVideoAdEventCallbackListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
	}

	public void showAd() {
	}

	public boolean isReady() {
		return ready;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
