/*
 * An ArrayList of AdItems that loadList fills from the ad service's rows, each tagged with its row
 * index as order. A failed request gives an empty list rather than an exception.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** The ads of one list, with the list's filter: which types and campaign codes show. */
public class AdItemList extends ArrayList<AdItem> {
	public boolean serverSorted = false;
	public boolean includeType1 = true;
	public boolean includeType4 = true;
	public boolean includeCode005 = true;
	public boolean includeCode006 = true;
	public boolean includeCode001 = true;
	public boolean includeCode007 = true;
	public boolean includeCode003 = true;

	/** The ads of a list type from the server; empty when they cannot be had. */
	public static AdItemList loadList(Context ctx, int listType, int imgType) {
		AdItemList list = new AdItemList();
		try {
			ValueObject vo = SdkHolder.getInstance(ctx).getAdService().requestAdListByType(ctx, listType, imgType);
			// A null result from the service ends the loop at once, giving an empty list just as
			// an exception does.
			for (int i = 0; vo != null && i < vo.size(); i++) {
				// The row index becomes order, e.g. the third row gets 2, which sortItems uses to
				// restore this sequence.
				list.addItem(new AdItem((ValueObject) vo.getRowAsVo(i), i));
			}
		} catch (RuntimeException e) {
			Logger.e("ad list: " + e);
		}
		return list;
	}

	public void addItem(AdItem item) {
		add(item);
	}

	/** Puts the items back in the order the server sent them. */
	public void sortItems(AdItemList list) {
		// The list passed in is sorted, not this one; the sort is stable and compares order alone.
		Collections.sort(list, new Comparator<AdItem>() {
			public int compare(AdItem a, AdItem b) {
				return Integer.compare(a.order, b.order);
			}
		});
	}

	public AdItem getItemAt(int index) {
		return get(index);
	}

	public AdItem findById(long id) {
		// Returns the first item with the id, or null when none matches; later duplicates are
		// never returned.
		for (AdItem item : this) if (item.getId() == id) return item;
		return null;
	}
}
