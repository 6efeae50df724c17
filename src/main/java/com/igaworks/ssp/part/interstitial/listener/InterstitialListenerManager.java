/*
 * A process-wide singleton that holds one interstitial listener. notifyClosed forwards the close
 * event code to it. While the listener is null, notifyClosed does nothing.
 */
package com.igaworks.ssp.part.interstitial.listener;

/** Holds the listener of the interstitial being shown, for the video screen to report to. */
public class InterstitialListenerManager {
	private static final InterstitialListenerManager instance = new InterstitialListenerManager();
	private IInterstitialEventCallbackListener listener;

	public static InterstitialListenerManager getInstance() {
		return instance;
	}

	public IInterstitialEventCallbackListener getListener() {
		return listener;
	}

	public void notifyClosed(int closeEvent) {
		if (listener != null) {
			listener.OnInterstitialClosed(closeEvent);
		}
	}
}
