/*
 * Two helpers: one reports the active connection type, the other signs a string with HMAC-SHA256
 * for campaign callbacks.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {
	/** "wifi", "mobile" or "none". */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like having no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Every connected network that is not Wi-Fi, such as Ethernet, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** HMAC-SHA256 of auth under the campaign's callback key, in lower-case hex. */
	public static String makeSign(String callbackKey, String auth) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		// Both the key and the message are encoded as UTF-8, so a server computing the same
		// signature must use the same encoding.
		mac.init(new SecretKeySpec(callbackKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder sb = new StringBuilder();
		for (byte b : mac.doFinal(auth.getBytes(StandardCharsets.UTF_8))) {
			// %02x writes a negative byte as its unsigned value (-1 becomes "ff"), so the 32-byte
			// MAC always becomes 64 hex characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
