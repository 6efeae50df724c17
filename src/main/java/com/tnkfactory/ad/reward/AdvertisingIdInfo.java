/*
 * An immutable pair of an advertising id and whether ad tracking is limited for it.
 */
package com.tnkfactory.ad.reward;

public class AdvertisingIdInfo {
	private final String id;
	private final boolean limited;

	public AdvertisingIdInfo(String id, boolean limited) {
		this.id = id;
		this.limited = limited;
	}

	public String getId() {
		return id;
	}

	public boolean isLimited() {
		return limited;
	}
}
