/*
 * A WindowPopup with a title, three check boxes, and cancel and OK buttons. The boxes start from
 * the list's includeType1, includeType4 and serverSorted flags. Only the confirm path writes them
 * back, so cancelling leaves the list as it was.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.R;

/** Chooses the kinds of ads the list shows; confirm writes the choice into the list's filter. */
public class FilterPopup extends WindowPopup {
	private final AdItemList list;
	private final CheckBox apps;
	private final CheckBox shopping;
	private final CheckBox serverOrder;
	private final Button cancel;
	private final Button confirm;

	public FilterPopup(Activity activity, int width, int height, int orientation, AdItemList list, AdListType listType) {
		super(activity, width, height, orientation);
		this.list = list;
		addText(activity.getString(R.string.com_tnk_filter_title));
		// With no list, the apps and shopping boxes start checked and the server-order box
		// unchecked.
		apps = addCheck(R.id.com_tnk_filter_type1, R.string.com_tnk_filter_apps, list == null || list.includeType1);
		shopping = addCheck(R.id.com_tnk_filter_type4, R.string.com_tnk_filter_shopping, list == null || list.includeType4);
		serverOrder = addCheck(R.id.com_tnk_filter_sort, R.string.com_tnk_filter_recommended, list != null && list.serverSorted);
		cancel = addButton(R.id.com_tnk_popup_cancel, activity.getString(R.string.com_tnk_cancel));
		confirm = addButton(R.id.com_tnk_popup_confirm, activity.getString(R.string.com_tnk_ok));
	}

	private CheckBox addCheck(int id, int text, boolean checked) {
		CheckBox check = new CheckBox(getContext());
		check.setId(id);
		check.setText(text);
		check.setChecked(checked);
		// Each check box goes into the popup's box, below the views added before it.
		box.addView(check);
		return check;
	}

	public void setCancelOnClickListener(OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}

	public void setConfirmOnClickListener(final OnClickListener listener) {
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flags are written before the caller's listener runs, so that listener
				// already sees the new filter.
				if (list != null) {
					list.includeType1 = apps.isChecked();
					list.includeType4 = shopping.isChecked();
					list.serverSorted = serverOrder.isChecked();
				}
				listener.onClick(v);
			}
		});
	}
}
