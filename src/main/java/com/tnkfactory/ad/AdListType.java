/*
 * Each tab pairs a title with the list type number sent to the server; AdWallActivity passes all
 * values in declaration order.
 */
package com.tnkfactory.ad;

/** The ad wall's tabs: the value goes to the server as the list type. */
public enum AdListType {
	ALL(0, "전체"),
	CPS(4, "쇼핑");

	private final int value;
	private final String title;

	AdListType(int value, String title) {
		this.value = value;
		this.title = title;
	}

	public int getValue() {
		return value;
	}

	public String getTitle() {
		return title;
	}
}
