/*
 * Puts a full-screen layout over an activity's content view and takes it off again, calling the
 * subclass's onShow, onHide and onDismiss around those steps. state and container track whether it
 * is on screen. removeFromParent(true) ends by handing closeReason to the listener.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.view.ViewGroup;

import com.tnkfactory.ad.TnkAdListener;

/**
 * A wall shown over an activity's content by show(); state 0 new, 1 shown, 2 removed. The
 * listener hears why it closed.
 */
public abstract class AdPopupBase extends AdLayout {
	public int closeReason = 0;
	public int state = 0;
	public TnkAdListener callback = null;
	private ViewGroup container = null;

	public AdPopupBase(Activity activity) {
		super(activity);
	}

	public abstract void onShow();

	public abstract void onHide();

	public abstract void onDismiss();

	public void setListener(TnkAdListener listener) {
		this.callback = listener;
	}

	/** The view show() put this in; null when it was placed otherwise. */
	public ViewGroup getContainerView() {
		return container;
	}

	public void show(Activity activity) {
		// The view is added only when not already shown, so a repeated show does not add it twice;
		// onShow still runs each time.
		if (state != 1) {
			container = (ViewGroup) activity.findViewById(android.R.id.content);
			container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			state = 1;
		}
		onShow();
	}

	@Override
	public void removeFromParent() {
		removeFromParent(false);
	}

	/** Removes the wall; with notify the listener hears closeReason. */
	public void removeFromParent(boolean notify) {
		// onHide runs while the view is still attached and onDismiss after it is detached; the
		// listener hears last, once state is 2.
		onHide();
		super.removeFromParent();
		container = null;
		state = 2;
		onDismiss();
		if (notify && callback != null) callback.onClose(closeReason);
	}
}
