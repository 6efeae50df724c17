/*
 * Carries the layout and view ids of a detail action row. The Parcel constructor reads its five
 * ints in exactly the order writeToParcel writes them, so a new field must go into both at the
 * same position.
 */
package com.tnkfactory.ad.reward;

import android.os.Parcel;

/** One action row of the detail: its layout and the ids of its views. */
public class TnkAdActionItemLayout {
	public int layout;
	public int idAction;
	public int idTag;
	public int idTagPoint;
	public int idTagUnit;

	public TnkAdActionItemLayout() {
	}

	public TnkAdActionItemLayout(Parcel in) {
		layout = in.readInt();
		idAction = in.readInt();
		idTag = in.readInt();
		idTagPoint = in.readInt();
		idTagUnit = in.readInt();
	}

	public void writeToParcel(Parcel out, int flags) {
		for (int v : new int[] { layout, idAction, idTag, idTagPoint, idTagUnit }) out.writeInt(v);
	}
}
