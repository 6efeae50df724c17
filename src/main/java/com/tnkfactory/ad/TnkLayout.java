/*
 * Each instance owns a fresh ad wall section; IMAGE_NONE makes AdItem.loadImage skip fetching.
 */
package com.tnkfactory.ad;

import com.tnkfactory.ad.reward.TnkAdWallLayout;

public class TnkLayout {
	public static final int IMAGE_NONE = 0;
	public static final int IMAGE_LANDSCAPE = 2;

	public TnkAdWallLayout adwall = new TnkAdWallLayout();
}
