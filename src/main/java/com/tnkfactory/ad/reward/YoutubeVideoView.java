/*
 * Wraps a JavaScript-enabled WebView that builds a page around YouTube's iframe player for a given
 * video id; autoplay and mute come from the flags set beforehand. The page reports back through
 * the object registered as "tnkPlayer". While the video plays, it sends the whole seconds played
 * once a second. At the end, it sends the full duration and then the end signal, and these reach
 * the progress and action listeners.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Locale;

/**
 * Plays a YouTube video in the site's embedded player (a web page). The player's state events
 * come back through the JavaScript interface "tnkPlayer": the seconds played while it plays,
 * and the end of the video.
 */
public class YoutubeVideoView extends FrameLayout {
	/**
	 * A String.format pattern: %s takes the video id, and the two %d take autoplay and mute as 1
	 * or 0. For that reason the literal percent signs in 100%% are doubled.
	 */
	private static final String PLAYER = "<html><body style=\"margin:0\"><div id=\"player\"></div>"
			+ "<script src=\"https://www.youtube.com/iframe_api\"></script><script>var timer;"
			+ "function onYouTubeIframeAPIReady() { new YT.Player('player', {width: '100%%', height: '100%%', videoId: '%s',"
			+ " playerVars: {autoplay: %d, mute: %d, playsinline: 1}, events: {onStateChange: function (e) { clearInterval(timer);"
			+ " if (e.data == YT.PlayerState.PLAYING) timer = setInterval(function () { tnkPlayer.onPlayerProgress(Math.floor(e.target.getCurrentTime())); }, 1000);"
			+ " if (e.data == YT.PlayerState.ENDED) { tnkPlayer.onPlayerProgress(Math.floor(e.target.getDuration())); tnkPlayer.onPlayerEnded(); } }}}); }"
			+ "</script></body></html>";
	private final WebView web;
	private boolean muteOnStart;
	private boolean autoStart;
	private VideoProgressListener progressListener;
	private VideoActionListener actionListener;

	public YoutubeVideoView(Context context, int viewType, int orientation) {
		super(context);
		web = new WebView(context);
		web.getSettings().setJavaScriptEnabled(true);
		web.addJavascriptInterface(this, "tnkPlayer");
		// The player area fills the width and has a fixed height of 200 dp.
		addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dp(200)));
	}

	public void setMuteOnStart(boolean mute) { muteOnStart = mute; }
	public void setAutoStart(boolean auto) { autoStart = auto; }
	public void setVideoProgressListener(VideoProgressListener listener) { progressListener = listener; }
	public void setVideoActionListener(VideoActionListener listener) { actionListener = listener; }

	public void setYoutubeId(String id) {
		// The flags are read only here, when the page is built, so setAutoStart and setMuteOnStart
		// must be called before setYoutubeId. The base URL gives the page a YouTube origin.
		web.loadDataWithBaseURL("https://www.youtube.com", String.format(Locale.US, PLAYER, id, autoStart ? 1 : 0, muteOnStart ? 1 : 0), "text/html", "utf-8", null);
	}

	/** The player page: seconds played so far (called on the WebView's thread). */
	@JavascriptInterface
	public void onPlayerProgress(int seconds) {
		// That thread is not the main one, so a listener that changes views must post that work to
		// the main thread.
		if (progressListener != null) progressListener.onVideoProgress(seconds);
	}

	/** The player page: the video has played to its end. */
	@JavascriptInterface
	public void onPlayerEnded() {
		if (actionListener != null) actionListener.onVideoComplete(this);
	}
}
