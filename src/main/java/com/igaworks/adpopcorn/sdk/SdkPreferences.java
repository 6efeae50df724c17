/*
 * Singleton for reading boolean flags from a named shared-preferences file.
 */
package com.igaworks.adpopcorn.sdk;

import android.content.Context;

/** The SDK's flags, kept in the app's shared preferences. */
public class SdkPreferences {
	private static final SdkPreferences instance = new SdkPreferences();

	public static SdkPreferences getInstance() {
		return instance;
	}

	public boolean getBoolean(Context context, String prefName, String key, boolean def) {
		// The file is opened on every call; a missing key returns def.
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, def);
	}
}
