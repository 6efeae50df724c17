/*
 * Static helpers with no state of their own: screen setup from the session's display options,
 * theme colour and title lookups, number and point formatting with Korean particles, guards for
 * showing and dismissing dialogs, tinting, and opening the web screen. Most helpers accept a null
 * params and fall back to a default, so a screen started without its extra still renders. Several
 * methods are aliases of one another and behave the same.
 */
package com.eltetec.offerwall.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.R;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.common.web.EltetecWebViewActivity;
import com.eltetec.offerwall.utils.loader.HttpRequest;

import java.text.DecimalFormat;

/**
 * Helpers shared by the offerwall, bridge, detail, web and ticket screens. "userInfo" and
 * "ticket" are the same OfferwallParams of the session.
 */
public class EltetecUtils {
    /**
     * Fallback ARGB colour, used only when the params are null.
     */
    private static final int DEFAULT_COLOR = 0xFF3F51B5;

    /** Applies full screen and orientation of the session before the layout is set. */
    public static void initialize(Context context, OfferwallParams userInfo) {
        // Skipped for a null params or a non-Activity context, because the flags and the
        // orientation need an activity window.
        if (userInfo == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // Full screen is only switched on here, never cleared.
        if (userInfo.getConfig().isFullScreen()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Landscape follows the sensor and can flip between both landscape sides; portrait is
        // fixed.
        activity.setRequestedOrientation(userInfo.getConfig().isPortrait()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /** Nothing is held per screen; kept as the pair of initialize. */
    public static void release(OfferwallParams userInfo) {
    }

    public static void applyTicketSettings(Activity activity, OfferwallParams ticket) {
        initialize(activity, ticket);
    }

    public static void releaseTicket(OfferwallParams ticket) {
        release(ticket);
    }

    /** Reports a screen started without its data: a toast and the error broadcast. */
    public static void handleInvalidStart(Activity activity) {
        Toast.makeText(activity, R.string.eltetec_user_info_null, Toast.LENGTH_SHORT).show();
        // ACTION_ERROR lets the host app learn that the screen couldn't open.
        EltetecOfferwall.sendBroadcast(activity, EltetecOfferwall.ACTION_ERROR);
    }

    public static int getThemeColor(OfferwallParams userInfo) {
        return userInfo == null ? DEFAULT_COLOR : userInfo.getConfig().getMainColor();
    }

    public static boolean useCustomHeader(OfferwallParams userInfo) {
        // Only the Cyworld bar type uses the custom header; a null params gives false.
        return userInfo != null && userInfo.getConfig().getOfferwallType() == com.eltetec.offerwall.model.params.DisplayOption.TYPE_CYWORLD_BAR;
    }

    public static String buildHeaderTitle(Context context, String title, OfferwallParams userInfo) {
        // The title becomes the format argument of the Cyworld bar title resource.
        return context.getString(R.string.eltetec_offerwall_cyworld_bar_title, title);
    }

    /** The title the server set for the offerwall, else the SDK's own. */
    public static String getTitle(Context context, OfferwallParams ticket) {
        String title = ticket == null ? null : ticket.getOfferViewInfo().getTopTitle();
        // TextUtils.isEmpty treats null and empty alike, so a blank server title also falls back.
        return TextUtils.isEmpty(title) ? context.getString(R.string.eltetec_offerwall_title) : title;
    }

    public static int getPoint(OfferwallParams ticket) {
        // A null params reads as zero points.
        return ticket == null ? 0 : ticket.getPoint();
    }

    public static String formatNumber(int number) {
        // Built on each call, so concurrent callers never share a formatter. Digits are grouped in
        // threes with at least one digit: 0 gives 0, and 1234567 gives 1,234,567 in a
        // comma-grouping locale.
        return new DecimalFormat("#,##0").format(number);
    }

    /** 1200 with unit "P" gives "1,200P". */
    public static String formatPoint(int point, OfferwallParams ticket) {
        // A null params falls back to the unit P.
        return formatNumber(point) + (ticket == null ? "P" : ticket.getConfig().getPointUnit());
    }

    /** The point with its unit and the particle that fits its last sound. */
    public static String formatPoint(int point, String endWord1, String endWord2) {
        // Reads the unit from the global instance, not from a passed params; 500P gets endWord2
        // because P isn't a Hangul syllable.
        return attachEndWord(formatPoint(point, EltetecOfferwall.getInstance().getUserInfo()), endWord1, endWord2);
    }

    /**
     * Adds endWord1 after a Hangul syllable with a final consonant and endWord2 after anything
     * else; e.g. "포인트" takes endWord2.
     */
    public static String attachEndWord(String word, String endWord1, String endWord2) {
        if (TextUtils.isEmpty(word)) {
            return word;
        }
        // Only the last char counts, so a word ending in a digit or a Latin letter takes endWord2.
        char last = word.charAt(word.length() - 1);
        // Precomposed Hangul syllables run from 0xAC00 to 0xD7A3 in blocks of 28 final-consonant
        // variants, so an offset divisible by 28 has no final consonant: 0xAC00 itself takes
        // endWord2 and 0xAC01 takes endWord1.
        boolean closed = last >= 0xAC00 && last <= 0xD7A3 && (last - 0xAC00) % 28 != 0;
        return word + (closed ? endWord1 : endWord2);
    }

    public static void showDialog(Dialog dialog) {
        // A dialog already showing is skipped, so callers may call this on every loading event.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        // Null or hidden dialogs are ignored, so screens can dismiss on both success and error
        // without checking first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void hideDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void tintImage(AppCompatImageView imageView, int color) {
        // Goes through ImageViewCompat so the tint also applies on old API levels.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
    }

    public static void setTintColor(AppCompatImageView imageView, int color) {
        tintImage(imageView, color);
    }

    /** The box takes the colour when checked and grey when not. */
    public static void tintCheckBox(Context context, AppCompatCheckBox checkBox, int color) {
        // The checked state comes first because a ColorStateList uses the first entry that
        // matches; the empty set matches every other state.
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{color, Color.GRAY});
        CompoundButtonCompat.setButtonTintList(checkBox, colors);
    }

    /** A banner is a third of the screen's width high. */
    public static int getBannerHeight(Context context) {
        // Integer division: screens 1080 and 1081 pixels wide both give 360.
        return context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    /** Opens the page in the SDK's web screen. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, EltetecWebViewActivity.class);
        // The web screen reads the resolved URL back under this literal key.
        intent.putExtra("ELTETEC_OFFERWALL_WEBVIEW_URL", HttpRequest.resolveUrl(url));
        // Non-Activity contexts need NEW_TASK, the same as in EltetecOfferwall.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
