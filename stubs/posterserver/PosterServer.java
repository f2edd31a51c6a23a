// Replacement for the poster server that can't be had here: a plain stand-in on the JDK HttpServer.
package posterserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The poster server on 127.0.0.1: its routes, and its state in a {@link PosterStore}
 * seeded from /posterserver/seed.json. Every answer is a UTF-8 JSON object with "code".
 */
public class PosterServer {

	private final HttpServer server;
	private final PosterStore store = new PosterStore();
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "PosterServer");
		t.setDaemon(true);
		return t;
	});

	/** Binds 127.0.0.1 on the port (0 = a free one); {@link #start()} begins serving. */
	public PosterServer(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.setExecutor(executor);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} finally {
				ex.close();
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The server's state, for in-process callers (e.g. setting a poster's counters). */
	public PosterStore getStore() {
		return store;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
		if (path.startsWith("/img/") || path.startsWith("/music/")) {
			serveFile(ex, path);
			return;
		}
		Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
		// For these two paths the body is raw file bytes, so it is not read as a form, and their
		// parameters come only from the query string.
		boolean fileBody = path.equals("/upload") || path.equals("/user/icon");
		if ("POST".equalsIgnoreCase(ex.getRequestMethod()) && !fileBody) {
			params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
		}
		int code;
		String json;
		try {
			json = store.answer(path, params, body, base);
			code = JSON.parseObject(json).getIntValue("code");
		} catch (RuntimeException e) {
			code = 500;
			json = "{\"code\":500,\"error\":\"server_error\"}";
		}
		// For example, a code of 404 sends HTTP 404, while 0 or any code outside 400–599 sends
		// 200.
		int status = code >= 400 && code < 600 ? code : 200;
		send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		boolean img = path.startsWith("/img/");
		String name = path.substring(img ? 5 : 7);
		byte[] data = null;
		// Only letters, digits, '_', '.' and '-' are allowed, so "/img/a.png" is served and
		// "/img/../x" gives 404. Stored images win over bundled resources.
		if (name.matches("[A-Za-z0-9_.-]+") && !name.contains("..")) {
			data = img ? store.getFile(name) : null;
			if (data == null) {
				InputStream in = PosterServer.class.getResourceAsStream("/posterserver/" + (img ? "img/" : "music/") + name);
				if (in != null) {
					data = readAll(in);
				}
			}
		}
		if (data == null) {
			send(ex, 404, "application/json; charset=utf-8",
					"{\"code\":404,\"error\":\"not_found\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
				: ext.equals("gif") ? "image/gif" : ext.equals("wav") ? "audio/wav" : "application/octet-stream";
		send(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;) {
			buf.write(chunk, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	/** Starts on args[0] (default 8080), prints the base URL and serves until killed. */
	public static void main(String[] args) {
		PosterServer s = new PosterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.start();
		System.out.println(s.getBaseUrl());
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			s.stop();
		}
	}
}
