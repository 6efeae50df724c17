/*
 * Stateless static helpers for the ad views: string and install checks, targeting by installed
 * apps, screen metrics, dialogs and toasts, dp conversion, HTML text, number formatting and a
 * Wi-Fi test. Each one reads the device through the given context or through the system resources.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.text.DecimalFormat;

public class ViewUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isInstalled(Context ctx, String pkg) {
		if (isEmpty(pkg)) return false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not present, and
			// that becomes false.
			ctx.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Targeting by installed apps (comma-separated packages): none of notApps installed, at least
	 * or1Count of or1 and or2Count of or2 installed, and all of andApps installed.
	 */
	public static boolean checkInstalledApps(Context ctx, String notApps, String or1, String or2, String andApps, int or1Count, int or2Count) {
		// Example: with notApps "a", or1 "b,c" and or1Count 0, and andApps "d,e", the check passes
		// only if a is absent, at least one of b or c is present (Math.max raises 0 to 1), and
		// both d and e are present. An empty list skips its own check.
		if (countInstalled(ctx, notApps) > 0) return false;
		if (!isEmpty(or1) && countInstalled(ctx, or1) < Math.max(1, or1Count)) return false;
		if (!isEmpty(or2) && countInstalled(ctx, or2) < Math.max(1, or2Count)) return false;
		return isEmpty(andApps) || countInstalled(ctx, andApps) == andApps.split(",").length;
	}

	private static int countInstalled(Context ctx, String pkgs) {
		int n = 0;
		// A null or empty list gives 0. Each entry is trimmed before lookup, so "a, b" checks "a"
		// and "b".
		if (!isEmpty(pkgs)) for (String p : pkgs.split(",")) if (isInstalled(ctx, p.trim())) n++;
		return n;
	}

	/** Width, height and orientation of the screen. */
	public static int[] getScreenInfo(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels, activity.getResources().getConfiguration().orientation };
	}

	public static boolean isTablet(Context ctx) {
		// Keeps only the size bits of screenLayout, so both large and xlarge screens count as
		// tablets.
		return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void showMessage(Context ctx, String message) {
		// The OK button has a null listener, and pressing it still dismisses the dialog.
		new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showToast(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
	}

	public static void showDialog(Context ctx, String title, String message, String positive, DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative);
		// A null or empty title leaves the dialog without one.
		if (!isEmpty(title)) builder.setTitle(title);
		builder.show();
	}

	public static int toPixels(int dp) {
		return dp(dp);
	}

	public static int dp(int dp) {
		// Scales by the system display density and rounds half up: 5 dp at density 1.5 gives 7.5 +
		// 0.5 = 8 pixels. It reads the system resources, not any particular context.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** Text with simple HTML markup (e.g. <b>, <font color>) shown styled. */
	public static CharSequence toStyledText(String text) {
		// The fromHtml overload with a mode flag exists from API level 24. A null text gives an
		// empty string.
		return text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
	}

	/** Plain text whose line breaks are kept. */
	public static CharSequence toDisplayText(String text) {
		// Line breaks become <br> before parsing, so "a\nb" shows on two lines. Any other markup
		// in the text is still interpreted.
		return text == null ? "" : toStyledText(text.replace("\n", "<br>"));
	}

	public static String formatNumber(long number) {
		// The pattern "#,###" groups by thousands using the default locale's symbols, so 1234567
		// gives "1,234,567" and -1500 gives "-1,500".
		return new DecimalFormat("#,###").format(number);
	}

	public static Intent getLaunchIntent(Context ctx, String pkg) {
		// Null when pkg is empty or when the package has no launcher activity.
		return isEmpty(pkg) ? null : ctx.getPackageManager().getLaunchIntentForPackage(pkg);
	}

	/** Videos start by themselves only on Wi-Fi. */
	@SuppressWarnings("deprecation")
	public static boolean isAutoPlay(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Needs an active, connected network of Wi-Fi type. No ConnectivityManager, or no active
		// network, gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
