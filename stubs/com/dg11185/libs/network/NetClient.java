/*
 * Stand-in for the maker's network client (not served by any registry). It sends a request on a
 * background thread with HttpURLConnection to the poster server and hands the answer to the
 * request's listener on the main thread. The server address is the system property
 * "weposter.server" (default http://127.0.0.1:8080).
 */
package com.dg11185.libs.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.libs.network.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

/**
 * Sends each request on a new thread. exchange builds the URL and body from the request's path,
 * parameters and file. send then reads the JSON "code", parses the answer on 0 or records the
 * error word otherwise, and posts the outcome to the listener on the main looper. Any exception,
 * including a reply that is not JSON, becomes NO_CONNECTION.
 */
public class NetClient {

	public static final String SERVER_PROPERTY = "weposter.server";
	/** Result code when the server can't be reached. */
	public static final int NO_CONNECTION = -404;

	public static String getServer() {
		return System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8080");
	}

	public static <T> void httpGet(HttpRequest<T> request) {
		send(request, false);
	}

	public static <T> void httpPost(HttpRequest<T> request) {
		send(request, true);
	}

	private static <T> void send(final HttpRequest<T> request, final boolean post) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				T result = null;
				try {
					String body = exchange(request, post);
					JSONObject json = JSON.parseObject(body);
					code = json.getIntValue("code");
					if (code == 0) {
						result = request.parse(body);
					} else {
						request.setError(json.getString("error"));
					}
				} catch (Exception e) {
					code = NO_CONNECTION;
				}
				final int resultCode = code;
				final T answer = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						// read now: callers may set the listener after sending
						HttpRequest.ActionListener<T> listener = request.getActionListener();
						if (listener == null) {
							return;
						}
						if (resultCode == 0) {
							listener.onSuccess(answer);
						} else {
							listener.onFailure(resultCode);
						}
					}
				});
			}
		}, "NetClient").start();
	}

	private static String exchange(HttpRequest<?> request, boolean post) throws Exception {
		String query = encode(request.getParams());
		boolean withFile = post && request.getFile() != null;
		String url = getServer() + request.getPath();
		if ((!post || withFile) && query.length() > 0) {
			url += "?" + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(15000);
		if (post) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			byte[] body = withFile ? Files.readAllBytes(request.getFile().toPath()) : query.getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", withFile ? "application/octet-stream"
					: "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;) {
			buf.write(chunk, 0, n);
		}
		in.close();
		conn.disconnect();
		return buf.toString("UTF-8");
	}

	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
