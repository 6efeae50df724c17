/*
 * A WindowPopup holding the help message and one close button that takes the view out of its
 * parent.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.R;

/** The help desk: how to ask about missing points; a size of 0 fills the screen. */
public class AdPlaceholderView extends WindowPopup {
	public AdPlaceholderView(Context context, int width, int height) {
		// The height is not passed on; a positive height becomes the box's minimum height instead,
		// so the box can still grow with its text.
		super(context, width, 0, 0);
		if (height > 0) box.setMinimumHeight(height);
		addText(context.getString(R.string.com_tnk_help_message));
		addButton(R.id.com_tnk_popup_confirm, context.getString(R.string.com_tnk_close)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(AdPlaceholderView.this);
			}
		});
	}
}
