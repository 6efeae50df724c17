/*
 * Drives one placement's ad through the load, ready and show states held in the ad and ready
 * fields. loadAd clears them and fetches on a new thread, then posts the outcome to the main
 * looper. There deliver either runs the outcome or parks it in pendingResult until onResume.
 * Placement and timeout must be set before loadAd, but the listener is read only when a result is
 * delivered. showAd consumes a ready ad once and hands its listener to VideoListenerManager for
 * the video screen.
 */
package com.igaworks.ssp.part.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.IgawSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.common.network.SSPNetwork;
import com.igaworks.ssp.common.util.log.Logger;
import com.igaworks.ssp.part.video.activity.IGAWVideoActivity;
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;
import com.igaworks.ssp.part.video.listener.VideoListenerManager;

import org.json.JSONObject;

import java.net.SocketTimeoutException;

/**
 * A reward video of one placement: loadAd asks the SSP server for an ad, showAd plays it in
 * IGAWVideoActivity. Results reach the listener on the main thread; while the host is paused they
 * wait for onResume.
 */
public class IgawRewardVideoAd {
	private final Activity activity;
	private String placementId;
	/**
	 * Given in seconds, and zero or negative means 10 seconds; for example, 5 becomes a 5000 ms
	 * connect and read limit.
	 */
	private int networkScheduleTimeout;
	private IRewardVideoAdEventCallbackListener listener;
	private boolean ready;
	private JSONObject ad;
	private boolean paused;
	/**
	 * Only the latest parked result is kept; a second delivery while paused replaces the first.
	 */
	private Runnable pendingResult;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
		ready = false;
		ad = null;
		final int timeoutMs = (networkScheduleTimeout > 0 ? networkScheduleTimeout : 10) * 1000;
		// The user id is read when loadAd is called, so a later setUserId affects only the next
		// load.
		final String usn = IgawSSP.getUserId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject loaded = null;
				SSPErrorCode error;
				try {
					JSONObject body = new JSONObject();
					body.put("placement_id", placementId);
					body.put("usn", usn == null ? "" : usn);
					body.put("package", activity.getPackageName());
					JSONObject json = new JSONObject(SSPNetwork.post(SSPNetwork.SERVER + "/ssp/v1/rewardvideo/load", body.toString(), timeoutMs));
					// If Result is true but Ad is missing, getJSONObject throws and the load ends
					// as LOAD_FAILED. A false Result fails with the server's ResultCode, or NO_AD
					// when that is absent.
					loaded = json.optBoolean("Result") ? json.getJSONObject("Ad") : null;
					error = loaded != null ? null : new SSPErrorCode(json.optInt("ResultCode", SSPErrorCode.NO_AD), json.optString("ResultMsg"));
				} catch (SocketTimeoutException e) {
					error = new SSPErrorCode(SSPErrorCode.NETWORK_SCHEDULE_TIMEOUT, "network schedule timeout");
				} catch (Exception e) {
					error = new SSPErrorCode(SSPErrorCode.LOAD_FAILED, "load failed: " + e.getMessage());
				}
				final JSONObject result = loaded;
				final SSPErrorCode failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(new Runnable() {
							@Override
							public void run() {
								// Setting ad and ready inside the delivered runnable means they
								// change only when the host hears the result; a result parked
								// during a pause leaves isReady false until onResume.
								ad = result;
								ready = result != null;
								Logger.logMessage(Thread.currentThread(), "reward video load " + (ready ? "ok" : "failed " + failure.getErrorCode()));
								if (listener == null) return;
								if (ready) listener.OnRewardVideoAdLoaded();
								else listener.OnRewardVideoAdLoadFailed(failure);
							}
						});
					}
				});
			}
		}).start();
	}

	private void deliver(Runnable result) {
		if (paused) {
			pendingResult = result;
		} else {
			result.run();
		}
	}

	/** Plays the loaded ad once; without one, or when the screen can't start, reports an open failure. */
	public void showAd() {
		if (!ready || ad == null) {
			if (listener != null) listener.OnRewardVideoAdOpenFalied();
			return;
		}
		// ready is cleared before the screen starts, so the ad plays at most once even if
		// startActivity throws; another loadAd is needed to show again.
		ready = false;
		try {
			// This replaces any earlier listener in the shared manager, so only the host of the
			// most recently shown ad hears completion and close.
			VideoListenerManager.getInstance().setListener(listener);
			Intent intent = new Intent(activity, IGAWVideoActivity.class);
			intent.putExtra("vast_video_web_data", ad.getString("VideoWebData"));
			intent.putExtra("is_reward_video_type", true);
			intent.putExtra("reward_video_complete_url", ad.getString("CompleteUrl"));
			// A missing AdNetworkNo becomes 0, while a missing VideoWebData or CompleteUrl throws
			// and is reported as an open failure.
			intent.putExtra("ad_network_no", ad.optInt("AdNetworkNo"));
			activity.startActivity(intent);
		} catch (Exception e) {
			if (listener != null) listener.OnRewardVideoAdOpenFalied();
			return;
		}
		if (listener != null) listener.OnRewardVideoAdOpened();
	}

	public boolean isReady() {
		return ready;
	}

	public void onResume() {
		paused = false;
		if (pendingResult != null) {
			Runnable result = pendingResult;
			pendingResult = null;
			result.run();
		}
	}

	public void onPause() {
		paused = true;
	}
}
