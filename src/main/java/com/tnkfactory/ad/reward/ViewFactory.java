/*
 * Finds views by id under the activity's content view. Also builds bare RelativeLayout and
 * TextView instances that take the layout params and id the caller supplies.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Views with fixed ids: 95 the popup ad, 96 the ad detail. */
public class ViewFactory {
	public static View getPopupView(Activity activity, int id) {
		return findView(activity, id);
	}

	public static View findView(Activity activity, int id) {
		View content = activity.findViewById(android.R.id.content);
		// Returns null when there is no content view or nothing under it carries the id. Views in
		// other windows, such as one added through WindowManager, are not searched.
		return content == null ? null : content.findViewById(id);
	}

	public static View findChildView(ViewGroup parent, int id) {
		return parent.findViewById(id);
	}

	public static RelativeLayout createLayout(Context context, RelativeLayout.LayoutParams params, int id) {
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(params);
		layout.setId(id);
		return layout;
	}

	public static TextView createTextView(Context context, RelativeLayout.LayoutParams params, int id) {
		TextView text = new TextView(context);
		text.setLayoutParams(params);
		text.setId(id);
		return text;
	}
}
