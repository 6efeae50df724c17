/*
 * Reads and writes booleans in one private SharedPreferences file named by NAME, through a single
 * shared instance. Each call takes a Context and looks the file up again, so nothing is cached
 * here.
 */
package com.eltetec.offerwall.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings (for example that the ticket terms were agreed).
 */
public class PrefStore {
    private static final String NAME = "eltetec_offerwall";
    private static final PrefStore instance = new PrefStore();

    public static PrefStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but getBoolean on the same preferences sees the
        // new value at once.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        // Returns defValue when the key was never stored.
        return prefs(context).getBoolean(key, defValue);
    }
}
