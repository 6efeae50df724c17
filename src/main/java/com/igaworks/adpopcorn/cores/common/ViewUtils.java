/*
 * Checks whether a view is actually visible on the screen.
 */
package com.igaworks.adpopcorn.cores.common;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {
	/** True when the view is shown and some part of it lies on the screen. */
	public static boolean isVisibleOnScreen(View view) {
		// isShown also checks every ancestor's visibility; getGlobalVisibleRect is false when the
		// view is scrolled or clipped completely out of view.
		return view.isShown() && view.getGlobalVisibleRect(new Rect());
	}
}
