/*
 * Tracks whether the current user id was seen before on this device, using one boolean per id in a
 * private preferences file. getInstance rebuilds the session whenever the id changes, and each
 * constructor marks its id as seen.
 */
package com.igaworks.adpopcorn.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.igaworks.adpopcorn.IgawAdpopcorn;

/** The current user; existing means this user id was already seen on this device by an earlier session. */
public class UserSession {
	private static UserSession instance;
	private static String instanceUsn;
	private final boolean existingUser;

	private UserSession(Context context, String usn) {
		SharedPreferences prefs = context.getSharedPreferences("adpopcorn_user_session", Context.MODE_PRIVATE);
		// The flag is read before it is written, so the first session for an id reports false and
		// every later session for that id reports true.
		existingUser = prefs.getBoolean("usn_" + usn, false);
		// apply() writes asynchronously; the value read above is not affected.
		prefs.edit().putBoolean("usn_" + usn, true).apply();
	}

	public static synchronized UserSession getInstance(Context context) {
		// String.valueOf turns a null id into the text "null", so every session without an id
		// shares one key.
		String usn = String.valueOf(IgawAdpopcorn.getUserId());
		// When the user id changes, the old session is replaced, so the new id is checked and
		// marked.
		if (instance == null || !usn.equals(instanceUsn)) {
			instance = new UserSession(context.getApplicationContext(), usn);
			instanceUsn = usn;
		}
		return instance;
	}

	public boolean isExistingUser() {
		return existingUser;
	}
}
