/*
 * Fetches push message URLs for an account from the SDK server and hands them to a listener. A
 * single lazily created instance holds the listener and activity, so init must run before
 * fetchMessages, whose callbacks use both. The request posts the game, package, SDK version,
 * platform and account as JSON.
 */
package mobi.zendanix.integrate.push;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.httputil.HttpRequest;
import mobi.zendanix.integrate.httputil.bean.MessagePushBean;
import mobi.zendanix.integrate.httputil.callback.ResponseCallback;
import mobi.zendanix.integrate.listener.MessagePushListener;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.JsonParser;
import mobi.zendanix.integrate.util.StringResources;

import org.json.JSONObject;

public class MessagePush {
	private MessagePushListener listener;
	private Activity activity;
	private static MessagePush instance;

	private MessagePush() {
	}

	public static MessagePush getInstance() {
		if (instance == null) {
			instance = new MessagePush();
		}
		return instance;
	}

	public void init(Activity activity, MessagePushListener messagePushListener) {
		this.listener = messagePushListener;
		this.activity = activity;
	}

	public void fetchMessages(String account) {
		JSONObject params = new JSONObject();
		try {
			params.put("game_id", Constants.ZENDANIX_GAME_ID);
			params.put("package_id", Constants.ZENDANIX_PACKET_ID);
			params.put("sdk_version", Constants.GAME_VERSION_NAME);
			params.put("platform", "1");
			params.put("login_account", account);
			DebugLog.log(params.toString());

			String url = Constants.SdkUrl.MESSAGE_PUSH;
			DebugLog.log(url);
			HttpRequest.init();
			HttpRequest.post(url, params, new ResponseCallback() {
				@Override
				public void onFinish(String response) {
					DebugLog.log("getMessagePush HttpURLConnection.post onResponse:" + response);
					// A null response is reported as a network failure. A body that parses to null
					// calls neither listener method.
					if (response != null) {
						MessagePushBean bean = new JsonParser().parse(response, MessagePushBean.class);
						if (bean != null) {
							// Code 0 means success: each item's URL is collected in server order
							// and passed on. Any other code forwards the server's message.
							if (bean.getCode() == 0) {
								List<String> pushMessages = new ArrayList<>();
								for (MessagePushBean.item item : bean.getData().items) {
									pushMessages.add(item.getUrl());
								}
								DebugLog.log("推送消息数量:" + pushMessages.size());
								listener.success(pushMessages);
							} else {
								DebugLog.log(bean.getMessage());
								listener.fail(bean.getMessage());
							}
						}
					} else {
						listener.fail(StringResources.getString(activity, "network_unavailable"));
					}
				}

				@Override
				public void onError(String e) {
					DebugLog.log("getMessagePush HttpURLConnection.post onFailure:" + e);
					listener.fail(e);
				}
			});
		} catch (Exception e) {
			// Failures while building the parameters or starting the post are only logged, and the
			// listener is not told.
			DebugLog.log("getMessagePush HttpURLConnection.post onFailure:" + e.toString());
			e.printStackTrace();
		}
	}
}
