/*
 * Static accessors over one private SharedPreferences file, each reading or writing a single key.
 * Nothing is cached in memory, so every call goes to the preferences. Writes use apply, which
 * stores asynchronously but makes the new value visible to reads at once. Several keys carry a
 * suffix such as an app id or view id. A few methods combine steps: hidden ids kept as a string
 * set, a reload flag set by markFinished and cleared by markUpdated, and a daily gate for return
 * tracks.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** What the ad wall keeps on the device. */
public class AdWallPrefs {
	/**
	 * One day in milliseconds, 86400000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("tnk_ad_wall", Context.MODE_PRIVATE);
	}

	/** Forgets hidden items and cached images, so the next load shows everything again. */
	public static void clearCache(Context ctx) {
		prefs(ctx).edit().remove("hidden").apply();
		ImageCache.getInstance().clear();
	}

	public static void hideItem(Context ctx, long appId) {
		// The set returned by getStringSet must not be changed in place, so it is copied before
		// adding; ids are stored as decimal strings.
		Set<String> hidden = new HashSet<>(prefs(ctx).getStringSet("hidden", new HashSet<String>()));
		hidden.add(String.valueOf(appId));
		prefs(ctx).edit().putStringSet("hidden", hidden).apply();
	}

	public static boolean isHidden(Context ctx, long appId) {
		return prefs(ctx).getStringSet("hidden", new HashSet<String>()).contains(String.valueOf(appId));
	}

	public static String getUserId(Context ctx) {
		return prefs(ctx).getString("user_id", null);
	}

	public static void setUserId(Context ctx, String userId) {
		prefs(ctx).edit().putString("user_id", userId).apply();
	}

	public static void setCoppa(Context ctx, boolean coppa) {
		prefs(ctx).edit().putBoolean("coppa", coppa).apply();
	}

	public static boolean isCoppa(Context ctx) {
		return prefs(ctx).getBoolean("coppa", false);
	}

	public static void setUserInfo(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).apply();
	}

	public static String getUserInfo(Context ctx, String key) {
		return prefs(ctx).getString(key, null);
	}

	public static String getAdid(Context ctx) {
		return prefs(ctx).getString("adid", null);
	}

	public static void setAdid(Context ctx, String adid) {
		prefs(ctx).edit().putString("adid", adid).apply();
	}

	public static void setAdidChecked(Context ctx, boolean checked) {
		prefs(ctx).edit().putBoolean("adid_checked", checked).apply();
	}

	/** An id that changed since it was last checked may not be sent. */
	public static boolean isAdidUsable(Context ctx) {
		// Defaults to true, so an id never checked counts as usable.
		return prefs(ctx).getBoolean("adid_checked", true);
	}

	public static String getHaveRef(Context ctx) {
		// Defaults to N when nothing was stored.
		return prefs(ctx).getString("have_ref", "N");
	}

	public static String getTnkRef(Context ctx) {
		return prefs(ctx).getString("tnk_ref", null);
	}

	public static String getTnkSid(Context ctx) {
		return prefs(ctx).getString("tnk_sid", null);
	}

	public static long getRefClickDate(Context ctx) {
		return prefs(ctx).getLong("ref_clck_dt", 0);
	}

	public static long getRefInstallDate(Context ctx) {
		return prefs(ctx).getLong("ref_inst_dt", 0);
	}

	public static long getReferralTime(Context ctx, String appId) {
		return prefs(ctx).getLong("ref_time_" + appId, 0);
	}

	public static String getInstallState(Context ctx, long appId) {
		return prefs(ctx).getString("inst_" + appId, null);
	}

	public static void saveInstallState(Context ctx, long appId, int campaignIndex) {
		// Stored as index:time, so campaign index 2 saved at time t gives 2:t.
		prefs(ctx).edit().putString("inst_" + appId, campaignIndex + ":" + System.currentTimeMillis()).apply();
	}

	public static long getLastLoadTime(Context ctx) {
		return prefs(ctx).getLong("last_load", 0);
	}

	public static boolean shouldReload(Context ctx) {
		return prefs(ctx).getBoolean("reload", false);
	}

	/** A list has just been loaded. */
	public static void markUpdated(Context ctx) {
		// Both values go in one edit, so the reload flag is cleared together with the new load
		// time.
		prefs(ctx).edit().putLong("last_load", System.currentTimeMillis()).putBoolean("reload", false).apply();
	}

	/** An ad was taken part in: the lists reload when next shown. */
	public static void markFinished(Context ctx) {
		prefs(ctx).edit().putBoolean("reload", true).apply();
	}

	public static int getStyle(Context ctx, int viewId) {
		return prefs(ctx).getInt("style_" + viewId, 0);
	}

	public static void setStyle(Context ctx, int viewId, int style) {
		prefs(ctx).edit().putInt("style_" + viewId, style).apply();
	}

	/** Notes the first start. */
	public static void init(Context ctx) {
		// Only the first call stores a time; later calls keep it.
		if (getFirstStart(ctx) == 0) prefs(ctx).edit().putLong("first_start", System.currentTimeMillis()).apply();
	}

	public static long getFirstStart(Context ctx) {
		return prefs(ctx).getLong("first_start", 0);
	}

	public static boolean isConfirmed(Context ctx) {
		return prefs(ctx).getBoolean("confirmed", false);
	}

	public static void setConfirmCheck(Context ctx, boolean confirmed) {
		prefs(ctx).edit().putBoolean("confirmed", confirmed).apply();
	}

	public static boolean isCloseConfirmed(Context ctx) {
		return prefs(ctx).getBoolean("close_confirmed", false);
	}

	public static void setCloseConfirmed(Context ctx, boolean confirmed) {
		prefs(ctx).edit().putBoolean("close_confirmed", confirmed).apply();
	}

	public static boolean isRegistered(Context ctx, String key, int type) {
		// Only presence is checked; the stored option and package are not compared.
		return prefs(ctx).contains("reg_" + type + "_" + key);
	}

	public static void setRegistered(Context ctx, String key, int type, String option, String pkg) {
		prefs(ctx).edit().putString("reg_" + type + "_" + key, option + ":" + pkg).apply();
	}

	/** A return track is sent at most once a day; asking for it notes the time. */
	public static boolean isReturnTrackDue(Context ctx) {
		long now = System.currentTimeMillis();
		// After a send at 08:00, a check at 10:00 the next day finds 26 hours passed, returns true
		// and stores the new time; a second check at 10:05 is 5 minutes later and returns false. A
		// first call always passes, since the default of 0 is far in the past.
		if (now - prefs(ctx).getLong("return_track", 0) < DAY) return false;
		prefs(ctx).edit().putLong("return_track", now).apply();
		return true;
	}
}
