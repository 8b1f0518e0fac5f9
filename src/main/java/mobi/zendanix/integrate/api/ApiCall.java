/*
 * Adapts the raw ServerReply of DefaultGameMethod.post to a typed Reply, so the api classes
 * receive a parsed ResponseBean subclass instead of JSON. It goes through
 * DefaultGameMethod.getInstance(), which therefore must be set before the first call.
 */
package mobi.zendanix.integrate.api;

import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.ResponseBean;
import mobi.zendanix.integrate.util.JsonParser;

import org.json.JSONObject;

/**
 * One request of the api classes, through the SDK's request: the reply parsed into the given
 * bean, reported on the UI thread, success for code 0, fail with the server's message otherwise.
 */
class ApiCall {

	interface Reply<T extends ResponseBean> {
		void success(T bean);

		void fail(String message);
	}

	static <T extends ResponseBean> void post(String url, JSONObject params, final Class<T> cls, final Reply<T> reply) {
		DefaultGameMethod.getInstance().post(url, params, new DefaultGameMethod.ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				// The whole reply body is parsed, not only its data object, so cls has to describe
				// the full envelope.
				reply.success(new JsonParser().parse(body, cls));
			}

			@Override
			public void refused(int code, String message) {
				// The numeric code is dropped here, including -1 for no reply at all, so callers
				// see only the text.
				reply.fail(message);
			}
		});
	}
}
