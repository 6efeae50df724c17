/*
 * InterstitialListenerManager.notifyClosed passes an interstitial's close event code to the host
 * through this callback.
 */
package com.igaworks.ssp.part.interstitial.listener;

public interface IInterstitialEventCallbackListener {
	void OnInterstitialClosed(int closeEvent);
}
