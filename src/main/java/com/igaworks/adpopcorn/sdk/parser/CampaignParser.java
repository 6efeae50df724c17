/*
 * Turns the JSON text of a native reward CPM answer into campaign objects, reading the fields of
 * each item with defaults for optional ones.
 */
package com.igaworks.adpopcorn.sdk.parser;

import com.igaworks.adpopcorn.cores.model.CpmCampaign;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the "Campaigns" of a native reward CPM answer; null when it holds none. */
public class CampaignParser {
	public static List<CpmCampaign> parse(String json) throws JSONException {
		// A missing or empty "Campaigns" array both give null rather than an empty list, so
		// callers have one case to check.
		JSONArray array = new JSONObject(json).optJSONArray("Campaigns");
		if (array == null || array.length() == 0) {
			return null;
		}
		List<CpmCampaign> campaigns = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			CpmCampaign c = new CpmCampaign();
			// CampaignKey and ClickUrl are required: if either is missing in any item, getString
			// throws a JSONException and the whole parse fails.
			c.campaignKey = o.getString("CampaignKey");
			// Optional fields default when absent: "" for strings, 0 for numbers and false for
			// Completed.
			c.title = o.optString("Title");
			c.description = o.optString("Description");
			c.point = o.optLong("Point");
			c.integrationType = o.optInt("IntegrationType");
			c.clickUrl = o.getString("ClickUrl");
			// A missing tracking array gives an empty list, so callers can loop over it without a
			// null check.
			c.clickUrls = strings(o.optJSONArray("ClickTrackingUrls"));
			c.impressionUrls = strings(o.optJSONArray("ImpressionUrls"));
			c.callbackKey = o.optString("CallbackKey");
			c.completed = o.optBoolean("Completed");
			campaigns.add(c);
		}
		return campaigns;
	}

	private static List<String> strings(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<>();
		// The null check is part of the loop condition, so a null array gives an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
