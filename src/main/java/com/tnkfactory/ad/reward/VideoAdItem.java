/*
 * Extends the image ad item with three video fields, filled either from a ValueObject or from a
 * Parcel. Each method calls the superclass first, so the Parcel holds the parent's fields followed
 * by the long, string and int here, read in the same order they are written.
 */
package com.tnkfactory.ad.reward;

import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.framework.vo.ValueObject;

public class VideoAdItem extends ImageAdItem  implements Parcelable {
	
	public long videoNsec = 0;
	public String videoWifi = "N";
	public int orientation = 0;

	public VideoAdItem(Parcel in) {
		readFromParcel(in);
	}
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		videoNsec = in.readLong();
		videoWifi = in.readString();
		orientation = in.readInt();
	}
	
	@Override
	public void loadFromValueObject(ValueObject vo) {
		super.loadFromValueObject(vo);
		// The superclass is loaded before this check, so a null or empty object leaves the three
		// video fields at their defaults and adType unchanged.
		if (vo == null || vo.size() == 0) {
			return;
		}
		videoNsec =  vo.getLong("vdo_nsec");
		// A missing "vdo_wifi" key falls back to "N", the same as the field's default.
		videoWifi = vo.getString("vdo_wifi", "N");
		orientation = vo.getInt("orientation");
		adType = 3;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		return 	super.toString()
				+ ",vdo_url=" + videoUrl
				+ ",vdo_nsec=" + videoNsec
				+ ",vdo_wifi=" + videoWifi;
	}
	
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeLong(videoNsec);
		out.writeString(videoWifi);
		out.writeInt(orientation);
	}
	
	public static final Parcelable.Creator<VideoAdItem> CREATOR = new Parcelable.Creator<VideoAdItem>() {

		@Override
		public VideoAdItem createFromParcel(Parcel in) {
			return new VideoAdItem(in);
		}

		@Override
		public VideoAdItem[] newArray(int size) {
			return new VideoAdItem[size];
		}
		
	};

}
