/*
 * Holds the background resources and text colors for the two campaign label styles. They travel
 * through a Parcel as four ints, in one fixed order shared by the constructor and writeToParcel.
 */
package com.tnkfactory.ad.reward;

import android.os.Parcel;

/** The campaign label: style 0 for app ads, 1 for shopping (CPS). */
public class TnkAdCampnLayout {
	public int bgCampnCPI;
	public int bgCampnCPS;
	public int tcCampnCPI;
	public int tcCampnCPS;

	public TnkAdCampnLayout() {
	}

	public TnkAdCampnLayout(Parcel in) {
		bgCampnCPI = in.readInt();
		bgCampnCPS = in.readInt();
		tcCampnCPI = in.readInt();
		tcCampnCPS = in.readInt();
	}

	public void writeToParcel(Parcel out, int flags) {
		for (int v : new int[] { bgCampnCPI, bgCampnCPS, tcCampnCPI, tcCampnCPS }) out.writeInt(v);
	}

	public int getTextColor(int style) {
		// Only style 1 picks the CPS values; 0 and any other number fall back to the CPI ones.
		return style == 1 ? tcCampnCPS : tcCampnCPI;
	}

	public int getBackgroundRes(int style) {
		return style == 1 ? bgCampnCPS : bgCampnCPI;
	}
}
