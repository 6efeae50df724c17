/*
 * Callbacks from the offer view to its host; the offerwall activity forwards each one to the app's
 * listener.
 */
package com.igaworks.adpopcorn.nativead;

/** What the native reward CPM view reports to its host. */
public interface ApNativeRewardCPMEventListener {
	void onNativeAdLoadSuccess();

	void onNativeAdLoadFailed(ApNativeRewardCPMError error);

	void onImpression();

	void onClicked();
}
