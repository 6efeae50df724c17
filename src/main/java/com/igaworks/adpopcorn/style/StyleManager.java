/*
 * Lazily created singleton that maps style keys to default values of mixed types: booleans,
 * integers, "#rrggbb" colour strings and sizes. The constructor fills every default once, and each
 * typed getter converts the stored value or falls back when the key is missing or the type does
 * not match. Nothing in this class changes a value after construction.
 */
package com.igaworks.adpopcorn.style;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * The offerwall's style values by key, with their defaults. Colours are kept as "#rrggbb" strings
 * and read either as a string or as a colour int; -100 means "not configured".
 */
public class StyleManager {
	/**
	 * Created on the first getInstance call; synchronized, so concurrent callers share one map.
	 */
	private static StyleManager instance;
	private final Map<String, Object> values = new HashMap<>();

	public static synchronized StyleManager getInstance() {
		if (instance == null) {
			instance = new StyleManager();
		}
		return instance;
	}

	private StyleManager() {
		// The arguments alternate key and value, so each key must come directly before its value.
		put("NATIVE_RCPM_ENABLE_AUTO_ROLLING", true, "NATIVE_RCPM_AUTO_ROLLING_TRIGGER_TIME", 5,
				"NATIVE_RCPM_ENABLE_OFFERWALL_SHORTCUT", true, "NATIVE_RCPM_INDICATOR_TEXT_MODE", false,
				"NATIVE_RCPM_INDICATOR_SELECTED_COLOR", "#3a3294", "NATIVE_RCPM_INDICATOR_UNSELECTED_COLOR", "#d8d8d8",
				"NATIVE_RCPM_INDICATOR_CURRENT_PAGE_TEXT_COLOR", "#3a3294", "NATIVE_RCPM_INDICATOR_TOTAL_PAGE_TEXT_COLOR", "#8c8c8c",
				"NATIVE_RCPM_NAME_TEXT", "Reward ads", "NATIVE_RCPM_NAME_TEXT_COLOR", "#000000",
				"NATIVE_RCPM_OFFERWALL_SHORTCUT_TEXT", "More", "NATIVE_RCPM_OFFERWALL_SHORTCUT_TEXT_COLOR", "#8c8c8c",
				"OFFERWALL_ONESTORE_MEDIA_MODE", false, "USE_MATERIAL_STYLE_COMMON_DIALOG", false,
				"DIALOG_BG_OPACITY", 60, "DIALOG_DIVIDER_LR_PADDING", 0, "LOADING_BAR_COLOR", "#3a3294",
				"COMMON_DIALOG_TITLE_TEXT_SIZE_DP", 17, "COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP", 14,
				"COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP", 15, "COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP", 15,
				"COMMON_DIALOG_TITLE_TEXT_COLOR", "#000000", "COMMON_DIALOG_MESSAGE_TEXT_COLOR", "#454545",
				"COMMON_DIALOG_POSITIVE_BTN_BG_COLOR", "#3a3294", "COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR", "#ffffff",
				"COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR", "#ffffff", "COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR", "#3a3294",
				"COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR", "#3a3294", "COMMON_DIALOG_POSITIVE_BTN_SIZE", new APSize(120, 40),
				"COMMON_DIALOG_NEGATIVE_BTN_SIZE", new APSize(120, 40), "COMMON_DIALOG_BTN_CORNER_ROUND_DP", 5,
				"COMMON_DIALOG_BTN_STROKE_DP", 1, "COMMON_DIALOG_CORNER_ROUND_DP", 10,
				"COMMON_LIST_DIALOG_DIVIDER_COLOR", "#e5e5e5", "COMMON_LIST_DIALOG_TITLE_TEXT_SIZE_DP", 15,
				"COMMON_LIST_DIALOG_TITLE_TEXT_COLOR", "#000000",
				"MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR", "#3a3294", "MATERIAL_STYLE_COMMON_DIALOG_TITLE_DIVIDER_COLOR", "#e5e5e5",
				"PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR", -100, "PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR", -100,
				"PRIVACY_POLICE_DIALOG_DESC_BACKGROUND_COLOR", "#f5f5f5", "PRIVACY_POLICE_DIALOG_DESC_PADDING", 12,
				"PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP", 12, "PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP", 13,
				"PRIVACY_POLICE_DIALOG_MAIN_TITLE_SIZE_DP", 15, "PRIVACY_POLICE_DIALOG_CUSTOM_TEXT", "",
				"PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR", "#8c8c8c", "PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR", "#454545",
				"PRIVACY_POLICE_DIALOG_MAIN_TITLE_TEXT_COLOR", "#000000", "PRIVACY_POLICE_DIALOG_CHECKBOX_SIZE", new APSize(20, 20));
	}

	/**
	 * Reads the arguments in pairs; an odd number of arguments throws
	 * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
	 */
	private void put(Object... keysAndValues) {
		for (int i = 0; i < keysAndValues.length; i += 2) {
			values.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
	}

	/** A number, or a colour string read as its colour int. */
	public int getInt(String key) {
		Object value = values.get(key);
		if (value instanceof String) {
			// A colour string becomes a colour int with full alpha, for example "#3a3294" becomes
			// 0xff3a3294. Any other string throws IllegalArgumentException.
			return Color.parseColor((String) value);
		}
		// Booleans, sizes and missing keys give 0; the -100 marker comes back as -100.
		return value instanceof Integer ? (Integer) value : 0;
	}

	public String getString(String key) {
		Object value = values.get(key);
		// Every type becomes text: 60 gives "60", true gives "true", and a missing key gives "".
		return value == null ? "" : value.toString();
	}

	public boolean getBoolean(String key) {
		// Only a stored true gives true; missing keys and values of other types give false.
		return Boolean.TRUE.equals(values.get(key));
	}

	public APSize getSize(String key) {
		// A missing key gives null, and a value that is not an APSize throws ClassCastException.
		return (APSize) values.get(key);
	}
}
