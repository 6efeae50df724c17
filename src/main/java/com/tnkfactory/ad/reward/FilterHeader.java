/*
 * Inflates the header layout named by TnkAdHeaderLayout into a vertical LinearLayout, adding the
 * shopping part below it only for CPS lists. Values and toggles are found through the ids the
 * layout object names. When an id is 0 or missing from the inflated views, the setters do nothing
 * and the toggle getters return null.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.R;

/**
 * The list's header: the total of the points on offer and the list's category; shopping lists add
 * the sort toggle and one toggle per campaign code (005 food, 006 merchandise, 001 life, 007
 * health, 003 beauty).
 */
public class FilterHeader extends LinearLayout {
	private final TnkAdHeaderLayout layout;

	private FilterHeader(Activity activity, TnkAdHeaderLayout layout, AdListType listType) {
		super(activity);
		this.layout = layout;
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(activity);
		inflater.inflate(layout.layout, this);
		// The CPS part is added only when the layout names one.
		if (listType == AdListType.CPS && layout.cpsLayout != 0) inflater.inflate(layout.cpsLayout, this);
	}

	public static FilterHeader create(Activity activity, TnkAdHeaderLayout layout, AdListType listType) {
		// Returns null when no header layout is set, so callers must check before use.
		return layout == null || layout.layout == 0 ? null : new FilterHeader(activity, layout, listType);
	}

	public void setPointAmount(long amount) {
		TextView view = findViewById(layout.idPointAmount);
		if (view != null) view.setText(ViewUtils.formatNumber(amount));
	}

	public void setCategory(String category) {
		TextView view = findViewById(R.id.com_tnk_offerwall_layout_header_category);
		// A null category keeps the text the layout already has.
		if (view != null && category != null) view.setText(category);
	}

	private ToggleButton toggle(int id) {
		return id == 0 ? null : (ToggleButton) findViewById(id);
	}

	public ToggleButton getSortToggle() { return toggle(layout.idSort); }
	public ToggleButton getAllToggle() { return toggle(layout.idAll); }
	public ToggleButton getToggle005() { return toggle(layout.idFood); }
	public ToggleButton getToggle006() { return toggle(layout.idMerchandise); }
	public ToggleButton getToggle001() { return toggle(layout.idLife); }
	public ToggleButton getToggle007() { return toggle(layout.idHealth); }
	public ToggleButton getToggle003() { return toggle(layout.idBeauty); }
}
