/*
 * Blocking HTTP client over HttpURLConnection that returns response bodies as UTF-8 text. Both
 * getStringData overloads go through open, which applies resolveUrl, the timeout and no caching.
 * POST bodies go through write. read checks the status, collects the body and disconnects even on
 * failure.
 */
package com.miroro.corelib.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 类说明：HTTP请求工具
 */
public class HttpUtil {
	
	/**
	 * 默认超时时间(毫秒)
	 */
	public static final int DEFAULT_TIMEOUT = 15000;
	
	private static final String CHARSET = "UTF-8";
	
	/**
	 * 设置了系统属性 api.server (如 http://127.0.0.1:8080) 时，把 http(s)://host/path?query 改发到该服务器，保留 path 和 query
	 */
	public static String resolveUrl(String url) {
		// The property is read on every call, so a change takes effect on the next request.
		String server = System.getProperty("api.server");
		if (TextUtils.isEmpty(server) || url == null
				|| !(url.startsWith("http://") || url.startsWith("https://"))) {
			return url;
		}
		int start = url.indexOf("://") + 3;
		int slash = url.indexOf('/', start);
		int query = url.indexOf('?', start);
		// The host ends at the first '/' or '?', whichever comes first. If there is neither, rest
		// is empty and the server alone is returned. For a server of S/ and a url with host h,
		// path /p and query q=1, rest is /p?q=1 and the result is S/p?q=1.
		int cut = slash >= 0 ? (query >= 0 ? Math.min(slash, query) : slash) : query;
		String rest = cut >= 0 ? url.substring(cut) : "";
		// A query directly after the host gets a root path. For example, host h followed by ?q=1
		// becomes S/?q=1.
		if (rest.startsWith("?")) {
			rest = "/" + rest;
		}
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + rest;
	}
	
	/**
	 * 以 JSON 为请求体 POST
	 */
	public String getStringData(String url, String jsonBody, int timeoutMs) throws Exception {
		HttpURLConnection conn = open(url, "POST", timeoutMs);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		write(conn, jsonBody == null ? "" : jsonBody);
		return read(conn);
	}
	
	/**
	 * 以键值对请求：GET 时拼在 url 后，否则作为表单 POST
	 */
	public String getStringData(String url, List<Map.Entry<String, String>> params, String method, int timeoutMs)
			throws Exception {
		String query = encode(params);
		if ("GET".equalsIgnoreCase(method)) {
			if (query.length() > 0) {
				// Joins with & when the url already has a query. For example, params a=1 and b
				// with a null value turn .../x into .../x?a=1&b=.
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			return read(open(url, "GET", timeoutMs));
		}
		HttpURLConnection conn = open(url, "POST", timeoutMs);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		write(conn, query);
		return read(conn);
	}
	
	private static String encode(List<Map.Entry<String, String>> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder form-encodes, so a space becomes + and an & inside a value becomes
				// %26.
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}
	
	private static HttpURLConnection open(String url, String method, int timeoutMs) throws IOException {
		// Zero or negative means the 15 s default, applied to both connect and read.
		int timeout = timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT;
		HttpURLConnection conn = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		return conn;
	}
	
	private static void write(HttpURLConnection conn, String body) throws IOException {
		byte[] bytes = body.getBytes(CHARSET);
		conn.setDoOutput(true);
		// The fixed length must be set before getOutputStream opens the connection. It sends a
		// Content-Length header rather than a chunked body.
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream os = conn.getOutputStream();
		try {
			os.write(bytes);
		} finally {
			os.close();
		}
	}
	
	/**
	 * 读取响应文本，非 2xx 抛出异常
	 */
	public static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				// The status code goes into the message. The error body is not read.
				throw new IOException("网络请求失败(" + code + ")");
			}
			InputStream is = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				return new String(bos.toByteArray(), CHARSET);
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
