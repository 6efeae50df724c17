/*
 * A WindowPopup with the close message and one OK button. The button does nothing until
 * setCloseOnClickListener gives it a listener, so closing the popup is left to that listener.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.widget.Button;

import com.tnkfactory.ad.R;

/** A notice on how points are paid, shown until the user closes it once. */
public class ClosePopup extends WindowPopup {
	private final Button close;

	public ClosePopup(Activity activity, int width, int height, int orientation) {
		super(activity, width, height, orientation);
		addText(activity.getString(R.string.com_tnk_close_message));
		close = addButton(R.id.com_tnk_popup_confirm, activity.getString(R.string.com_tnk_ok));
	}

	public void setCloseOnClickListener(OnClickListener listener) {
		close.setOnClickListener(listener);
	}
}
