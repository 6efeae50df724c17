/*
 * Stand-in for the TNK ad server (the SDK's RPCs under /tnk/{service}/{transaction}, named by the
 * SDK's ApiNames tokens). Serves the ads of stubs/data/tnk_ads.json and keeps, per user, the offers
 * taken, the actions paid and the points, in memory.
 * Request: {"args": [...], "session": {"user_id": ..., ...}}; answer: {"result": ...} or {"error": "..."}.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tnkfactory.ad.reward.ApiNames;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class TnkApi implements HttpHandler {
	private static final int LIST_CPS = 4;
	private static final int CAMPAIGN_CPS = 400;

	/** What one user has done: offers taken (ad:action → time), actions paid, points. */
	private static class User {
		final Map<String, Long> taken = new HashMap<>();
		final Map<String, Long> paid = new HashMap<>();
		long points;
	}

	private static final Map<String, User> users = new HashMap<>();
	private JSONArray ads;

	/** The points a user has earned. */
	public static synchronized long points(String user) {
		User u = users.get(user);
		return u == null ? 0 : u.points;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		try {
			if (path.length != 4) throw new IllegalArgumentException("unknown call");
			JSONObject request = new JSONObject(LocalServer.body(exchange));
			JSONArray args = request.optJSONArray("args");
			String userId = request.optJSONObject("session").optString("user_id", "");
			if (userId.isEmpty()) throw new IllegalArgumentException("no user");
			Object result;
			synchronized (TnkApi.class) {
				result = call(path[3], args, users.computeIfAbsent(userId, k -> new User()));
			}
			LocalServer.json(exchange, new JSONObject().put("result", result).toString());
		} catch (Exception e) {
			LocalServer.send(exchange, 400, "application/json", "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
		}
	}

	private Object call(String tr, JSONArray args, User user) throws Exception {
		if (tr.equals(ApiNames.get(ApiNames.TR_AD_LIST_BY_TYPE))) {
			return list(args.getJSONObject(0).getInt("ad_list_type"), user);
		} else if (tr.equals(ApiNames.get(ApiNames.TR_AD_ACTION))) {
			return takeOffer(args.getLong(0), args.getInt(1), user);
		} else if (tr.equals(ApiNames.get(ApiNames.TR_INSTALL_POINT))) {
			// sent as {appId, installDate, params} or {params, appId}
			boolean dated = !(args.get(0) instanceof JSONObject);
			return payInstall(dated ? args.getLong(0) : args.getLong(1), dated ? args.getLong(1) : -1, user);
		} else if (tr.equals(ApiNames.get(ApiNames.TR_AD_COMPLETE))) {
			return complete(args.getLong(0), args.getInt(6), user);
		}
		throw new IllegalArgumentException("unknown call " + tr);
	}

	private JSONArray ads() throws Exception {
		if (ads == null) ads = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/tnk_ads.json")), StandardCharsets.UTF_8));
		return ads;
	}

	private JSONObject ad(long appId) throws Exception {
		for (int i = 0; i < ads().length(); i++) {
			if (ads().getJSONObject(i).getLong("app_id") == appId) return ads().getJSONObject(i);
		}
		throw new IllegalArgumentException("광고를 찾을 수 없습니다.");
	}

	/** The ads of a list (the shopping list holds only shopping ads), each with the user's progress. */
	private JSONObject list(int listType, User user) throws Exception {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < ads().length(); i++) {
			JSONObject ad = new JSONObject(ads().getJSONObject(i).toString());
			if (listType == LIST_CPS && ad.getInt("cmpn_type") != CAMPAIGN_CPS) continue;
			JSONArray actions = ad.getJSONArray("actions");
			int next = 0;
			while (next < actions.length() && user.paid.containsKey(ad.getLong("app_id") + ":" + next)) next++;
			ad.put("cmpn_idx", Math.min(next, actions.length() - 1));
			if (next == actions.length()) {
				ad.put("done", "Y");
				ad.put("msg", "이미 참여를 마친 광고입니다.");
			}
			rows.put(ad);
		}
		return new JSONObject().put("rows", rows);
	}

	/** The user takes an offer: noted with its time; the answer gives the address to open. */
	private JSONObject takeOffer(long appId, int action, User user) throws Exception {
		JSONObject ad = ad(appId);
		String key = appId + ":" + action;
		if (user.paid.containsKey(key)) return result(2, "이미 참여를 마친 광고입니다.");
		user.taken.putIfAbsent(key, System.currentTimeMillis());
		return result(0, null).put("clck_url", ad.optString("click_url"));
	}

	/** Install reward: the offer must have been taken, and the app installed after that. */
	private JSONObject payInstall(long appId, long installDate, User user) throws Exception {
		JSONArray actions = ad(appId).getJSONArray("actions");
		for (int i = 0; i < actions.length(); i++) {
			if (actions.getJSONObject(i).getInt("type") != 0) continue;
			String key = appId + ":" + i;
			Long takenAt = user.taken.get(key);
			if (user.paid.containsKey(key)) return result(2, "이미 포인트를 받은 광고입니다.");
			if (takenAt == null) return result(3, "광고 참여 기록이 없습니다.");
			if (installDate >= 0 && installDate < takenAt) return result(4, "참여 전에 설치된 앱은 포인트를 받을 수 없습니다.");
			return pay(user, key, actions.getJSONObject(i).getLong("pnt"));
		}
		return result(5, "설치형 광고가 아닙니다.");
	}

	/** A completed action is paid once; an install action only after its offer was taken. */
	private JSONObject complete(long appId, int action, User user) throws Exception {
		JSONArray actions = ad(appId).getJSONArray("actions");
		if (action < 0 || action >= actions.length()) throw new IllegalArgumentException("없는 참여 단계입니다.");
		String key = appId + ":" + action;
		if (user.paid.containsKey(key)) throw new IllegalArgumentException("이미 포인트를 받은 광고입니다.");
		if (actions.getJSONObject(action).getInt("type") == 0 && !user.taken.containsKey(key)) throw new IllegalArgumentException("광고 참여 기록이 없습니다.");
		return pay(user, key, actions.getJSONObject(action).getLong("pnt"));
	}

	private static JSONObject pay(User user, String key, long points) throws Exception {
		user.paid.put(key, System.currentTimeMillis());
		user.points += points;
		return result(0, null).put("pay_pnt", points);
	}

	private static JSONObject result(int code, String message) {
		JSONObject vo = new JSONObject();
		try {
			vo.put("ret_cd", code);
			if (message != null) vo.put("ret_msg", message);
		} catch (Exception ignored) {
		}
		return vo;
	}
}
