/*
 * Carries a list row's layout and view ids, together with its campaign label and tag settings. In
 * a Parcel it writes 9 ints, then campn's 4 ints, then tag's 4 strings and 4 ints. The constructor
 * reads the same sequence, so the nested objects must come last in both.
 */
package com.tnkfactory.ad.reward;

import android.os.Parcel;

/** One row of the list: its layout and the ids of its views. */
public class TnkAdItemLayout {
	public int layout;
	public int imgType;
	public int idIcon;
	public int idImage;
	public int idTitle;
	public int idSubtitle;
	public int idTag;
	public int idTagUnit;
	public int idCampnType;
	public TnkAdCampnLayout campn = new TnkAdCampnLayout();
	public TnkAdTagLayout tag = new TnkAdTagLayout();

	public TnkAdItemLayout() {
	}

	public TnkAdItemLayout(Parcel in) {
		layout = in.readInt();
		imgType = in.readInt();
		idIcon = in.readInt();
		idImage = in.readInt();
		idTitle = in.readInt();
		idSubtitle = in.readInt();
		idTag = in.readInt();
		idTagUnit = in.readInt();
		idCampnType = in.readInt();
		campn = new TnkAdCampnLayout(in);
		tag = new TnkAdTagLayout(in);
	}

	public void writeToParcel(Parcel out, int flags) {
		for (int v : new int[] { layout, imgType, idIcon, idImage, idTitle, idSubtitle, idTag, idTagUnit, idCampnType }) out.writeInt(v);
		campn.writeToParcel(out, flags);
		tag.writeToParcel(out, flags);
	}
}
