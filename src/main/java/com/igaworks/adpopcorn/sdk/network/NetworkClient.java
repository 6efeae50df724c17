/*
 * HTTP client for the ad server. sendRequest starts a new thread for each call. execute sends a
 * GET or a JSON POST to the address returned by resolve and reads the whole body, and the result
 * goes to the listener through a handler on the main looper. Because each request runs on its own
 * thread, answers can arrive in any order, and the id tells them apart. Every failure becomes a
 * NetworkResponse instead of an exception.
 */
package com.igaworks.adpopcorn.sdk.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.adpopcorn.cores.model.NetworkResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends ad server requests on a worker thread and hands each answer to its listener on the main
 * thread, with the request id. A host under ".example" is the ad server, reached at the address
 * of the setting "idolpick.server" (path prefix /igaw).
 */
public class NetworkClient {
	/**
	 * Used as both the connect timeout and the read timeout, so one request can take up to about
	 * 20 seconds.
	 */
	private static final int TIMEOUT_MS = 10000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface ResponseListener {
		void onNetResponseListener(int id, NetworkResponse response);
	}

	public NetworkClient(Context context) {
	}

	/** An empty body sends a GET, any other a POST of that body. */
	public void sendRequest(final int id, final String url, final String body, final ResponseListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The empty string is the marker for GET; execute receives null in that case.
				final NetworkResponse response = execute(url, body.isEmpty() ? null : body);
				// With no listener, the request is still sent and the answer is dropped.
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onNetResponseListener(id, response);
						}
					});
				}
			}
		}).start();
	}

	public void sendGetRequest(int id, String url, ResponseListener listener) {
		sendRequest(id, url, "", listener);
	}

	public void sendPostRequest(int id, String url, JSONObject body, ResponseListener listener) {
		sendRequest(id, url, body.toString(), listener);
	}

	static String resolve(String url) {
		Uri uri = Uri.parse(url);
		String server = System.getProperty("idolpick.server");
		if (server != null && uri.getHost() != null && uri.getHost().endsWith(".example")) {
			// With the setting set to S, a URL with a host ending in ".example", the path /ap/v1/x
			// and the query a=1 becomes S + "/igaw/ap/v1/x?a=1"; the original scheme and host are
			// dropped.
			return server + "/igaw" + uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
		}
		// Without the setting, or for any other host, the URL is used unchanged.
		return url;
	}

	private NetworkResponse execute(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// Status codes of 400 and above are read from the error stream, so a server's error
			// body still reaches the listener; the status code itself is not passed on.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// The error stream can be null when there is no body, which gives an empty result.
			if (in != null) {
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0; ) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			// Every answer that is not a timeout, HTTP errors included, has the timeout flag set
			// to false.
			return new NetworkResponse(false, buf.toString("UTF-8"));
		} catch (SocketTimeoutException e) {
			// A connect or read timeout sets the flag with an empty body; the listener uses the
			// flag to tell a timeout from other failures.
			return new NetworkResponse(true, null);
		} catch (Exception e) {
			// Every other failure, such as a bad URL or no connection, arrives as a non-timeout
			// with an empty body.
			return new NetworkResponse(false, null);
		}
	}
}
