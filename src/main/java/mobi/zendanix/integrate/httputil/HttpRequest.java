/*
 * Each post fixes its body on the caller's thread; a pooled worker then rewrites the URL, sends
 * the request and answers the callback with exactly one of onFinish or onError. The pool is
 * created lazily and shared by all calls. Its threads are daemons, so they never keep the process
 * alive.
 */
package mobi.zendanix.integrate.httputil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import mobi.zendanix.integrate.httputil.callback.ResponseCallback;
import mobi.zendanix.integrate.util.DebugLog;

import org.json.JSONObject;

/**
 * Posts JSON to the SDK's server on a background thread.
 * When the system property zendanix.server is set (e.g. http://127.0.0.1:8080), it replaces the
 * scheme, host and port of every URL; the path and query stay.
 */
public class HttpRequest {
	public static final String SERVER_PROPERTY = "zendanix.server";
	/**
	 * Fifteen seconds, applied separately to connecting and to each read, so a slow reply can take
	 * longer than this in total.
	 */
	private static final int TIMEOUT = 15 * 1000;
	private static ExecutorService executor;

	/**
	 * Synchronized together with the null check, so concurrent first calls create only one pool;
	 * post calls this first, so an explicit call is optional.
	 */
	public static synchronized void init() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "HttpRequest");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
	}

	public static void post(final String url, final JSONObject params, final ResponseCallback cb) {
		init();
		// Null params send "{}". The text is taken here, so later changes to params do not reach
		// the request.
		final String body = params == null ? "{}" : params.toString();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					// rewrite runs on the worker, so a malformed URL arrives as onError rather
					// than as an exception from post.
					response = send(rewrite(url), body);
				} catch (Exception e) {
					DebugLog.log("HttpRequest " + url + " failed: " + e);
					cb.onError(e.toString());
					return;
				}
				// This call sits outside the try, so an exception thrown by onFinish is not turned
				// into onError; the return above keeps the two callbacks from both running.
				cb.onFinish(response);
			}
		});
	}

	/* scheme, host and port from zendanix.server when it is set */
	static String rewrite(String url) throws Exception {
		String server = System.getProperty(SERVER_PROPERTY);
		// An unset or blank property leaves the URL unchanged. The property is read on every call,
		// so changing it affects later posts.
		if (server == null || server.trim().isEmpty()) {
			return url;
		}
		server = server.trim();
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// getFile keeps the path and query: with the property set to a server plus a trailing
		// slash, a URL with path /a and query ?x=1 becomes that server followed by /a?x=1.
		return server + new URL(url).getFile();
	}

	private static String send(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setRequestProperty("Accept", "application/json");
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// Fixed-length mode sends the exact byte count as Content-Length and streams the body
			// without buffering it again.
			connection.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = connection.getOutputStream();
			out.write(bytes);
			out.close();

			int status = connection.getResponseCode();
			// Any status outside 200 to 299, for example 404, reaches onError as the message "HTTP
			// 404".
			if (status < 200 || status >= 300) {
				throw new Exception("HTTP " + status);
			}
			InputStream in = connection.getInputStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			// An empty body gives null, which matches onFinish's null case.
			return buffer.size() == 0 ? null : new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			// Runs on success and on every throw, so each request releases its connection.
			connection.disconnect();
		}
	}
}
