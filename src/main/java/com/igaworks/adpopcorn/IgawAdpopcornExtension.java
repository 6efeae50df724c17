/*
 * Static entry point that opens the CPM offerwall through one delegating call.
 */
package com.igaworks.adpopcorn;

import android.content.Context;

public class IgawAdpopcornExtension {
	/** Opens the offerwall screen of reward CPM campaigns. */
	public static void openLegacyOfferWall(Context context) {
		Adpopcorn.openCPMOfferwall(context);
	}
}
