/*
 * Stand-in for the Eltetec offerwall server, served by LocalServer under /eltetec/. The offers and
 * settings come from stubs/data/eltetec_offers.json; joins, points, point uses and questions are
 * kept in memory per publisher and user key. A join is confirmed at once and credits the offer's
 * coin. Each path is one entry of "routes": add new endpoints there.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class EltetecApi implements HttpHandler {
	public interface Route {
		JSONObject answer(Map<String, String> params, String user) throws JSONException;
	}

	protected final Map<String, Route> routes = new HashMap<>();
	protected final Map<String, Integer> points = new HashMap<>();
	protected final Map<String, List<JSONObject>> joins = new HashMap<>();
	protected final Map<String, List<JSONObject>> uses = new HashMap<>();
	protected final List<Map<String, String>> questions = new ArrayList<>();
	private JSONObject data;
	private String base;

	public EltetecApi() {
		routes.put("set", (p, u) -> ok().put("top_title", settings().getString("top_title")).put("color_flag", settings().getString("color_flag"))
				.put("bottom_txt", settings().getString("bottom_txt")).put("bottom_url", settings().getString("bottom_url")));
		routes.put("offer_list", this::offerList);
		routes.put("viewSDK", this::viewSdk);
		routes.put("offer_join", this::join);
		routes.put("offer_total_point", (p, u) -> ok().put("total_point", points.getOrDefault(u, 0)));
		routes.put("offer_point_minus", this::pointMinus);
		routes.put("offer_cs_app", this::csApps);
		routes.put("offer_cs_reg", this::csRegister);
		routes.put("offer_point_lists", this::pointLists);
		routes.put("offer_history", this::history);
		routes.put("api/tcoin/point_use_list", (p, u) -> ok().put("items", new JSONArray(uses.getOrDefault(u, new ArrayList<>()))));
		routes.put("api/lpoint/adPoint", this::adPoint);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/eltetec/".length());
		base = System.getProperty(LocalServer.SETTING) + "/eltetec/";
		try {
			Route route = routes.get(path);
			if (route != null) {
				Map<String, String> params = LocalServer.params(exchange);
				String pub = params.get("pubkey"), usr = params.get("usrkey");
				JSONObject answer;
				synchronized (this) {
					answer = isEmpty(pub) || isEmpty(usr) && !path.equals("api/lpoint/adPoint")
							? error(100, "pubkey and usrkey are required") : route.answer(params, pub + "|" + usr);
				}
				LocalServer.json(exchange, answer.toString());
			} else if (path.startsWith("etc/") && path.endsWith(".html")) {
				LocalServer.send(exchange, 200, "text/html", "<html><body><h3>" + path + "</h3><p>Terms page of the offerwall stand-in.</p></body></html>");
			} else if (path.startsWith("img/")) {
				sendPng(exchange, path.hashCode());
			} else {
				LocalServer.notFound(exchange);
			}
		} catch (JSONException e) {
			LocalServer.send(exchange, 500, "text/plain", e.toString());
		}
	}

	private JSONObject offerList(Map<String, String> p, String user) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray offers = data().getJSONArray("offers");
		for (int i = 0; i < offers.length(); i++) {
			JSONObject o = offers.getJSONObject(i);
			items.put(new JSONObject().put("appkey", o.getString("appkey")).put("list_title", o.getString("list_title"))
					.put("icon_img", base + "img/" + o.getString("icon") + ".png").put("coin", o.getInt("coin")).put("point_unit", "P")
					.put("list_type", o.getInt("list_type")).put("complete_flag", joined(user, o.getString("appkey")) ? "Y" : "N"));
		}
		return ok().put("item_list", items);
	}

	private JSONObject viewSdk(Map<String, String> p, String user) throws JSONException {
		JSONObject o = offer(p.get("appkey"));
		if (o == null) {
			return error(200, "no such offer");
		}
		boolean done = joined(user, o.getString("appkey"));
		return ok().put("premium_flag", o.getInt("premium_flag")).put("complete_flag", done ? "Y" : "N").put("try_flag", done ? 1 : 0)
				.put("all_attp_text", "참여하기").put("ins_comp_text", "참여 완료").put("ad_category", o.getString("ad_category"))
				.put("ad_category_int", o.getInt("ad_category_int")).put("ad_flag", "N").put("package_nm", o.getString("package_nm"))
				.put("color_flag", settings().getString("color_flag")).put("list_title", o.getString("list_title"))
				.put("view_title", o.getString("view_title")).put("view_img", base + "img/" + o.getString("view_img") + ".png")
				.put("view_desc", o.getString("view_desc")).put("icon_img", base + "img/" + o.getString("icon") + ".png")
				.put("action_plan", o.getString("action_plan")).put("coinInt", o.getInt("coin")).put("point_unit", "P").put("menu_category1", o.getInt("list_type"));
	}

	/** Records the join, credits the coin and answers the page that opens the offer. */
	private JSONObject join(Map<String, String> p, String user) throws JSONException {
		JSONObject o = offer(p.get("appkey"));
		if (o == null) {
			return error(200, "no such offer");
		}
		if (joined(user, o.getString("appkey"))) {
			return error(300, "already joined");
		}
		joins.computeIfAbsent(user, k -> new ArrayList<>()).add(new JSONObject().put("appkey", o.getString("appkey"))
				.put("app_nm", o.getString("view_title")).put("suc_date", now()).put("coin", String.valueOf(o.getInt("coin"))));
		points.merge(user, o.getInt("coin"), Integer::sum);
		return ok().put("landing_url", base + "etc/landing/" + o.getString("appkey") + ".html");
	}

	private JSONObject pointMinus(Map<String, String> p, String user) throws JSONException {
		int minus = minusPoint(p);
		int total = points.getOrDefault(user, 0);
		if (minus <= 0) {
			return error(401, "invalid point");
		}
		if (minus > total) {
			return error(400, "point is not enough");
		}
		points.put(user, total - minus);
		uses.computeIfAbsent(user, k -> new ArrayList<>()).add(new JSONObject().put("history_title", "포인트 사용").put("reg_date", now())
				.put("minus_point", String.valueOf(minus)).put("tmoney_point", "0"));
		return ok().put("remind_point", total - minus);
	}

	private JSONObject csApps(Map<String, String> p, String user) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject j : joins.getOrDefault(user, new ArrayList<>())) {
			items.put(new JSONObject().put("appkey", j.getString("appkey")).put("app_nm", j.getString("app_nm")));
		}
		return new JSONObject().put("status", "S").put("item_list", items);
	}

	private JSONObject csRegister(Map<String, String> p, String user) throws JSONException {
		for (String key : new String[]{"cate", "usr_nm", "cs_phone", "cs_email", "context"}) {
			if (isEmpty(p.get(key))) {
				return error(500, key + " is required");
			}
		}
		questions.add(new HashMap<>(p));
		return ok();
	}

	private JSONObject pointLists(Map<String, String> p, String user) throws JSONException {
		return new JSONObject().put("status", "S").put("item_list", new JSONArray(joins.getOrDefault(user, new ArrayList<>())));
	}

	private JSONObject history(Map<String, String> p, String user) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject j : joins.getOrDefault(user, new ArrayList<>())) {
			items.put(new JSONObject().put("reg_date", j.getString("suc_date")).put("title", j.getString("app_nm")).put("status", "적립").put("desc", "+" + j.getString("coin")));
		}
		for (JSONObject u : uses.getOrDefault(user, new ArrayList<>())) {
			items.put(new JSONObject().put("reg_date", u.getString("reg_date")).put("title", u.getString("history_title")).put("status", "사용").put("desc", "-" + u.getString("minus_point")));
		}
		return ok().put("item_list", items);
	}

	/** The coins still open per category 1..4 (finance, participation, install, purchase). */
	private JSONObject adPoint(Map<String, String> p, String user) throws JSONException {
		int[] coins = new int[5];
		JSONArray offers = data().getJSONArray("offers");
		for (int i = 0; i < offers.length(); i++) {
			coins[offers.getJSONObject(i).getInt("ad_category_int")] += offers.getJSONObject(i).getInt("coin");
		}
		return new JSONObject().put("status", 0).put("ad_coin1", coins[1]).put("ad_coin2", coins[2]).put("ad_coin3", coins[3]).put("ad_coin4", coins[4]);
	}

	/** The "minus_point" parameter, 0 when it is not a number. */
	protected static int minusPoint(Map<String, String> p) {
		try {
			return Integer.parseInt(p.get("minus_point"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	protected boolean joined(String user, String appkey) throws JSONException {
		for (JSONObject j : joins.getOrDefault(user, new ArrayList<>())) {
			if (j.getString("appkey").equals(appkey)) {
				return true;
			}
		}
		return false;
	}

	protected JSONObject offer(String appkey) throws JSONException {
		JSONArray offers = data().getJSONArray("offers");
		for (int i = 0; i < offers.length(); i++) {
			if (offers.getJSONObject(i).getString("appkey").equals(appkey)) {
				return offers.getJSONObject(i);
			}
		}
		return null;
	}

	protected JSONObject data() throws JSONException {
		if (data == null) {
			try {
				data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/eltetec_offers.json")), "UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return data;
	}

	private JSONObject settings() throws JSONException {
		return data().getJSONObject("settings");
	}

	protected static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", 0);
	}

	protected static JSONObject error(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	protected static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** Answers a 16x16 PNG of one colour, standing in for an offer's or a coupon's picture. */
	static void sendPng(HttpExchange exchange, int seed) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				image.setRGB(x, y, seed & 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, out.size());
		exchange.getResponseBody().write(out.toByteArray());
		exchange.close();
	}
}
