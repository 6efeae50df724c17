/*
 * Stand-in for the Eltetec ticket server (ticket terms, coupons, exchange, coupon box, history and
 * the ticket balance), served by LocalServer under /eltetec/ticket/. Coupons come from
 * stubs/data/eltetec_ticket_coupons.tsv; each user (pubkey + usrkey) starts with the balance given
 * there, and exchanges, owned coupons and history are kept in memory.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EltetecTicketApi implements HttpHandler {
	/** Days covered by each date filter (the app sends the filter's position). */
	private static final int[] PERIOD_DAYS = {7, 30, 90};

	private final List<String[]> coupons = new ArrayList<>();
	private int startPoint;
	private final Map<String, User> users = new HashMap<>();

	private static final class User {
		int point;
		final List<String[]> history = new ArrayList<>(); // date, title, point (+/-), type 1 earned / 2 used
		final List<String> box = new ArrayList<>(); // result objects as JSON
	}

	public EltetecTicketApi() {
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("user.dir"), "stubs/data/eltetec_ticket_coupons.tsv"))) {
				if (line.startsWith("#") || line.isEmpty()) continue;
				String[] f = line.split("\t");
				if (f[0].equals("start")) startPoint = Integer.parseInt(f[1]);
				else coupons.add(f);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/eltetec/ticket/".length());
		if (path.startsWith("img/")) {
			EltetecApi.sendPng(exchange, 0x3366cc ^ path.hashCode());
			return;
		}
		Map<String, String> p = LocalServer.params(exchange);
		String pubkey = p.get("pubkey"), usrkey = p.get("usrkey");
		if (pubkey == null || pubkey.isEmpty() || usrkey == null || usrkey.isEmpty()) {
			LocalServer.json(exchange, "{\"code\":2,\"msg\":\"pubkey and usrkey are required\"}");
			return;
		}
		User user = users.computeIfAbsent(pubkey + "/" + usrkey, k -> {
			User u = new User();
			u.point = startPoint;
			u.history.add(new String[]{LocalDate.now().toString(), "Welcome tickets", String.valueOf(startPoint), "1"});
			return u;
		});
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		switch (path) {
			case "terms":
				LocalServer.json(exchange, "{\"code\":0}");
				break;
			case "coupons": {
				StringBuilder list = new StringBuilder();
				for (int i = 0; i < coupons.size(); i++) {
					list.append(i > 0 ? "," : "").append(coupon(i, base));
				}
				LocalServer.json(exchange, "{\"code\":0,\"point\":" + user.point + ",\"item_list\":[" + list + "]}");
				break;
			}
			case "coupon": {
				int index = number(p.get("index"));
				if (index < 0 || index >= coupons.size()) {
					LocalServer.json(exchange, "{\"code\":4,\"msg\":\"No such coupon\"}");
				} else {
					LocalServer.json(exchange, "{\"code\":0,\"point\":" + user.point + ",\"item\":" + coupon(index, base) + "}");
				}
				break;
			}
			case "exchange": {
				int index = number(p.get("index"));
				if (index < 0 || index >= coupons.size()) {
					LocalServer.json(exchange, "{\"code\":4,\"msg\":\"No such coupon\"}");
					break;
				}
				String[] c = coupons.get(index);
				int cost = Integer.parseInt(c[2]);
				if (user.point < cost) {
					LocalServer.json(exchange, "{\"code\":3,\"msg\":\"Not enough tickets\"}");
					break;
				}
				user.point -= cost;
				LocalDate today = LocalDate.now();
				user.history.add(new String[]{today.toString(), c[1], String.valueOf(-cost), "2"});
				String number = String.format("%04d-%04d-%04d", index + 1, user.box.size() + 1, Math.abs((pubkey + usrkey).hashCode()) % 10000);
				String result = "{\"img\":" + q(base + c[3]) + ",\"name\":" + q(c[1]) + ",\"point\":" + cost
						+ ",\"pay_date\":" + q(today.toString()) + ",\"expire_date\":" + q(today.plusDays(30).toString())
						+ ",\"coupon_no\":" + q(number) + ",\"phone\":" + q(p.getOrDefault("phone", "")) + "}";
				user.box.add(0, result);
				LocalServer.json(exchange, "{\"code\":0,\"remind_point\":" + user.point + ",\"result\":" + result + "}");
				break;
			}
			case "box":
				LocalServer.json(exchange, "{\"code\":0,\"item_list\":[" + String.join(",", user.box) + "]}");
				break;
			case "history": {
				int offset = number(p.get("offset"));
				int type = number(p.get("type"));
				LocalDate end = LocalDate.now();
				LocalDate start = end.minusDays(PERIOD_DAYS[Math.max(0, Math.min(offset, PERIOD_DAYS.length - 1))] - 1);
				StringBuilder list = new StringBuilder();
				for (int i = user.history.size() - 1; i >= 0; i--) {
					String[] h = user.history.get(i);
					if (LocalDate.parse(h[0]).isBefore(start) || (type != 0 && type != Integer.parseInt(h[3]))) continue;
					list.append(list.length() > 0 ? "," : "").append("{\"date\":").append(q(h[0])).append(",\"title\":").append(q(h[1]))
							.append(",\"point\":").append(h[2]).append(",\"type\":").append(h[3]).append("}");
				}
				LocalServer.json(exchange, "{\"code\":0,\"point\":" + user.point + ",\"start_date\":" + q(start.toString())
						+ ",\"end_date\":" + q(end.toString()) + ",\"item_list\":[" + list + "]}");
				break;
			}
			default:
				LocalServer.notFound(exchange);
		}
	}

	private String coupon(int index, String base) {
		String[] c = coupons.get(index);
		return "{\"index\":" + index + ",\"brand\":" + q(c[0]) + ",\"name\":" + q(c[1]) + ",\"point\":" + c[2]
				+ ",\"img\":" + q(base + c[3]) + ",\"desc\":" + q(c[4]) + "}";
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException | NullPointerException e) {
			return -1;
		}
	}

	private static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') b.append('\\').append(ch);
			else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
			else b.append(ch);
		}
		return b.append('"').toString();
	}
}
