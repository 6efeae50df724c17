package unnamed;

import android.util.Log;

/** Debug log helper shared by the app and the bundled SDKs. */
public class DebugLog {
	public static boolean enabled = true;

	public static void check() {
	}

	public static void log(String label, String value, String tag) {
		if (enabled) {
			Log.d(tag, label + " : " + value);
		}
	}
}
