/*
 * Callbacks the offerwall sends to the app: loaded, failed to load with a code and message, an
 * impression, a joined campaign and a closed page.
 */
package com.igaworks.adpopcorn;

/** What the offerwall reports to the app. */
public interface IAdpopcornEventListener {
	void OnOfferWallLoaded();

	void OnOfferWallLoadFailed(int errorCode, String errorMessage);

	void OnCampaignImpression();

	/** A campaign was joined and its page is being opened. */
	void OnCampaignClicked();

	void OnClosedOfferWallPage();
}
