/*
 * Helpers for styling text views in one call and for building colour strings with an opacity.
 */
package com.igaworks.adpopcorn.cores.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/** Sets a TextView's text and look in one call. */
public class TextStyler {
	/**
	 * gravity 0 and maxLines 0 leave the view's own; a null ellipsize leaves the text untruncated.
	 */
	public static void applyStyle(TextView view, String text, int sizeDp, int color, Typeface typeface, int gravity,
			int maxLines, TextUtils.TruncateAt ellipsize, boolean bold) {
		view.setText(text);
		// DIP units scale with screen density only, so the user's font-size setting does not
		// change these texts.
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
		view.setTextColor(color);
		// With a null typeface, the default typeface is used in the requested weight.
		view.setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
		if (gravity != 0) {
			view.setGravity(gravity);
		}
		if (maxLines > 0) {
			view.setMaxLines(maxLines);
		}
		// Always applied, so passing null also removes truncation left over from earlier use of a
		// recycled view.
		view.setEllipsize(ellipsize);
	}

	/** The colour with the given opacity in percent, as "#aarrggbb". */
	public static String colorWithAlpha(int color, int percent) {
		// For percent 60: round(153.0) = 153 = 0x99, and the colour 0x3a3294 becomes "#993a3294".
		int alpha = Math.round(255 * percent / 100f);
		// The mask discards the input colour's own alpha, so only percent sets the opacity.
		return String.format("#%02x%06x", alpha, color & 0xffffff);
	}
}
