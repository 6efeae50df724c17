/*
 * Stand-in for the IGAWorks ad servers (AdPopcorn offerwall, SSP reward video), served by
 * LocalServer under /igaw/. The campaigns and video ads come from stubs/data/igaw_ads.json; joins,
 * completions, tracking hits, events and video plays are kept in memory.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IgawApi implements HttpHandler {
	private static final String AP = "https://api.adnetwork.example/ap/v1/sdk/track/";
	private static JSONObject data;
	/** Every record kept, by kind: "join", "complete", "impression", "click", "event", "video", "videoComplete". */
	private static final Map<String, List<JSONObject>> records = new HashMap<>();
	private static int nextTid = 1;

	public static synchronized List<JSONObject> records(String kind) {
		return new ArrayList<>(records.computeIfAbsent(kind, k -> new ArrayList<>()));
	}

	private static JSONObject record(String kind, Object... keysAndValues) throws Exception {
		JSONObject r = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			r.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		records.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
		return r;
	}

	private static JSONObject data() throws Exception {
		if (data == null) {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/igaw_ads.json")), StandardCharsets.UTF_8));
		}
		return data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/igaw".length());
		try {
			String body = LocalServer.body(exchange);
			JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
			Map<String, String> query = LocalServer.form(exchange.getRequestURI().getRawQuery());
			JSONObject out;
			synchronized (IgawApi.class) {
				out = answer(path, in, query);
			}
			if (out == null) {
				LocalServer.notFound(exchange);
			} else {
				LocalServer.json(exchange, out.toString());
			}
		} catch (Exception e) {
			LocalServer.send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private static JSONObject answer(String path, JSONObject in, Map<String, String> query) throws Exception {
		switch (path) {
			case "/ap/v1/sdk/media/nativerewardcpm": {
				JSONArray campaigns = new JSONArray();
				JSONArray all = data().getJSONArray("campaigns");
				for (int i = 0; i < all.length(); i++) {
					JSONObject c = new JSONObject(all.getJSONObject(i).toString());
					String key = c.getString("CampaignKey");
					c.put("ImpressionUrls", new JSONArray().put(AP + "impression?campaign=" + key));
					c.put("ClickTrackingUrls", new JSONArray().put(AP + "click?campaign=" + key));
					campaigns.put(c);
				}
				return result(true, 1, "success").put("Campaigns", campaigns);
			}
			case "/ap/v1/sdk/track/impression":
			case "/ap/v1/sdk/track/click":
				record(path.substring(path.lastIndexOf('/') + 1), "campaign", query.get("campaign"));
				return result(true, 1, "success");
			case "/ap/v1/sdk/trackevent":
				record("event", "usn", in.optString("usn"), "event", in.optString("event"));
				return result(true, 1, "success");
			case "/ap/v1/sdk/media/joincpmcampaign": {
				if (!data().getString("appKey").equals(in.optString("app_key"))) {
					return result(false, 100, "invalid app key");
				}
				if (in.optString("usn").isEmpty()) {
					return result(false, 1100, "no user");
				}
				String tid = "T" + nextTid++;
				String auth = UUID.randomUUID().toString();
				record("join", "tid", tid, "auth", auth, "usn", in.getString("usn"),
						"integration_type_no", in.optInt("integration_type_no"), "point", in.optLong("point"));
				JSONObject out = result(true, 1, "success").put("CPMParticipatedTid", tid);
				return in.optInt("integration_type_no") == 40 ? out.put("Auth", auth) : out;
			}
			case "/ap/v1/common/conversion/CompleteCPMClick": {
				// The sign names the campaign: the HMAC-SHA256 of auth under that campaign's callback key.
				String auth = in.optString("auth");
				JSONObject join = null;
				for (JSONObject j : records("join")) {
					if (j.getString("auth").equals(auth)) join = j;
				}
				for (JSONObject c : records("complete")) {
					if (c.getString("auth").equals(auth)) return result(false, 1000, "already completed");
				}
				JSONArray all = data().getJSONArray("campaigns");
				for (int i = 0; join != null && i < all.length(); i++) {
					JSONObject c = all.getJSONObject(i);
					if (sign(c.getString("CallbackKey"), auth).equals(in.optString("sign"))) {
						record("complete", "auth", auth, "usn", join.getString("usn"), "campaign", c.getString("CampaignKey"),
								"point", c.getLong("Point"), "network", in.optString("network"));
						return result(true, 1, "success");
					}
				}
				return result(false, 5000, "invalid auth or sign");
			}
			case "/ssp/v1/rewardvideo/load": {
				String placement = in.optString("placement_id");
				String usn = in.optString("usn");
				JSONArray ads = data().getJSONArray("videoAds");
				boolean placementKnown = false;
				for (int i = 0; i < ads.length(); i++) {
					JSONObject ad = ads.getJSONObject(i);
					if (!ad.getString("Placement").equals(placement)) continue;
					placementKnown = true;
					if (videoCompleted(usn, ad.getString("AdId"))) continue;
					String tid = "V" + nextTid++;
					record("video", "tid", tid, "usn", usn, "ad", ad.getString("AdId"));
					return result(true, 1, "success").put("Ad", new JSONObject()
							.put("AdNetworkNo", ad.getInt("AdNetworkNo"))
							.put("VideoWebData", videoPage(ad))
							.put("CompleteUrl", "https://ssp.adnetwork.example/ssp/v1/rewardvideo/complete?tid=" + tid));
				}
				return placementKnown ? result(false, 2100, "no ad") : result(false, 2000, "unknown placement");
			}
			case "/ssp/v1/rewardvideo/complete": {
				for (JSONObject v : records("video")) {
					if (v.getString("tid").equals(query.get("tid")) && !videoCompleted(v.getString("usn"), v.getString("ad"))) {
						record("videoComplete", "tid", v.getString("tid"), "usn", v.getString("usn"), "ad", v.getString("ad"));
						return result(true, 1, "success");
					}
				}
				return result(false, 1000, "unknown or completed play");
			}
			default:
				return null;
		}
	}

	private static boolean videoCompleted(String usn, String adId) throws Exception {
		for (JSONObject c : records("videoComplete")) {
			if (c.getString("usn").equals(usn) && c.getString("ad").equals(adId)) return true;
		}
		return false;
	}

	private static String videoPage(JSONObject ad) throws Exception {
		return "<html><body style=\"margin:0;background:#000\"><video src=\"" + ad.getString("VideoUrl")
				+ "\" autoplay playsinline style=\"width:100%;height:100%\" onended=\"IgawSSPVideo.onVideoCompleted()\"></video>"
				+ "<p style=\"color:#fff\">" + ad.getString("Title") + "</p></body></html>";
	}

	private static JSONObject result(boolean ok, int code, String msg) throws Exception {
		return new JSONObject().put("Result", ok).put("ResultCode", code).put("ResultMsg", msg);
	}

	private static String sign(String key, String auth) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder sb = new StringBuilder();
		for (byte b : mac.doFinal(auth.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
