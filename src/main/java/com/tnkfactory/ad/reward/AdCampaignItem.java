/*
 * Plain holder for one action's type, points and label, filled by AdItem from the server's action
 * rows.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;

/** One action of an ad: type 0 install and run, 3 join, above 100 landing; and its points. */
public class AdCampaignItem {
	public int type;
	public long pointValue;
	public String label;

	public AdCampaignItem(int type, long pointValue, String label) {
		this.type = type;
		this.pointValue = pointValue;
		this.label = label;
	}

	public String getLabel(Context context) {
		// An empty label falls back to the shared default status text; the context is not read.
		return ViewUtils.isEmpty(label) ? StringTable.get().statusTextDefault : label;
	}
}
