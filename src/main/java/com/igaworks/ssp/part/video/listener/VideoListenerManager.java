/*
 * A process-wide singleton holding the one listener that showAd installs and IgawSSP.destroy
 * clears. The video screen's completion and close reports go through it. While it holds null,
 * those reports are dropped.
 */
package com.igaworks.ssp.part.video.listener;

/** Holds the listener of the reward video being shown, for the video screen to report to. */
public class VideoListenerManager {
	private static final VideoListenerManager instance = new VideoListenerManager();
	private IRewardVideoAdEventCallbackListener listener;

	public static VideoListenerManager getInstance() {
		return instance;
	}

	public IRewardVideoAdEventCallbackListener getListener() {
		return listener;
	}

	public void setListener(IRewardVideoAdEventCallbackListener listener) {
		this.listener = listener;
	}

	public void notifyCompleted(int adNetworkNo) {
		if (listener != null) {
			// The completed flag is always true on this path.
			listener.OnRewardVideoPlayCompleted(adNetworkNo, true);
		}
	}

	public void notifyClosed() {
		if (listener != null) {
			listener.OnRewardVideoAdClosed();
		}
	}
}
