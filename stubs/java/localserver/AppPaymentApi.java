/*
 * Stand-in for the app server's purchase check, api/payment_and.php (routed by AppApi). It keeps the
 * purchases it is sent, by purchase token, and answers with the codes the app's BillingServiceWorker reads:
 * - 0 (isSuccess): a new purchase, credited to the member and kept;
 * - 31: productId, purchaseToken or appPackage does not decrypt (AES, as the app's SecurityAes encrypts);
 * - 20: no member id: nobody to credit, the app keeps the purchase and sends it again later;
 * - 60: the purchase token was credited before.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppPaymentApi {
	/** Credited purchases by purchase token: memberid, productId, purchaseToken, appPackage. */
	private static final Map<String, Map<String, String>> PURCHASES = new LinkedHashMap<>();

	public static synchronized Map<String, Map<String, String>> purchases() {
		return new LinkedHashMap<>(PURCHASES);
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = LocalServer.params(exchange);
		Map<String, String> purchase = new LinkedHashMap<>();
		purchase.put("memberid", params.getOrDefault("memberid", ""));
		try {
			for (String name : new String[] {"productId", "purchaseToken", "appPackage"}) {
				purchase.put(name, AppApi.decrypt(params.get(name)));
			}
		} catch (Exception e) {
			answer(exchange, 31, "bad field");
			return;
		}
		if (purchase.get("memberid").isEmpty()) {
			answer(exchange, 20, "no member");
			return;
		}
		synchronized (AppPaymentApi.class) {
			if (PURCHASES.containsKey(purchase.get("purchaseToken"))) {
				answer(exchange, 60, "already credited");
				return;
			}
			PURCHASES.put(purchase.get("purchaseToken"), purchase);
		}
		answer(exchange, 0, "");
	}

	private static void answer(HttpExchange exchange, int code, String message) throws IOException {
		LocalServer.json(exchange, "{\"code\":" + code + ",\"isSuccess\":" + (code == 0) + ",\"message\":\"" + message + "\"}");
	}
}
