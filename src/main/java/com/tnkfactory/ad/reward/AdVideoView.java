/*
 * Wraps a VideoView in a FrameLayout and reports playback to two listeners. Once the player is
 * prepared, it mutes if asked, passes the video's width and height to the action listener, and
 * starts if autoStart is set. start then posts tick, which sends the position in whole seconds
 * every second while the video plays. Completion sends one last tick and onVideoComplete, and
 * detaching cancels the ticks and stops playback.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/** Plays an ad's video, tells the seconds played each second and when it has played through. */
public class AdVideoView extends FrameLayout {
	private final VideoView video;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean muteOnStart;
	private boolean autoStart;
	private VideoProgressListener progressListener;
	private VideoActionListener actionListener;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (progressListener != null) progressListener.onVideoProgress(video.getCurrentPosition() / 1000);
			// The tick stops rescheduling itself once playback pauses or ends; only start posts it
			// again.
			if (video.isPlaying()) handler.postDelayed(this, 1000);
		}
	};

	public AdVideoView(Context context, int viewType, boolean showControls, int orientation, boolean fullSize) {
		super(context);
		video = new VideoView(context);
		addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// muteOnStart and autoStart are read here, so they must be set before the media is
				// prepared, that is, before or right after setMediaPath.
				if (muteOnStart) mp.setVolume(0, 0);
				if (actionListener != null) actionListener.onVideoAction(mp.getVideoWidth(), mp.getVideoHeight());
				if (autoStart) start();
			}
		});
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				tick.run();
				if (actionListener != null) actionListener.onVideoComplete(AdVideoView.this);
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// A tap only starts or resumes; it never pauses.
				if (!video.isPlaying()) start();
			}
		});
	}

	public void start() {
		video.start();
		// The position is in milliseconds, so 12500 reports 12 seconds.
		if (progressListener != null) progressListener.onVideoStart(video.getCurrentPosition() / 1000);
		handler.postDelayed(tick, 1000);
	}

	public void setMuteOnStart(boolean mute) { muteOnStart = mute; }
	public void setAutoStart(boolean auto) { autoStart = auto; }
	public void setVideoProgressListener(VideoProgressListener listener) { progressListener = listener; }
	public void setVideoActionListener(VideoActionListener listener) { actionListener = listener; }

	public void setMediaPath(String path) {
		video.setVideoPath(path);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(tick);
		video.stopPlayback();
	}
}
