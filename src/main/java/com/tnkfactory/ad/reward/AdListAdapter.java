/*
 * Feeds a list widget with rows of ads. setItems stores the list, and notifyDataChanged rebuilds
 * shown by dropping the ids that AdWallPrefs marks hidden; getCount and getView then work only on
 * shown. Each row holds numColumns cells inflated from itemLayout, and bind fills the title,
 * subtitle, point tag, campaign label and images through the view ids the layout names, skipping
 * any id of 0. Images load through imageLoader unless paused, and resuming redraws so that cells
 * bound during the pause get their images.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of numColumns ads in the item layout; hidden ads are left out. Each ad's view is tagged
 * with its position among the shown ads.
 */
public class AdListAdapter extends BaseAdapter {
	private final Activity activity;
	private final int numColumns;
	private final ImageLoader imageLoader;
	private TnkAdItemLayout itemLayout;
	private AdItemList items = new AdItemList();
	/**
	 * The ads actually displayed, in list order; cell tags and getItem index into this list, not
	 * into items.
	 */
	private final List<AdItem> shown = new ArrayList<>();
	private View.OnClickListener clickListener;
	private View.OnLongClickListener longClickListener;
	private boolean imagesPaused = false;

	public AdListAdapter(Activity activity, int numColumns, TnkAdItemLayout itemLayout) {
		this.activity = activity;
		// Clamped to at least 1 so the row arithmetic in getCount and getView never divides by
		// zero.
		this.numColumns = Math.max(1, numColumns);
		this.itemLayout = itemLayout;
		this.imageLoader = new ImageLoader(activity);
	}

	public void setClickListener(View.OnClickListener listener) { clickListener = listener; }
	public void setLongClickListener(View.OnLongClickListener listener) { longClickListener = listener; }
	public void setItemLayout(TnkAdItemLayout layout) { itemLayout = layout; }

	public void setItems(AdItemList items) {
		this.items = items;
		notifyDataChanged();
	}

	/** Drops the ads hidden since, and redraws. */
	public void notifyDataChanged() {
		shown.clear();
		// Reads preferences once per ad, so an ad hidden through AdWallPrefs.hideItem disappears
		// only when this runs again.
		for (AdItem item : items) if (!AdWallPrefs.isHidden(activity, item.getId())) shown.add(item);
		notifyDataSetChanged();
	}

	public void pauseImages() { imagesPaused = true; }
	public void pauseTasks() { imagesPaused = true; }

	public void resumeImages() {
		// Redraws only if images were actually paused, since bind skipped loading them during the
		// pause.
		if (imagesPaused) {
			imagesPaused = false;
			notifyDataSetChanged();
		}
	}

	public void resumeTasks() { resumeImages(); }

	public int getItemCount() { return shown.size(); }

	/**
	 * Rows, rounded up: 7 shown ads in 3 columns give (7+2)/3 = 3 rows, the last holding one ad; 0
	 * ads give 0 rows.
	 */
	@Override
	public int getCount() { return (shown.size() + numColumns - 1) / numColumns; }

	/**
	 * Takes a position among the shown ads, as stored in a cell's tag, not a row index; a position
	 * out of range gives null.
	 */
	@Override
	public Object getItem(int position) { return position >= 0 && position < shown.size() ? shown.get(position) : null; }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		// A fresh row is built on every call; convertView is not reused.
		LinearLayout rowView = new LinearLayout(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (int c = 0; c < numColumns; c++) {
			// Row 2 in 3 columns covers positions 6, 7 and 8.
			int position = row * numColumns + c;
			View cell = inflater.inflate(itemLayout.layout, rowView, false);
			// Zero width with weight 1 makes all cells of a row equally wide.
			cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (position < shown.size()) {
				bind(cell, shown.get(position));
				cell.setTag(position);
				cell.setOnClickListener(clickListener);
				cell.setOnLongClickListener(longClickListener);
			} else {
				// Cells past the last ad are invisible rather than gone, so the row keeps its
				// column widths.
				cell.setVisibility(View.INVISIBLE);
			}
			rowView.addView(cell);
		}
		return rowView;
	}

	private void bind(View cell, AdItem item) {
		StringTable strings = StringTable.get();
		String point = strings.formatPoint(item.getPoint());
		setText(cell, itemLayout.idTitle, item.getName());
		setText(cell, itemLayout.idSubtitle, item.getDescription());
		TnkAdTagLayout tag = itemLayout.tag;
		// Style 1 is for ads already done and selects the check format, colour and background; 0
		// is the normal look.
		int style = item.isDone() ? 1 : 0;
		// {point} and {unit} in the chosen format are replaced by the formatted points and the
		// ad's unit before styling.
		TextView tagView = setText(cell, itemLayout.idTag, ViewUtils.toStyledText(
				(style == 1 ? tag.tagCheckFormat : tag.tagNormalFormat).replace("{point}", point).replace("{unit}", item.getUnit())));
		if (tagView != null) {
			// A colour or background resource of 0 leaves the layout's own value in place.
			if (tag.getTextColor(style) != 0) tagView.setTextColor(tag.getTextColor(style));
			if (tag.getBackgroundRes(style) != 0) tagView.setBackgroundResource(tag.getBackgroundRes(style));
		}
		setText(cell, itemLayout.idTagUnit, ViewUtils.toStyledText(tag.pointUnitFormat.replace("{point}", point).replace("{unit}", item.getUnit())));
		// Campaign type 400 picks the second campaign-label style; every other type uses style 0.
		int campnStyle = item.getCampaignType() == 400 ? 1 : 0;
		TextView campn = setText(cell, itemLayout.idCampnType, item.getCategory());
		if (campn != null) {
			campn.setTextColor(itemLayout.campn.getTextColor(campnStyle));
			if (itemLayout.campn.getBackgroundRes(campnStyle) != 0) campn.setBackgroundResource(itemLayout.campn.getBackgroundRes(campnStyle));
		}
		loadImage(cell, itemLayout.idIcon, item.getIconUrl());
		loadImage(cell, itemLayout.idImage, item.getImageUrl());
	}

	private TextView setText(View cell, int id, CharSequence text) {
		// An id of 0 means the layout has no such view; null text shows as empty.
		TextView view = id == 0 ? null : (TextView) cell.findViewById(id);
		if (view != null) view.setText(text == null ? "" : text);
		return view;
	}

	private void loadImage(View cell, int id, String url) {
		ImageView view = id == 0 ? null : (ImageView) cell.findViewById(id);
		// No load is started while paused or for an empty url, and the view keeps whatever it
		// showed before.
		if (view != null && !imagesPaused && !ViewUtils.isEmpty(url)) imageLoader.load(view, url);
	}
}
