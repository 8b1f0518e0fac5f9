package mobi.zendanix.integrate.api;

import android.app.Activity;

import mobi.zendanix.integrate.httputil.HttpRequest;
import mobi.zendanix.integrate.httputil.bean.ResponseBean;
import mobi.zendanix.integrate.httputil.callback.ResponseCallback;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.JsonParser;
import mobi.zendanix.integrate.util.StringResources;

import org.json.JSONObject;

/**
 * One request of the api classes: posts, parses the reply into the given bean and reports it on
 * the activity's UI thread, success for code 0, fail with the server's message otherwise.
 */
class ApiCall {

	interface Reply<T extends ResponseBean> {
		void success(T bean);

		void fail(String message);
	}

	static <T extends ResponseBean> void post(final Activity activity, final String url, JSONObject params,
			final Class<T> cls, final Reply<T> reply) {
		DebugLog.log(url + " " + params);
		try {
			HttpRequest.init();
			HttpRequest.post(url, params, new ResponseCallback() {
				@Override
				public void onFinish(String response) {
					DebugLog.log(url + " reply: " + response);
					final T bean = new JsonParser().parse(response, cls);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (bean == null) {
								reply.fail(StringResources.getString(activity, "network_unavailable"));
							} else if (bean.getCode() == 0) {
								reply.success(bean);
							} else {
								reply.fail(bean.getMessage());
							}
						}
					});
				}

				@Override
				public void onError(String e) {
					DebugLog.log(url + " failed: " + e);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							reply.fail(StringResources.getString(activity, "network_unavailable"));
						}
					});
				}
			});
		} catch (Exception e) {
			DebugLog.log(url + " not sent: " + e);
		}
	}
}
