/*
 * Carries the list header's layout and the view ids for the point total, the sort control and the
 * category filters, plus the filter text colors for the checked and unchecked states. It travels
 * through a Parcel as 14 ints. Their order in the constructor must match writeToParcel, or every
 * later field shifts.
 */
package com.tnkfactory.ad.reward;

import android.os.Parcel;

/** The list header: point total, and for shopping lists the sort and category toggles. */
public class TnkAdHeaderLayout {
	public int layout;
	public int idPointAmount;
	public int idPointUnit;
	public int cpsLayout;
	public int idSort;
	public int idSortIcon;
	public int idAll;
	public int idFood;
	public int idMerchandise;
	public int idLife;
	public int idHealth;
	public int idBeauty;
	public int tcFilterCheck;
	public int tcFilterUncheck;

	public TnkAdHeaderLayout() {
	}

	public TnkAdHeaderLayout(Parcel in) {
		layout = in.readInt();
		idPointAmount = in.readInt();
		idPointUnit = in.readInt();
		cpsLayout = in.readInt();
		idSort = in.readInt();
		idSortIcon = in.readInt();
		idAll = in.readInt();
		idFood = in.readInt();
		idMerchandise = in.readInt();
		idLife = in.readInt();
		idHealth = in.readInt();
		idBeauty = in.readInt();
		tcFilterCheck = in.readInt();
		tcFilterUncheck = in.readInt();
	}

	public void writeToParcel(Parcel out, int flags) {
		for (int v : new int[] { layout, idPointAmount, idPointUnit, cpsLayout, idSort, idSortIcon, idAll, idFood, idMerchandise, idLife, idHealth, idBeauty, tcFilterCheck, tcFilterUncheck }) out.writeInt(v);
	}
}
