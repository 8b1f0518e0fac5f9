/*
 * Both bind paths build their request the same way: the account, plus device id and model when
 * known, on top of the common keys. Both post it to one bind endpoint that answers with a
 * UserResponseBean. On success, onBound copies the server's account, session id and channel label
 * into the given UserInfo, the LoginVerifyInfo singleton and the account centre, and raises
 * isBind. init has to run before a bind succeeds, because onBound opens the account centre on the
 * stored activity.
 */
package mobi.zendanix.integrate.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import mobi.zendanix.integrate.dialog.AccountDialog;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.httputil.bean.UserResponseBean;
import mobi.zendanix.integrate.object.AccountInfo;
import mobi.zendanix.integrate.object.LoginVerifyInfo;
import mobi.zendanix.integrate.util.AccountManager;
import mobi.zendanix.integrate.util.DeviceInfo;
import mobi.zendanix.integrate.util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the signed-in account: to Facebook (4) or Google (5) by the open id and token of that
 * sign-in, or a guest account to an own account name and password. On success the session is
 * marked bound and the bind-success screen shows; a refusal is shown as a toast.
 */
public class LoginManager2 {
	private static LoginManager2 instance;
	/**
	 * Read only by onBound for the account centre; the bind methods and saveCredentials use the
	 * activity passed to them.
	 */
	private Activity activity;

	private LoginManager2() {
	}

	public static LoginManager2 getInstance() {
		if (instance == null) {
			instance = new LoginManager2();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	/**
	 * With no session (userInfo null: a Facebook sign-in while guest credentials are kept) the kept
	 * guest account is bound, then signed in through the bound sign-in.
	 */
	public void bindAccount(final Activity activity, final String openId, final String token, final int type,
			DeviceInfo deviceInfo, final UserInfo userInfo) {
		// With a session, the signed-in account is bound. Without one, the guest name kept under
		// config/UN is used, or an empty name if none was kept.
		String account = userInfo != null ? userInfo.getLoginAccount()
				: activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("UN", "");
		JSONObject params = params(account, deviceInfo);
		try {
			params.put("bind_type", type);
			params.put("open_id", openId);
			params.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(params, new ApiCall.Reply<UserResponseBean>() {
			@Override
			public void success(UserResponseBean bean) {
				// The return skips onBound, so isBind is left to the reply of the sign-in that
				// follows. Google's bind type maps to the Google login type, and any other type
				// signs in as Facebook.
				if (userInfo == null) {
					DefaultGameMethod.getInstance().showToast_base(bean.getMessage());
					DefaultGameMethod.getInstance().saveLoginCredentials(activity, openId, token, "",
							type == Constants.BoundType.ZENDANIX_BOUND_GOOGLE ? Constants.OtherLoginType.GOOGLE_LOGIN
									: Constants.OtherLoginType.FACEBOOK_LOGIN);
					return;
				}
				onBound(bean, userInfo);
				// the account centre's bind: the game hears through LoginSuccessListener
				DialogHelper.showAccountBindingSuccessDialog(activity, 1, userInfo);
			}

			@Override
			public void fail(String message) {
				DefaultGameMethod.getInstance().showToast_base(message);
			}
		});
	}

	public void bindAccount(final Activity activity, final Member member, DeviceInfo deviceInfo, final UserInfo userInfo) {
		// This path needs a session: userInfo is read before the request is sent, so a null
		// userInfo throws at once.
		JSONObject params = params(userInfo.getLoginAccount(), deviceInfo);
		try {
			params.put("bind_type", Constants.AccountType.MG_ACCOUNT);
			params.put("bind_account", member.getAccount());
			params.put("password", member.getPassword());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(params, new ApiCall.Reply<UserResponseBean>() {
			@Override
			public void success(UserResponseBean bean) {
				// The old name is read before onBound renames userInfo, so saveCredentials can
				// still tell whether the kept guest was the account just bound.
				String oldAccount = userInfo.getLoginAccount();
				onBound(bean, userInfo);
				// The session counts as an own account from now on, with the same label
				// onLoginReply gives a non-guest own-account login.
				DefaultGameMethod.getInstance().currentLabel = "zendanix";
				saveCredentials(activity, oldAccount, member);
				// the guest's bind: the game gets the renamed user through GameSDKLoginListener
				DialogHelper.showAccountBindingSuccessDialog(activity, 0, userInfo);
			}

			@Override
			public void fail(String message) {
				DefaultGameMethod.getInstance().showToast_base(message);
			}
		});
	}

	private JSONObject params(String account, DeviceInfo deviceInfo) {
		JSONObject params = DefaultGameMethod.getInstance().baseParams();
		try {
			params.put("login_account", account);
			// With device info, its id overwrites the device_id that baseParams put. Without
			// device info, that device_id stays and no model key is sent.
			if (deviceInfo != null) {
				params.put("device_id", deviceInfo.getDeviceId());
				params.put("model", deviceInfo.getDeviceModel());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	private void post(JSONObject params, ApiCall.Reply<UserResponseBean> reply) {
		ApiCall.post(Constants.SdkUrl.BUNDLE_VERIFY, params, UserResponseBean.class, reply);
	}

	/* the session takes the bound account as the server returns it */
	private void onBound(UserResponseBean bean, UserInfo userInfo) {
		// isBind is raised even when the reply carries no user data, so any code 0 reply counts as
		// bound.
		DefaultGameMethod.getInstance().isBind = true;
		UserResponseBean.User user = bean.getData();
		// Without data, the session keeps its old name and session id.
		if (user == null) {
			return;
		}
		// the account centre open under the bind screens shows the bound account
		AccountDialog.getInstance(activity).setLoginAccount(user.getLoginAccount());
		userInfo.setLoginAccount(user.getLoginAccount());
		userInfo.setSessionId(user.getSessionId());
		userInfo.setChannelLabel(user.getChannelLabel());
		LoginVerifyInfo session = LoginVerifyInfo.getInstance();
		session.setLoginAccount(user.getLoginAccount());
		session.setChannelSessionKey(user.getSessionId());
		session.setChannelLabel(user.getChannelLabel());
	}

	/* the guest account now has the name and password given: saved sign-ins follow it */
	private void saveCredentials(Activity activity, String oldAccount, Member member) {
		AccountManager.saveAccount(activity, new AccountInfo(member.getAccount(), member.getPassword()));
		// Writes the same prefs file and keys that loginWithMember writes after a successful
		// own-account sign-in.
		SharedPreferences.Editor menber = activity.getSharedPreferences("menber", Context.MODE_PRIVATE).edit();
		menber.putString("userNameCode", member.getAccount());
		menber.putString("passwordCode", member.getPassword());
		menber.commit();
		SharedPreferences config = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The kept guest pair is removed only if it belonged to the account just bound. Example:
		// UN "g1" and oldAccount "g1" remove UN and PW; UN "g1" and oldAccount "g2" keep both.
		if (config.getString("UN", "").equals(oldAccount)) {
			config.edit().remove("UN").remove("PW").commit();
		}
	}
}
