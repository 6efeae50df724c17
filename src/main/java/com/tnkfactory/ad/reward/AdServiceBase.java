/*
 * Sends remote calls and turns their answers into Java values. invokeWithOptions builds the JSON
 * request from the arguments, dataSource's session parameters and any options, then posts it over
 * HttpURLConnection with dataSource.timeout for both connect and read, and parses the reply.
 * toJson and fromJson convert the values each way. meetsInstallConditions lets loading go ahead
 * only when updateAdvertisingId returns a non-empty id.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * RPC transport: each call posts {"args": [...], "session": params, "options": {...}} as JSON to
 * host/svc/tr and reads {"result": ...} or {"error": "..."}. A JSON object comes back as a
 * ValueObject (a "rows" array as its rows), an integer as Integer, an array of numbers as long[].
 */
public abstract class AdServiceBase {
	public final AdWallDataSource dataSource;
	public final RequestHost host;
	public final RequestGuard guard;

	public AdServiceBase(AdWallDataSource dataSource, RequestHost host, boolean requestConstants) {
		this.dataSource = dataSource;
		this.host = host;
		this.guard = new RequestGuard(host);
	}

	public abstract String updateAdvertisingId(Context ctx, AdWallDataSource ds);

	/** The wall may load only with an advertising id; this fetches it and says whether there is one. */
	public boolean meetsInstallConditions(Context ctx, SdkHolder.Settings settings) {
		return !ViewUtils.isEmpty(updateAdvertisingId(ctx, dataSource));
	}

	public Object invoke(String svc, String tr, Object[] args) {
		return invokeWithOptions(svc, tr, args, null);
	}

	public Object invokeWithOptions(String svc, String tr, Object[] args, Map<String, Object> options) {
		String base = host.getBaseUrl();
		// Fails before any network work when host has no base url.
		if (base == null) throw new IllegalStateException("no server");
		try {
			JSONObject request = new JSONObject();
			request.put("args", toJson(args));
			// Session parameters are rebuilt on every call, so changes to dataSource fields reach
			// the next request.
			request.put("session", dataSource.makeParams(dataSource.context).toJson());
			if (options != null) request.put("options", new JSONObject(options));
			// The url is plain concatenation, so the base url must already end with a separator
			// before svc is appended.
			HttpURLConnection conn = (HttpURLConnection) new URL(base + svc + "/" + tr).openConnection();
			conn.setConnectTimeout(dataSource.timeout);
			conn.setReadTimeout(dataSource.timeout);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(request.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// A status of 400 or more is read from the error stream so that the server's error
			// JSON is still parsed; a null stream leaves the buffer empty, and parsing that empty
			// text then fails.
			try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
				byte[] b = new byte[4096];
				for (int n; in != null && (n = in.read(b)) > 0; ) buf.write(b, 0, n);
			}
			JSONObject response = new JSONObject(buf.toString("UTF-8"));
			// A server error becomes an IllegalStateException carrying the server's message.
			if (response.has("error")) throw new IllegalStateException(response.getString("error"));
			return fromJson(response.opt("result"));
		} catch (RuntimeException e) {
			// Runtime exceptions, including the server error above, pass through unchanged;
			// checked ones such as IOException and JSONException are wrapped, so callers only ever
			// see unchecked exceptions.
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object toJson(Object value) throws Exception {
		if (value instanceof ValueObject) return ((ValueObject) value).toJson();
		if (value instanceof Object[]) {
			JSONArray array = new JSONArray();
			for (Object o : (Object[]) value) array.put(toJson(o));
			return array;
		}
		// Null becomes JSONObject.NULL so that an array keeps the argument's slot.
		return value == null ? JSONObject.NULL : value;
	}

	private static Object fromJson(Object value) throws Exception {
		if (value instanceof JSONObject) return ValueObject.fromJson((JSONObject) value);
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			long[] longs = new long[array.length()];
			// getLong throws on any element it cannot read as a number.
			for (int i = 0; i < longs.length; i++) longs[i] = array.getLong(i);
			return longs;
		}
		// Every number is cut to an int, so 2.9 gives 2 and values beyond the int range lose their
		// high bits.
		if (value instanceof Number) return ((Number) value).intValue();
		return value == JSONObject.NULL ? null : value;
	}

	public void startFirstRun(Context ctx, String appKey) {
	}

	public void setUserKey(String userKey) {
	}

	public void setOptionValue(int optionValue) {
	}

	public void setTimeout(int timeout) {
	}
}
