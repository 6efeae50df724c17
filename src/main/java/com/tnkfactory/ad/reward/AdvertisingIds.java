/*
 * Hands out one advertising id per installation, created on first use and kept in its own
 * preferences file.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the device's advertising id (the Play services id is not served here): one random
 * id per installation, kept in preferences, never limited.
 */
public class AdvertisingIds {
	public static AdvertisingIdInfo getInfo(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("tnk_adid", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			// A random UUID in upper case is made only when none is stored; later calls return the
			// stored value.
			id = UUID.randomUUID().toString().toUpperCase();
			prefs.edit().putString("id", id).apply();
		}
		return new AdvertisingIdInfo(id, false);
	}
}
