/*
 * Holds the point tag's text formats and its per-style colors and backgrounds. Its Parcel form is
 * four strings followed by four ints. Reading replaces the defaults, so a format written as null
 * comes back null instead of "{point}".
 */
package com.tnkfactory.ad.reward;

import android.os.Parcel;

/** The point tag: formats with {point} and {unit}; style 0 for an open ad, 1 for one taken. */
public class TnkAdTagLayout {
	public String tagNormalFormat = "{point}";
	public String tagCheckFormat = "{point}";
	public String pointFormat = "{point}";
	public String pointUnitFormat = "{unit}";
	public int bgTagNoraml;
	public int bgTagCheck;
	public int tcTagNormal;
	public int tcTagCheck;

	public TnkAdTagLayout() {
	}

	public TnkAdTagLayout(Parcel in) {
		tagNormalFormat = in.readString();
		tagCheckFormat = in.readString();
		pointFormat = in.readString();
		pointUnitFormat = in.readString();
		bgTagNoraml = in.readInt();
		bgTagCheck = in.readInt();
		tcTagNormal = in.readInt();
		tcTagCheck = in.readInt();
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(tagNormalFormat);
		out.writeString(tagCheckFormat);
		out.writeString(pointFormat);
		out.writeString(pointUnitFormat);
		for (int v : new int[] { bgTagNoraml, bgTagCheck, tcTagNormal, tcTagCheck }) out.writeInt(v);
	}

	public int getTextColor(int style) {
		// Only style 1 chooses the checked values; 0 or any other number gives the normal ones.
		return style == 1 ? tcTagCheck : tcTagNormal;
	}

	public int getBackgroundRes(int style) {
		return style == 1 ? bgTagCheck : bgTagNoraml;
	}
}
