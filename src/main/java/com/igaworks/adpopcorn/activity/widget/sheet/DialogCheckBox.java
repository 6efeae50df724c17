/*
 * Circular variant of the code-drawn check box: a roundness of 0.5 turns the box into a circle.
 */
package com.igaworks.adpopcorn.activity.widget.sheet;

import android.content.Context;

import com.igaworks.adpopcorn.activity.widget.PrivacyCheckBox;

/** The bottom sheet's round check box; checked is the selected state. */
public class DialogCheckBox extends PrivacyCheckBox {
	public DialogCheckBox(Context context) {
		super(context);
		roundness = 0.5f;
	}
}
