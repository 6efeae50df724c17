/*
 * Builds a full-screen dimmed backdrop with a centered white box of stacked content. Subclasses
 * add texts to the box and buttons to a right-aligned row. getInstance then adds the whole view to
 * the activity's window manager as its own application window, where it stays until it is removed
 * from that window manager.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A dialog box on a dimmed backdrop, shown in its own window by getInstance. */
abstract class WindowPopup extends RelativeLayout {
	protected final LinearLayout box;
	protected final LinearLayout buttons;

	WindowPopup(Context context, int width, int height, int orientation) {
		super(context);
		// 0x99 is the alpha over black, about 60% opacity. Because the backdrop is clickable, it
		// consumes taps that land outside the box.
		setBackgroundColor(0x99000000);
		setClickable(true);
		box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		int pad = ViewUtils.dp(16);
		box.setPadding(pad, pad, pad, pad);
		float share = orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.6f : 0.85f;
		// The box's width is a share of the given width: 1080 in portrait gives 918 pixels, and
		// 1920 in landscape gives 1152. A width of 0 or less fills the parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width > 0 ? (int) (width * share) : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(box, lp);
		buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
	}

	protected TextView addText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.parseColor("#232323"));
		view.setTextSize(15);
		box.addView(view);
		return view;
	}

	protected Button addButton(int id, String text) {
		// The button row joins the box at the first addButton call, so texts added after that
		// appear below the buttons.
		if (buttons.getParent() == null) box.addView(buttons);
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(text);
		buttons.addView(button);
		return button;
	}

	public View getInstance(Activity activity) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
		// The window manager throws when the same view is added a second time, so call this only
		// once per popup.
		activity.getWindowManager().addView(this, lp);
		return this;
	}
}
