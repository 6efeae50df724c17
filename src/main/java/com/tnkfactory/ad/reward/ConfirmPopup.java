/*
 * A WindowPopup with the consent message, then a cancel button and an agree button, added in that
 * order. Neither button acts on its own: the caller sets both listeners, and any consent is
 * recorded there.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.widget.Button;

import com.tnkfactory.ad.R;

/** Asks the user's consent to what taking part in ads sends to the server. */
public class ConfirmPopup extends WindowPopup {
	private final Button cancel;
	private final Button confirm;

	public ConfirmPopup(Activity activity, int width, int height, int orientation) {
		super(activity, width, height, orientation);
		addText(activity.getString(R.string.com_tnk_confirm_message));
		cancel = addButton(R.id.com_tnk_popup_cancel, activity.getString(R.string.com_tnk_cancel));
		confirm = addButton(R.id.com_tnk_popup_confirm, activity.getString(R.string.com_tnk_agree));
	}

	public void setCancelOnClickListener(OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}

	public void setConfirmOnClickListener(OnClickListener listener) {
		confirm.setOnClickListener(listener);
	}
}
