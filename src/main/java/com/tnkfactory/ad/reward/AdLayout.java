/*
 * A RelativeLayout that other views build on. showProgress adds one centred spinner and
 * hideProgress takes it off again, and whether that spinner exists is the only progress state
 * kept. removeFromParent detaches the view from whatever ViewGroup holds it.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/** Base of the SDK's full-size views: a progress spinner, and removal from the screen. */
public class AdLayout extends RelativeLayout {
	public interface OnCompleteListener {
		void onComplete();

		void onFailure();
	}

	public Context context;
	private ProgressBar progress;

	public AdLayout(Context context) {
		super(context);
		this.context = context;
	}

	public void showProgress(Context ctx) {
		// A second call while the spinner is up does nothing, so at most one spinner is ever
		// added.
		if (progress != null) return;
		progress = new ProgressBar(ctx);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(progress, lp);
	}

	public void hideProgress() {
		if (progress != null) {
			removeView(progress);
			progress = null;
		}
	}

	public boolean isProgressShowing() {
		return progress != null;
	}

	/**
	 * Does nothing when the view is not attached to a ViewGroup.
	 */
	public void removeFromParent() {
		if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
	}

	/** The layout this one was opened from, if any. */
	public AdLayout parentLayout() {
		return null;
	}
}
