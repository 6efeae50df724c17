/*
 * Callbacks through a video ad's life: load, show, completion, failure and close.
 */
package com.tnkfactory.ad.reward;

public interface VideoAdListener {
	void onLoad();

	void onVideoCompleted(boolean rewardValid);

	void onShow();

	void onFailure(int errorCode);

	void onClose(int type);
}
