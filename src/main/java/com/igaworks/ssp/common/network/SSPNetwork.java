/*
 * Sends a JSON body by POST and returns the whole response as a UTF-8 string, blocking the calling
 * thread. IgawRewardVideoAd.loadAd therefore calls it on a worker thread.
 */
package com.igaworks.ssp.common.network;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP POST to the SSP server. A host under ".example" is the ad server, reached at the
 * address of the setting "idolpick.server" (path prefix /igaw).
 */
public class SSPNetwork {
	public static final String SERVER = "https://ssp.adnetwork.example";

	public static String post(String url, String body, int timeoutMs) throws IOException {
		Uri uri = Uri.parse(url);
		String server = System.getProperty("idolpick.server");
		// The address is rewritten only when the property is set, e.g. a host ending ".example"
		// with path /ssp/v1/rewardvideo/load and no query becomes the property value followed by
		// /igaw/ssp/v1/rewardvideo/load.
		if (server != null && uri.getHost() != null && uri.getHost().endsWith(".example")) {
			url = server + "/igaw" + uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeoutMs);
		// The same limit applies to connecting and to each read; a timeout surfaces as
		// SocketTimeoutException, which loadAd reports as NETWORK_SCHEDULE_TIMEOUT.
		conn.setReadTimeout(timeoutMs);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Any status of 400 or above throws with the code in the message, so an error body is
		// never read.
		if (conn.getResponseCode() >= 400) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
		}
		return buf.toString("UTF-8");
	}
}
