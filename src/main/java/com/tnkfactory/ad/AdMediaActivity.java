/*
 * Reads the ad parcel and builds a black full-screen layout with an auto-starting video and a
 * close button, then reports onLoad and onShow. The first video completion calls requestReward on
 * a worker thread and reports onVideoCompleted on the UI thread. onDestroy reports onClose with 1
 * if the video completed, otherwise 0. The listener is static, so it must be set before the screen
 * starts and is shared by every instance.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tnkfactory.ad.reward.AdItem;
import com.tnkfactory.ad.reward.AdVideoView;
import com.tnkfactory.ad.reward.VideoActionListener;
import com.tnkfactory.ad.reward.VideoAdListener;

/**
 * Plays a video ad (extra "extra_aditem") full screen. Playing it through reports the completed
 * action to the server; the listener hears show, completion, failure and close.
 */
public class AdMediaActivity extends Activity {
	private static VideoAdListener videoAdListener;
	private AdItem item;
	private boolean completed;

	public static void setVideoAdListener(VideoAdListener listener) {
		videoAdListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		item = getIntent().getParcelableExtra("extra_aditem");
		if (item == null) {
			// A missing parcel, or one that AdItem.CREATOR could not parse and turned into null,
			// reports failure code 1. No onClose follows, because onDestroy checks item.
			if (videoAdListener != null) videoAdListener.onFailure(1);
			finish();
			return;
		}
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		AdVideoView video = new AdVideoView(this, 0, false, 0, true);
		video.setAutoStart(true);
		// muteMode 1 starts muted; any other value plays with sound.
		video.setMuteOnStart(item.muteMode == 1);
		video.setVideoActionListener(new VideoActionListener() {
			@Override
			public void onVideoAction(int width, int height) {
			}

			@Override
			public void onVideoComplete(View view) {
				complete();
			}
		});
		video.setMediaPath(item.mediaPath);
		root.addView(video);
		Button close = new Button(this);
		close.setId(R.id.com_tnk_popup_cancel);
		close.setText(R.string.com_tnk_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		setContentView(root);
		if (videoAdListener != null) {
			videoAdListener.onLoad();
			videoAdListener.onShow();
		}
	}

	private void complete() {
		// The flag keeps a repeated completion callback from requesting the reward twice.
		if (completed) return;
		completed = true;
		new Thread() {
			@Override
			public void run() {
				item.requestReward(AdMediaActivity.this);
				// valid is true exactly when requestReward left blockMessage null.
				final boolean valid = item.getBlockMessage() == null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (videoAdListener != null) videoAdListener.onVideoCompleted(valid);
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// completed turns true as soon as the video ends, so 1 can be reported while the reward
		// request is still running.
		if (videoAdListener != null && item != null) videoAdListener.onClose(completed ? 1 : 0);
	}
}
