/*
 * Carries the tab strip's layout, ids, size and text size, plus the colors and backgrounds of
 * normal and selected tabs. Its 10 ints go through a Parcel in one fixed order, which the
 * constructor and writeToParcel must keep identical.
 */
package com.tnkfactory.ad.reward;

import android.os.Parcel;

/** The tab strip: its layout, the ids of the strip and the list container, and the tabs' look. */
public class TnkAdTabLayout {
	public int layout;
	public int idTab;
	public int idTabList;
	public int width;
	public int height;
	public int textSize;
	public int textColorNormal;
	public int textColorSelected;
	public int bgNormal;
	public int bgSelected;

	public TnkAdTabLayout() {
	}

	public TnkAdTabLayout(Parcel in) {
		layout = in.readInt();
		idTab = in.readInt();
		idTabList = in.readInt();
		width = in.readInt();
		height = in.readInt();
		textSize = in.readInt();
		textColorNormal = in.readInt();
		textColorSelected = in.readInt();
		bgNormal = in.readInt();
		bgSelected = in.readInt();
	}

	public void writeToParcel(Parcel out, int flags) {
		for (int v : new int[] { layout, idTab, idTabList, width, height, textSize, textColorNormal, textColorSelected, bgNormal, bgSelected }) out.writeInt(v);
	}
}
