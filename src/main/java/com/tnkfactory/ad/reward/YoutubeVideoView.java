package com.tnkfactory.ad.reward;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Plays a YouTube video in the site's embedded player (a web page). That page reports no
 * progress here, so the listeners are kept but not called.
 */
public class YoutubeVideoView extends FrameLayout {
	private final WebView web;
	private boolean muteOnStart;
	private boolean autoStart;
	private VideoProgressListener progressListener;
	private VideoActionListener actionListener;

	public YoutubeVideoView(Context context, int viewType, int orientation) {
		super(context);
		web = new WebView(context);
		web.getSettings().setJavaScriptEnabled(true);
		addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dp(200)));
	}

	public void setMuteOnStart(boolean mute) { muteOnStart = mute; }
	public void setAutoStart(boolean auto) { autoStart = auto; }
	public void setVideoProgressListener(VideoProgressListener listener) { progressListener = listener; }
	public void setVideoActionListener(VideoActionListener listener) { actionListener = listener; }

	public void setYoutubeId(String id) {
		web.loadUrl("https://www.youtube.com/embed/" + id + "?autoplay=" + (autoStart ? 1 : 0) + "&mute=" + (muteOnStart ? 1 : 0));
	}
}
