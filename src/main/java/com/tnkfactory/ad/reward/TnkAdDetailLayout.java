/*
 * Carries the detail page's layout and view ids, its two confirm texts, and the nested action row,
 * campaign label and tag settings, and moves them all through a Parcel. The Parcel form is 27
 * ints, then two strings, then each nested object's own fields. Reading and writing must stay in
 * step, or every later field shifts.
 */
package com.tnkfactory.ad.reward;

import android.os.Parcel;

/** The detail page: its layout, the ids of its views, and its texts. */
public class TnkAdDetailLayout {
	public int layout;
	public int imgType;
	public int idHeaderTitle;
	public int idCancel;
	public int idContent;
	public int idIcon;
	public int idTitle;
	public int idSubtitle;
	public int idSecondTitle;
	public int idSecondSubtitle;
	public int idPoint;
	public int idUnit;
	public int idSecondPoint;
	public int idSecondUnit;
	public int idConfirm;
	public int idSecondConfirm;
	public int idTag;
	public int idAction;
	public int idCampnType;
	public int idJoinDesc;
	public int idAppDesc;
	public int idAppDescSeparator;
	public int idDescButton;
	public int idActionList;
	public int priceLayout;
	public int idOrgPrice;
	public int idPrdPrice;
	public String confirmText;
	public String confirmTextCPS;
	public TnkAdActionItemLayout actionItem = new TnkAdActionItemLayout();
	public TnkAdCampnLayout campn = new TnkAdCampnLayout();
	public TnkAdTagLayout tag = new TnkAdTagLayout();

	public TnkAdDetailLayout() {
	}

	public TnkAdDetailLayout(Parcel in) {
		// The count 27 must equal the number of ints written in writeToParcel. Adding an id means
		// growing this array, the index assignments and the write list together, at the same
		// position.
		int[] v = new int[27];
		for (int i = 0; i < v.length; i++) v[i] = in.readInt();
		layout = v[0]; imgType = v[1]; idHeaderTitle = v[2]; idCancel = v[3]; idContent = v[4]; idIcon = v[5];
		idTitle = v[6]; idSubtitle = v[7]; idSecondTitle = v[8]; idSecondSubtitle = v[9]; idPoint = v[10]; idUnit = v[11];
		idSecondPoint = v[12]; idSecondUnit = v[13]; idConfirm = v[14]; idSecondConfirm = v[15]; idTag = v[16]; idAction = v[17];
		idCampnType = v[18]; idJoinDesc = v[19]; idAppDesc = v[20]; idAppDescSeparator = v[21]; idDescButton = v[22];
		idActionList = v[23]; priceLayout = v[24]; idOrgPrice = v[25]; idPrdPrice = v[26];
		confirmText = in.readString();
		confirmTextCPS = in.readString();
		// The nested objects are read in the order they were written: 5 ints for actionItem, 4
		// ints for campn, then 4 strings and 4 ints for tag. The whole parcel therefore holds 40
		// ints and 6 strings.
		actionItem = new TnkAdActionItemLayout(in);
		campn = new TnkAdCampnLayout(in);
		tag = new TnkAdTagLayout(in);
	}

	public void writeToParcel(Parcel out, int flags) {
		for (int v : new int[] { layout, imgType, idHeaderTitle, idCancel, idContent, idIcon, idTitle, idSubtitle, idSecondTitle,
				idSecondSubtitle, idPoint, idUnit, idSecondPoint, idSecondUnit, idConfirm, idSecondConfirm, idTag, idAction,
				idCampnType, idJoinDesc, idAppDesc, idAppDescSeparator, idDescButton, idActionList, priceLayout, idOrgPrice, idPrdPrice }) out.writeInt(v);
		out.writeString(confirmText);
		out.writeString(confirmTextCPS);
		actionItem.writeToParcel(out, flags);
		campn.writeToParcel(out, flags);
		tag.writeToParcel(out, flags);
	}
}
