package com.igaworks.adpopcorn;

import android.content.Context;

public class IgawAdpopcornExtension {
	public static void openLegacyOfferWall(Context context) {
	}
}
