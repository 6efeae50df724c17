/*
 * Gathers static helpers: a global log switch that AppLog checks on every call, a labelled log
 * line, a resource lookup by name, and reads of the offerwall SDK's style values through its
 * StyleManager singleton.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.style.StyleManager;

/** Debug log helper shared by the app and the bundled SDKs. */
public class DebugLog {
	public static boolean enabled = true;

	public static void check() {
	}

	public static void log(String label, String value, String tag) {
		if (enabled) {
			// For example, log("code", "40", "T") writes "code : 40" under the tag T.
			Log.d(tag, label + " : " + value);
		}
	}

	/** The string resource of the given name and type in the app's package. */
	public static String getStringResource(Context context, Resources resources, String name, String type, Context packageContext) {
		// getIdentifier returns 0 when no resource has that name and type in packageContext's
		// package, and getString(0) then throws Resources.NotFoundException.
		return context.getString(resources.getIdentifier(name, type, packageContext.getPackageName()));
	}

	/** The colour of an offerwall style key. */
	public static int getColor(String styleKey) {
		return StyleManager.getInstance().getInt(styleKey);
	}

	/** An offerwall style value in dp, in pixels. */
	public static int getDimensionPx(String styleKey, Context context) {
		return DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt(styleKey));
	}
}
