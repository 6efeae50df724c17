/*
 * Shows a video ad page in a full-screen WebView, with a close button in the top-end corner.
 * Intent extras decide whether it runs as a reward video; a reward video keeps its close button
 * hidden and ignores the back key until the page reports, through the JavaScript bridge, that
 * playback completed. That completion is reported once, by a background POST and to the video
 * listener. On destroy, either the video listener or the interstitial listener is told the screen
 * closed. onCreate must read the extras before building views, since the close button's first
 * visibility depends on the ad type.
 */
package com.igaworks.ssp.part.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.igaworks.ssp.common.network.SSPNetwork;
import com.igaworks.ssp.common.util.log.Logger;
import com.igaworks.ssp.part.interstitial.listener.InterstitialListenerManager;
import com.igaworks.ssp.part.video.listener.VideoListenerManager;

public class IGAWVideoActivity extends Activity
{

	
	public String vastVideoWebData;
	public FrameLayout rootLayout;
	public Context activityContext;
	public boolean isRewardVideo = false;
	public String rewardVideoCompleteUrl;
	public int adNetworkNo;
	public WebView webView;
	/** Shown from the start for interstitials, and for reward videos once the video has completed. */
	public TextView closeButton;
	/**
	 * Guards onRewardVideoCompleted so a repeated page call reports nothing twice; it is only
	 * touched on the UI thread.
	 */
	public boolean completed = false;
	

	private void closeActivity() {
		try {
			finish();
		} catch (Exception e) {
			finish();
		}
	}

	private void loadWebData(String webData) {
		if (webData != null) {
			webView.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
		}
	}

	/**
	 * The ad page calls window.IgawSSPVideo.onVideoCompleted() when the video has played to its
	 * end, and close() from its own close control.
	 */
	public class VideoBridge {
		@JavascriptInterface
		public void onVideoCompleted() {
			// JavascriptInterface methods are not called on the UI thread, so view changes and
			// finish are posted to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onRewardVideoCompleted();
				}
			});
		}

		@JavascriptInterface
		public void close() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeActivity();
				}
			});
		}
	}

	/** Once per screen: reports the completion to the server at the ad's complete URL and to the listener. */
	private void onRewardVideoCompleted() {
		// Interstitials return here, so their close button and listeners are never affected by the
		// page's completion call.
		if (!isRewardVideo || completed) return;
		completed = true;
		closeButton.setVisibility(View.VISIBLE);
		final String url = rewardVideoCompleteUrl;
		if (url != null) {
			// The POST runs off the main thread because Android rejects network calls there; a
			// failure is only logged.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						SSPNetwork.post(url, "{}", 10000);
					} catch (Exception e) {
						Logger.logMessage(Thread.currentThread(), "reward video complete report failed: " + e);
					}
				}
			}).start();
		}
		// The listener is notified right away, without waiting for the POST and even when no
		// complete URL was given.
		VideoListenerManager.getInstance().notifyCompleted(adNetworkNo);
	}


	private void createRootLayout() {
		rootLayout = new FrameLayout(activityContext.getApplicationContext());
		// MATCH_PARENT, so the root fills the window.
		LayoutParams rootLayoutLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayoutLP.gravity = Gravity.TOP;
		rootLayout.setLayoutParams(rootLayoutLP);
		rootLayout.setBackgroundResource(android.R.color.transparent);
		setContentView(rootLayout);
	}


	private void setupViews() {
		webView = new WebView(activityContext);
		webView.getSettings().setJavaScriptEnabled(true);
		// Lets the page start the video without the user tapping first.
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		webView.setBackgroundColor(Color.BLACK);
		// The page must call the bridge by exactly this name, or completion and close never reach
		// the activity.
		webView.addJavascriptInterface(new VideoBridge(), "IgawSSPVideo");
		rootLayout.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		closeButton = new TextView(activityContext);
		closeButton.setText("\u2715");
		closeButton.setTextSize(20);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setContentDescription("close");
		// For reward videos it starts hidden and becomes visible only in onRewardVideoCompleted.
		closeButton.setVisibility(isRewardVideo ? View.GONE : View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		// 48 dp converted to pixels; at density 2.0 the button is 96 by 96 px.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		LayoutParams closeLP = new LayoutParams(size, size);
		closeLP.gravity = Gravity.TOP | Gravity.END;
		rootLayout.addView(closeButton, closeLP);
	}

	@Override
	public void onBackPressed() {
		Logger.logMessage(Thread.currentThread(),"IGAWVideoActivity onBackPressed");
		// reward videos cannot be closed with the back button
		if(isRewardVideo) return;
		closeActivity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = IGAWVideoActivity.this;
		try {
			Intent rcvIntent = getIntent();
			
			// If reading the extras throws, defaults remain: isRewardVideo stays false so the
			// screen acts as an interstitial, and a null page leaves the WebView empty.
			vastVideoWebData = rcvIntent.getStringExtra("vast_video_web_data");
			isRewardVideo = rcvIntent.getBooleanExtra("is_reward_video_type", false);
			
			if(isRewardVideo)
			{
				rewardVideoCompleteUrl = rcvIntent.getStringExtra("reward_video_complete_url");
				// Defaults to 0 when the extra is absent; for interstitials it is never set.
				adNetworkNo = rcvIntent.getIntExtra("ad_network_no", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		createRootLayout();
		setupViews();
		loadWebData(vastVideoWebData);
	}
	
	@Override
	public void onDestroy() {
		
		//rewardVideo 에서 listener!=null 일경우 close 호출해줌.
		if(isRewardVideo)
		{
			if(VideoListenerManager.getInstance().getListener()!=null)
			{
				VideoListenerManager.getInstance().notifyClosed();
			}
		}
		else
		{
			if (InterstitialListenerManager.getInstance().getListener() != null) {

				InterstitialListenerManager.getInstance().notifyClosed(1);
			}
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Logger.logMessage(Thread.currentThread(),"IGAWVideoActivity onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger.logMessage(Thread.currentThread(),"IGAWVideoActivity onResume");
		super.onResume();
	}
	
	
}
