package com.igaworks.ssp.part.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.igaworks.ssp.common.util.log.Logger;
import com.igaworks.ssp.part.interstitial.listener.InterstitialListenerManager;
import com.igaworks.ssp.part.video.listener.VideoListenerManager;

public class IGAWVideoActivity extends Activity
{

	
	public String vastVideoWebData;
	public FrameLayout rootLayout;
	public Context activityContext;
	/**
	 * Decides whether the back button can close the screen and which listener manager gets the
	 * close notice. It is set only from the intent in onCreate.
	 */
	public boolean isRewardVideo = false;
	

	private void closeActivity() {
		try {
			finish();
		} catch (Exception e) {
			finish();
		}
	}

	private void loadWebData(String webData) {
	}


	private void createRootLayout() {
		rootLayout = new FrameLayout(activityContext.getApplicationContext());
		// -1 is MATCH_PARENT, so the root fills the window.
		LayoutParams rootLayoutLP = new LayoutParams(-1, -1);
		rootLayoutLP.gravity = Gravity.TOP;
		rootLayout.setLayoutParams(rootLayoutLP);
		rootLayout.setBackgroundResource(android.R.color.transparent);
		setContentView(rootLayout);
	}


	private void setupViews() {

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
		// A failed intent read is only logged; the layout is still built and loading goes ahead
		// with whatever values were read.
		try {
			Intent rcvIntent = getIntent();
			
			vastVideoWebData = rcvIntent.getStringExtra("vast_video_web_data");
			// A missing extra defaults to false, so the screen acts as an interstitial.
			isRewardVideo = rcvIntent.getBooleanExtra("is_reward_video_type", false);
			
			if(isRewardVideo)
			{
				rcvIntent.getStringExtra("reward_video_complete_url");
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
			// Non-reward closes go to the interstitial listener with argument 1. Nothing is sent
			// if no listener is registered.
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
