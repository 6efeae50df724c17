/*
 * Callbacks for the video's size and end; YoutubeVideoView passes itself to onVideoComplete.
 */
package com.tnkfactory.ad.reward;

import android.view.View;

public interface VideoActionListener {
	/** The video's size is known. */
	void onVideoAction(int width, int height);

	void onVideoComplete(View view);
}
