/*
 * Stand-in for the app's server, served by LocalServer; keeps what it is sent in memory:
 * - api/appInfo.php: registers a device (osType, appVer, fcmToken, each AES-encrypted with the key
 *   and IV of the settings "idolpick.aes.key"/"idolpick.aes.iv", as the app's SecurityAes does);
 * - files (the version file at /carriage/...): PUT stores a document at a path, GET serves it, DELETE removes it;
 * - api/appSetting.php and api/appUser.php: a member's notification
 *   settings and devices, the fields decrypted the same way;
 * - the tab and store pages (/web/..., /store/...): a page naming itself and what it was sent.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppApi implements HttpHandler {
	/** Registered devices by FCM token: the decrypted fields of the last appInfo.php call. */
	private static final Map<String, Map<String, String>> DEVICES = new LinkedHashMap<>();
	/** Stored files by path. */
	private static final Map<String, String> FILES = new LinkedHashMap<>();

	public static synchronized Map<String, Map<String, String>> devices() {
		return new LinkedHashMap<>(DEVICES);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/api/appInfo.php")) {
			appInfo(exchange);
		} else if (member(exchange, path)) {
			return;
		} else if (path.equals("/api/payment_and.php")) {
			AppPaymentApi.handle(exchange);
		} else if (path.startsWith("/carriage/")) {
			file(exchange, path);
		} else if (path.startsWith("/web/") || path.startsWith("/store/")) {
			page(exchange, path);
		} else {
			LocalServer.notFound(exchange);
		}
	}

	private static void appInfo(HttpExchange exchange) throws IOException {
		Map<String, String> params = LocalServer.params(exchange);
		Map<String, String> device = new LinkedHashMap<>();
		try {
			for (String name : new String[] {"osType", "appVer", "fcmToken"}) {
				device.put(name, decrypt(params.get(name)));
			}
		} catch (Exception e) {
			LocalServer.json(exchange, "{\"code\":31,\"isSuccess\":false,\"message\":\"bad field\"}");
			return;
		}
		synchronized (AppApi.class) {
			DEVICES.put(device.get("fcmToken"), device);
		}
		LocalServer.json(exchange, "{\"code\":0,\"isSuccess\":true,\"message\":\"\"}");
	}

	private static void file(HttpExchange exchange, String path) throws IOException {
		if (exchange.getRequestMethod().equals("PUT")) {
			String body = LocalServer.body(exchange);
			synchronized (AppApi.class) {
				FILES.put(path, body);
			}
			LocalServer.send(exchange, 201, "text/plain", "stored " + path);
			return;
		}
		String body;
		synchronized (AppApi.class) {
			body = exchange.getRequestMethod().equals("DELETE") ? FILES.remove(path) : FILES.get(path);
		}
		if (body == null) {
			LocalServer.notFound(exchange);
		} else {
			LocalServer.send(exchange, 200, "text/html", body);
		}
	}

	private static void page(HttpExchange exchange, String path) throws IOException {
		Map<String, String> params = LocalServer.params(exchange);
		StringBuilder html = new StringBuilder("<html><head><title>").append(path).append("</title></head><body><h1>")
				.append(path).append("</h1><ul>");
		for (Map.Entry<String, String> e : params.entrySet()) {
			html.append("<li>").append(e.getKey()).append(" = ").append(e.getValue()).append("</li>");
		}
		html.append("</ul></body></html>");
		LocalServer.send(exchange, 200, "text/html", html.toString());
	}

	/** Notification settings by member id, and the devices each member registered (appUser.php). */
	private static final Map<String, Map<String, String>> SETTINGS = new LinkedHashMap<>();
	private static final Map<String, Map<String, String>> USERS = new LinkedHashMap<>();

	public static synchronized Map<String, String> settings(String memberId) {
		return SETTINGS.get(memberId);
	}

	public static synchronized Map<String, String> user(String memberId) {
		return USERS.get(memberId);
	}

	/** api/appSetting.php and api/appUser.php: the member id in plain text, the other fields encrypted. */
	private static boolean member(HttpExchange exchange, String path) throws IOException {
		String[] fields = path.equals("/api/appSetting.php") ? new String[] {"isAutoLogin", "isPushEvent", "isPush"}
				: path.equals("/api/appUser.php") ? new String[] {"type", "deviceId", "osType", "appVer", "fcmToken"} : null;
		if (fields == null) {
			return false;
		}
		Map<String, String> params = LocalServer.params(exchange);
		String memberId = params.get("memberid");
		Map<String, String> values = new LinkedHashMap<>();
		try {
			for (String name : fields) {
				values.put(name, decrypt(params.get(name)));
			}
		} catch (Exception e) {
			LocalServer.json(exchange, "{\"code\":31,\"isSuccess\":false,\"message\":\"bad field\"}");
			return true;
		}
		if (memberId == null || memberId.isEmpty()) {
			LocalServer.json(exchange, "{\"code\":32,\"isSuccess\":false,\"message\":\"no member\"}");
			return true;
		}
		synchronized (AppApi.class) {
			(fields.length == 3 ? SETTINGS : USERS).put(memberId, values);
		}
		LocalServer.json(exchange, "{\"code\":0,\"isSuccess\":true,\"message\":\"\"}");
		return true;
	}

	/** Reverses the app's SecurityAes.encrypt. */
	static String decrypt(String value) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				new SecretKeySpec(System.getProperty("idolpick.aes.key", "").getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(System.getProperty("idolpick.aes.iv", "").getBytes(StandardCharsets.UTF_8)));
		return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
	}
}
