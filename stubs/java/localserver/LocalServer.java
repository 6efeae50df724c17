/*
 * Stand-in: the one local server that replaces the app's server and the three ad servers
 * (TNK, Eltetec, IGAWorks). It binds localhost on a free port and writes its address into the
 * setting "idolpick.server", which the app, the native-library stand-in and the SDKs read.
 * Each server keeps what it is sent in memory; see AppApi, TnkApi, EltetecApi and IgawApi.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalServer {
	public static final String SETTING = "idolpick.server";
	private static HttpServer server;

	private LocalServer() {
	}

	/** Starts the server once per process and returns its base URL (no trailing slash). */
	public static synchronized String start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", new AppApi());
			server.createContext("/tnk/", new TnkApi());
			server.createContext("/eltetec/", new EltetecChargeApi());
			server.createContext("/eltetec/ticket/", new EltetecTicketApi());
			server.createContext("/igaw/", new IgawApi());
			server.start();
			System.setProperty(SETTING, "http://localhost:" + server.getAddress().getPort());
		}
		return System.getProperty(SETTING);
	}

	/** Reads the request body as text. */
	public static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Parses a query string or a form body into a map. */
	public static Map<String, String> form(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	/** Query parameters and form fields of the request together. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> map = form(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			map.putAll(form(body(exchange)));
		}
		return map;
	}

	public static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void json(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json", json);
	}

	/** Answers 404 for a path that no handler knows. */
	public static void notFound(HttpExchange exchange) throws IOException {
		send(exchange, 404, "text/plain", "not found: " + exchange.getRequestURI().getPath());
	}
}
