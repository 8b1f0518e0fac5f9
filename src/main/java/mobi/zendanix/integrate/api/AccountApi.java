/*
 * Wraps four account requests to the SDK's server. Each one starts from the common keys of
 * gameMethod.baseParams(), adds its own keys, and posts through ApiCall, which delivers exactly
 * one of success or fail. Each reply goes to a listener stored by init. init therefore has to run
 * before any request, because gameMethod and the listeners are read from the fields it sets. The
 * single lazily made instance is shared, so the latest init decides where every later reply goes.
 */
package mobi.zendanix.integrate.api;

import android.app.Activity;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.httputil.bean.ResponseBean;
import mobi.zendanix.integrate.listener.AccountCallbackListener;
import mobi.zendanix.integrate.listener.ResetCallbackListener;
import mobi.zendanix.integrate.listener.UpdatePasswordListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password change and the forgotten-password flow (reset code by mail, verify, new password).
 * Results reach the listeners given to init on the UI thread.
 */
public class AccountApi {
	private static AccountApi instance;
	private DefaultGameMethod gameMethod;
	private AccountCallbackListener accountCallbackListener;
	private ResetCallbackListener resetCallbackListener;
	private UpdatePasswordListener updatePasswordListener;

	private AccountApi() {
	}

	public static AccountApi getInstance() {
		if (instance == null) {
			instance = new AccountApi();
		}
		return instance;
	}

	/**
	 * All collaborators are replaced together. A null listener here gives a NullPointerException
	 * when the matching reply arrives.
	 */
	public void init(Activity activity, DefaultGameMethod gameMethod, AccountCallbackListener accountCallbackListener,
			ResetCallbackListener resetCallbackListener, UpdatePasswordListener updatePasswordListener) {
		this.gameMethod = gameMethod;
		this.accountCallbackListener = accountCallbackListener;
		this.resetCallbackListener = resetCallbackListener;
		this.updatePasswordListener = updatePasswordListener;
	}

	public void modifyPassword(ModifyPasswordBean bean, String deviceId, String model, String version) {
		JSONObject params = gameMethod.baseParams();
		// A JSONException from put is only printed, and the request is still sent with the keys
		// added before it.
		try {
			params.put("login_account", bean.getUserName());
			params.put("old_password", bean.getOldPassword());
			params.put("new_password", bean.getNewPassword());
			params.put("device_id", deviceId);
			params.put("model", model);
			params.put("sdk_version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the server's code 0 counts. The parsed bean is not looked at, and
		// updatePasswordListener.success takes no arguments.
		ApiCall.post(Constants.SdkUrl.CHANGEPASSWORD, params, ResponseBean.class, new ApiCall.Reply<ResponseBean>() {
			@Override
			public void success(ResponseBean bean) {
				updatePasswordListener.success();
			}

			@Override
			public void fail(String message) {
				updatePasswordListener.fail(message);
			}
		});
	}

	/**
	 * Sends the reset code to the account's mail again.
	 */
	public void sendCode(String account) {
		JSONObject params = gameMethod.baseParams();
		try {
			params.put("login_account", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiCall.post(Constants.SdkUrl.GET_BACK_PASSWORD, params, ResponseBean.class, new ApiCall.Reply<ResponseBean>() {
			@Override
			public void success(ResponseBean bean) {
				// A successful resend only toasts the server's message and calls no listener,
				// while a failure still goes to accountCallbackListener.
				gameMethod.showToast_base(bean.getMessage());
			}

			@Override
			public void fail(String message) {
				accountCallbackListener.fail(message);
			}
		});
	}

	/**
	 * account and code are final because the success callback hands both back to
	 * accountCallbackListener, so the caller gets the exact pair the server accepted.
	 */
	public void verifyCode(final String account, final String code) {
		JSONObject params = gameMethod.baseParams();
		try {
			params.put("login_account", account);
			params.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiCall.post(Constants.SdkUrl.VERIFICATION_CODE, params, ResponseBean.class, new ApiCall.Reply<ResponseBean>() {
			@Override
			public void success(ResponseBean bean) {
				accountCallbackListener.success(account, code);
			}

			@Override
			public void fail(String message) {
				accountCallbackListener.fail(message);
			}
		});
	}

	/**
	 * password and confirmPassword are sent as given, with no local comparison. The server's
	 * refusal text comes back through resetCallbackListener.fail.
	 */
	public void resetPassword(String account, String password, String confirmPassword, String code) {
		JSONObject params = gameMethod.baseParams();
		try {
			params.put("login_account", account);
			params.put("password", password);
			params.put("confirm_password", confirmPassword);
			params.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiCall.post(Constants.SdkUrl.RESET_PASSWORD, params, ResponseBean.class, new ApiCall.Reply<ResponseBean>() {
			@Override
			public void success(ResponseBean bean) {
				resetCallbackListener.success();
			}

			@Override
			public void fail(String message) {
				resetCallbackListener.fail(message);
			}
		});
	}
}
