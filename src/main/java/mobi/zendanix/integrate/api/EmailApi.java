/*
 * Posts three e-mail requests on top of the common keys from
 * DefaultGameMethod.getInstance().baseParams(). bindEmail and sendCode post the same request
 * through requestCode and differ only in how they treat success. The callbacks are stored by init
 * and read on each reply, so init must come first. A successful submitCode also raises the shared
 * isEmailBind flag on DefaultGameMethod.
 */
package mobi.zendanix.integrate.api;

import android.app.Activity;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.httputil.bean.ResponseBean;
import mobi.zendanix.integrate.listener.AccountBindCallback;
import mobi.zendanix.integrate.listener.EmailBindCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * E-mail binding: the server mails a code (bindEmail, sendCode), the code binds the e-mail
 * (submitCode). Results reach the callbacks given to init on the UI thread.
 */
public class EmailApi {
	private static EmailApi instance;
	private EmailBindCallback emailBindCallback;
	private AccountBindCallback accountBindCallback;

	private EmailApi() {
	}

	public static EmailApi getInstance() {
		if (instance == null) {
			instance = new EmailApi();
		}
		return instance;
	}

	public void init(Activity activity, EmailBindCallback emailBindCallback, AccountBindCallback accountBindCallback) {
		this.emailBindCallback = emailBindCallback;
		this.accountBindCallback = accountBindCallback;
	}

	/**
	 * memberEmail is final because the success callback reads its e-mail after the request
	 * returns, passing it on together with the server's message.
	 */
	public void bindEmail(final MemberEmail memberEmail) {
		requestCode(memberEmail, new ApiCall.Reply<ResponseBean>() {
			@Override
			public void success(ResponseBean bean) {
				emailBindCallback.success(bean.getMessage(), memberEmail.getEmail());
			}

			@Override
			public void fail(String message) {
				emailBindCallback.fail(message);
			}
		});
	}

	/**
	 * Mails the code again (the code screen's resend).
	 */
	public void sendCode(MemberEmail memberEmail) {
		requestCode(memberEmail, new ApiCall.Reply<ResponseBean>() {
			@Override
			public void success(ResponseBean bean) {
				// On success a resend only toasts the server's message and calls no callback. A
				// failure still goes to emailBindCallback.
				DefaultGameMethod.getInstance().showToast_base(bean.getMessage());
			}

			@Override
			public void fail(String message) {
				emailBindCallback.fail(message);
			}
		});
	}

	public void submitCode(MemberEmail memberEmail, String code) {
		JSONObject params = DefaultGameMethod.getInstance().baseParams();
		try {
			params.put("login_account", memberEmail.getAccount());
			params.put("email", memberEmail.getEmail());
			params.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiCall.post(Constants.SdkUrl.BUNDLE_EMAIL_VERIFY_CODE, params, ResponseBean.class,
				new ApiCall.Reply<ResponseBean>() {
					@Override
					public void success(ResponseBean bean) {
						// The flag is raised before accountBindCallback runs, so the callback
						// already sees the e-mail as bound.
						DefaultGameMethod.getInstance().isEmailBind = true;
						accountBindCallback.success(bean.getMessage());
					}

					@Override
					public void fail(String message) {
						accountBindCallback.fail(message);
					}
				});
	}

	/**
	 * Shared by bindEmail and sendCode: both send the same keys to the same endpoint, and only the
	 * Reply differs.
	 */
	private void requestCode(MemberEmail memberEmail, ApiCall.Reply<ResponseBean> reply) {
		JSONObject params = DefaultGameMethod.getInstance().baseParams();
		try {
			params.put("login_account", memberEmail.getAccount());
			params.put("email", memberEmail.getEmail());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiCall.post(Constants.SdkUrl.BUNDLE_EMAIL, params, ResponseBean.class, reply);
	}
}
