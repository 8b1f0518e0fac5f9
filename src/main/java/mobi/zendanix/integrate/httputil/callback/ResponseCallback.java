package mobi.zendanix.integrate.httputil.callback;

/**
 * The outcome of one HttpRequest.post, delivered on the request's background thread.
 */
public interface ResponseCallback {
	/* the reply body as text, null when the server sent none */
	void onFinish(String response);

	/* the request failed: no connection, a time-out or an HTTP error status */
	void onError(String e);
}
