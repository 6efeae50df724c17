/*
 * Callbacks for the start of playback and each advance in seconds played.
 */
package com.tnkfactory.ad.reward;

public interface VideoProgressListener {
	void onVideoStart(int playTime);

	/** playTime: seconds played so far. */
	void onVideoProgress(int playTime);
}
