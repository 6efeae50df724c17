/*
 * Activity that builds its layout in code: a close button at the top right, then the reward CPM
 * offer view, then a message line that shows only when loading fails. onCreate attaches the event
 * bridge to the offer view before starting the load, and each event is forwarded to the
 * process-wide listener, looked up anew every time. onDestroy releases the offer view and then
 * reports that the page was closed.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.IAdpopcornEventListener;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.nativead.ApNativeRewardCPM;
import com.igaworks.adpopcorn.nativead.ApNativeRewardCPMError;
import com.igaworks.adpopcorn.nativead.ApNativeRewardCPMEventListener;

/**
 * The offerwall screen: a close bar over the reward CPM offer view, whose events go on to the
 * app's listener (read at each event, as the app may set it after opening the screen).
 */
public class ApOfferWallActivity extends Activity {
	public ApNativeRewardCPM offerView;
	public TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this activity's metrics, so that later screen-size reads use them instead of the
		// system-wide values.
		DisplayUtils.initScreenSize(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView close = new TextView(this);
		close.setText("\u2715");
		close.setTextSize(20);
		close.setTextColor(Color.parseColor("#454545"));
		close.setGravity(Gravity.CENTER);
		close.setContentDescription("close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Square touch target of 48 dp on each side; at a density of 2.0 this is 96 px wide and
		// high.
		int bar = DisplayUtils.dpToPx(this, 48);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(bar, bar);
		closeParams.gravity = Gravity.END;
		root.addView(close, closeParams);

		offerView = new ApNativeRewardCPM(this);
		root.addView(offerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageView = new TextView(this);
		messageView.setGravity(Gravity.CENTER);
		// Hidden at the start, so that it takes no space until a load fails; a successful load
		// hides it again.
		messageView.setVisibility(View.GONE);
		root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		// Attached before loadAd below, so the bridge is in place when the load starts.
		offerView.setNativeRewardEventListener(new ApNativeRewardCPMEventListener() {
			@Override
			public void onNativeAdLoadSuccess() {
				messageView.setVisibility(View.GONE);
				// A null listener is skipped, so the screen also works when the app has registered
				// none.
				if (listener() != null) listener().OnOfferWallLoaded();
			}

			@Override
			public void onNativeAdLoadFailed(ApNativeRewardCPMError error) {
				messageView.setText(error.getErrorMessage());
				messageView.setVisibility(View.VISIBLE);
				if (listener() != null) listener().OnOfferWallLoadFailed(error.getErrorCode(), error.getErrorMessage());
			}

			@Override
			public void onImpression() {
				if (listener() != null) listener().OnCampaignImpression();
			}

			@Override
			public void onClicked() {
				if (listener() != null) listener().OnCampaignClicked();
			}
		});
		offerView.loadAd();
	}

	/**
	 * No copy is cached; every event reads the current value.
	 */
	private IAdpopcornEventListener listener() {
		return IgawAdpopcorn.getEventListener();
	}

	@Override
	protected void onDestroy() {
		// The offer view is destroyed before the closed event is sent and before super.onDestroy
		// runs.
		offerView.destroy();
		if (listener() != null) listener().OnClosedOfferWallPage();
		super.onDestroy();
	}
}
