/*
 * Every server request goes through post, which sends through HttpRequest and hands the parsed
 * reply to a ServerReply on the UI thread of currentActivity. All sign-in paths (own account,
 * guest, register, Facebook or Google) meet in onLoginReply. It fills currentUserInfo and the
 * LoginVerifyInfo singleton, then either shows the bind reminder or tells the game. Payment first
 * asks the server which channel to use, then the subclass hooks create and run the order; Play
 * purchases are verified by the server and only then consumed. applicationInit has to run before
 * onCreate and any request, as it loads the game and package ids that baseParams sends.
 */
package mobi.zendanix.integrate.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import mobi.zendanix.integrate.crash.CrashHandler;
import mobi.zendanix.integrate.dialog.RetrievePasswordDialog;
import mobi.zendanix.integrate.floating.FloatMenu;
import mobi.zendanix.integrate.httputil.HttpRequest;
import mobi.zendanix.integrate.httputil.bean.FacebookShareBean;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.httputil.callback.ResponseCallback;
import mobi.zendanix.integrate.object.AccountInfo;
import mobi.zendanix.integrate.object.LoginVerifyInfo;
import mobi.zendanix.integrate.object.OrderResult;
import mobi.zendanix.integrate.plugin.google.billing.BillingManager;
import mobi.zendanix.integrate.push.MessagePush;
import mobi.zendanix.integrate.util.AccountManager;
import mobi.zendanix.integrate.util.DataFileReader;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DeviceInfo;
import mobi.zendanix.integrate.util.DeviceInfoCollector;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.EventReporter;
import mobi.zendanix.integrate.util.JsonParser;
import mobi.zendanix.integrate.util.PreferenceHelper;
import mobi.zendanix.integrate.util.StringResources;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's common part: session, server calls, payment steps and the game's listeners. The
 * channel class (GameMethod) fills the hooks and adds the third-party logins and Play Billing.
 * Server replies arrive on a background thread; every reply is handled on the UI thread.
 */
public abstract class DefaultGameMethod implements GameMethodInterface {

	/**
	 * getInstance returns what is stored here, null until it is assigned. ApiCall and the static
	 * getFacebookShareCount read it directly, so it must be set before they run.
	 */
	protected static DefaultGameMethod instance;

	public static GameSDKFacebookShareListener gameSDKFacebookShareListener;
	public static GameSDKFacebookInviteListener gameSDKFacebookInviteListener;

	/* request code of the second pay channel's payment page */
	private static final int PAYSSION_REQUEST_CODE = 92000;
	/* the bind reminder stays quiet this long after "do not remind" was ticked */
	private static final long BIND_REMIND_PAUSE = 7L * 24 * 60 * 60 * 1000;
	/**
	 * Limits the automatic resends of a purchase verification after a reply with code -1.
	 */
	private static final int VERIFY_RETRY_MAX = 3;

	protected GameSDKInitListener gameSDKInitListener;
	protected GameSDKLoginListener gameSDKLoginListener;
	protected GameSDKLogoutListener gameSDKLogoutListener;
	protected GameSDKPaymentListener paymentListener;
	protected GameSDKExitListener gameSDKExitListener;
	protected GameSDKAdertisementListener gameSDKAdertisementListener;

	protected Activity currentActivity;
	protected JSONObject dataJson = new JSONObject();
	protected DeviceInfo deviceInfo;
	protected UserInfo currentUserInfo;
	protected RoleInfo roleInfo;
	/**
	 * Sent as user_type in the login and register statistics. It is set to the guest, Facebook or
	 * Google type on those sign-ins and otherwise keeps its last value.
	 */
	protected String userType = "";
	/**
	 * Sent as create_time in the login and register statistics.
	 */
	protected String requestTime = "";
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	protected PayInfo currentPayInfo;
	protected String currentOrderId;
	protected OrderResult currentOrderInfo;
	/* false while a purchase may be left unconsumed */
	protected boolean initialized;
	/**
	 * Counts the resends of purchase verifications and is shared by all verifications in flight.
	 * Starting from 0 it allows three resends; selectConsume sets it to 1, which leaves two.
	 */
	protected int verifyRetryCount;

	protected String facebookId = "";
	/**
	 * The floating menu shown after each login and dismissed on logout. While it is null both
	 * steps are skipped.
	 */
	protected FloatMenu gameLoginView;

	/**
	 * Set from each login reply, raised by the binds in LoginManager2 and EmailApi, and cleared on
	 * logout.
	 */
	public boolean isBind;
	public boolean isEmailBind;
	/**
	 * guest, zendanix, facebook or google after a login, and empty after logout.
	 */
	public String currentLabel = "";

	private String gameName = "";
	/**
	 * At most one spinner shows, because showProGress makes a new one only when none is showing.
	 */
	private ProgressDialog progressDialog;

	protected DefaultGameMethod() {
	}

	public static DefaultGameMethod getInstance() {
		return instance;
	}

	/**
	 * DialogActivity reads this when its class loads, so it must be called before that class is
	 * first used.
	 */
	public static void setScreentOrient(int orient) {
		Constants.SCREENT_ORIENT = orient;
	}

	public static void setDebug(boolean debug) {
		DebugLog.debugEnabled = debug;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGameSDKInitListener(GameSDKInitListener listener) {
		this.gameSDKInitListener = listener;
	}

	public void setGameSDKLoginListener(GameSDKLoginListener listener) {
		this.gameSDKLoginListener = listener;
	}

	public void setGameSDKLogoutListener(GameSDKLogoutListener listener) {
		this.gameSDKLogoutListener = listener;
	}

	public void setGameSDKPaymentListener(GameSDKPaymentListener listener) {
		this.paymentListener = listener;
	}

	public void setGameSDKExitListener(GameSDKExitListener listener) {
		this.gameSDKExitListener = listener;
	}

	public void setGameSDKFacebookShareListener(GameSDKFacebookShareListener listener) {
		gameSDKFacebookShareListener = listener;
	}

	public void setGameSDKFacebookInviteListener(GameSDKFacebookInviteListener listener) {
		gameSDKFacebookInviteListener = listener;
	}

	public void setGameSDKAdertisementListener(GameSDKAdertisementListener listener) {
		this.gameSDKAdertisementListener = listener;
	}

	/* ------------------------------------------------------------------ start */

	@Override
	public void applicationInit(Context context) {
		// init is skipped when the default handler already is a CrashHandler, so a repeated
		// applicationInit does not init it again.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
			CrashHandler.getInstance().init(context);
		}
		try {
			// A missing or unreadable data.sm leaves an empty object. The game and package ids
			// then fall back to 0 and the adjust token to an empty string.
			dataJson = new JSONObject(DataFileReader.readFile(context, "data.sm"));
		} catch (Exception e) {
			smLog("data.sm not read: " + e);
			dataJson = new JSONObject();
		}
		Constants.ADJUST_APPTOKEN = dataJson.optString("adjust_token", "");
		Constants.ZENDANIX_GAME_ID = dataJson.optInt("game_id", 0);
		Constants.ZENDANIX_PACKET_ID = dataJson.optInt("package_id", 0);
		// The language is taken once from the default locale and not updated later.
		Constants.LANGUAGE_TYPE = Locale.getDefault().getLanguage();
		try {
			Constants.GAME_VERSION_NAME = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			smLog("version name not read: " + e);
		}
		// The device id is a random UUID made on the first start and kept in preferences, so it
		// stays the same on later starts.
		PreferenceHelper prefs = PreferenceHelper.getInstance(context);
		String deviceId = prefs.getString(Constants.SdkConfig.STRING_DEVICE_ID, "");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			prefs.putString(Constants.SdkConfig.STRING_DEVICE_ID, deviceId);
		}
		// baseParams sends this id until getDeviceInfo has filled deviceInfo.
		Constants.DEVICE_ID = deviceId;
	}

	@Override
	public void onCreate(Activity activity) {
		currentActivity = activity;
		// An exception in any of these steps, including the subclass's onCreateSdk, reports init
		// failure with code -1 and skips onInitSuccess.
		try {
			getDeviceInfo(activity);
			BillingManager.getInstance().setContext(activity);
			EventReporter.reportLoad(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
					System.currentTimeMillis(), getZendanixVersion());
			onCreateSdk(activity);
		} catch (Exception e) {
			e.printStackTrace();
			if (gameSDKInitListener != null) {
				gameSDKInitListener.onInitFailed(-1, e.toString());
			}
			return;
		}
		if (gameSDKInitListener != null) {
			gameSDKInitListener.onInitSuccess();
		}
	}

	protected abstract void onCreateSdk(Activity activity);

	public DeviceInfo getDeviceInfo(Activity activity) {
		// Refreshes the cached deviceInfo, whose id then takes the place of Constants.DEVICE_ID in
		// baseParams.
		deviceInfo = DeviceInfoCollector.getDeviceInfo(activity);
		return deviceInfo;
	}

	public void activateDevice(Activity activity) {
		JSONObject params = baseParams();
		try {
			// Before getDeviceInfo has run, the model is sent empty.
			params.put("model", deviceInfo != null ? deviceInfo.getDeviceModel() : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constants.SdkUrl.INIT_ACTIVATE, params, new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				smLog("device activated");
				EventReporter.reportActive(currentActivity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
						System.currentTimeMillis(), getZendanixVersion());
			}

			@Override
			public void refused(int code, String message) {
				smLog("activate refused: " + message);
			}
		});
	}

	public void requestInitSdkData() {
		post(Constants.SdkUrl.GET_INIT_DATA, baseParams(), new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				// A missing key gives an empty id. A refusal keeps the previous value.
				facebookId = data.optString("facebook_id", "");
			}

			@Override
			public void refused(int code, String message) {
				smLog("init data refused: " + message);
			}
		});
	}

	/**
	 * The common keys of every request to the SDK's server.
	 */
	public JSONObject baseParams() {
		JSONObject params = new JSONObject();
		try {
			params.put("game_id", Constants.ZENDANIX_GAME_ID);
			params.put("package_id", Constants.ZENDANIX_PACKET_ID);
			params.put("sdk_version", Constants.SdkConfig.SDK_VERSION_NAME);
			params.put("platform", "1");
			params.put("device_id", deviceInfo != null ? deviceInfo.getDeviceId() : Constants.DEVICE_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	public String getZendanixVersion() {
		return Constants.SdkConfig.SDK_VERSION_NAME;
	}

	/* ------------------------------------------------------------------ lifecycle */

	@Override
	public void onStart(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onResume(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
		// Closes a spinner left up by a request still in flight, so the dialog does not outlive
		// its activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Only the second pay channel's request code is handled; any other code is ignored here.
		if (requestCode == PAYSSION_REQUEST_CODE) {
			payssionResult(resultCode, data);
		}
	}

	/**
	 * Facebook results already reach the Facebook callback manager through onActivityResult, so
	 * nothing is fed in a second time here.
	 */
	@Override
	public void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
		debug("onFacebookActivityResult(" + requestCode + "," + resultCode + ")");
	}

	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/* ------------------------------------------------------------------ sign-in */

	public void loginWithMember(final Member member, final int type) {
		// The spinner stays up until onLoginReply or onLoginRefused closes it. The register and
		// guest paths reach this method with their spinner already showing, and it is reused.
		showProGress();
		JSONObject params = baseParams();
		try {
			params.put("login_account", member.getAccount());
			params.put("password", member.getPassword());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constants.SdkUrl.LOGIN910, params, new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				// A successful own-account login is saved to the account list and to the menber
				// prefs before the session is set up.
				AccountManager.saveAccount(currentActivity, new AccountInfo(member.getAccount(), member.getPassword()));
				SharedPreferences.Editor editor = currentActivity.getSharedPreferences("menber", Context.MODE_PRIVATE).edit();
				editor.putString("userNameCode", member.getAccount());
				editor.putString("passwordCode", member.getPassword());
				editor.commit();
				String guestName = currentActivity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("UN", "");
				// Type 2 (the guest paths) or a name equal to the kept guest name counts as a
				// guest, so a guest who signs in by hand keeps the guest label. Example: UN "g1",
				// account "g1" and type 0 give a guest.
				boolean guest = type == 2 || member.getAccount().equals(guestName);
				// Own and guest accounts both store 1 as the last login type.
				onLoginReply(data, guest ? "guest" : "zendanix", 1);
			}

			@Override
			public void refused(int code, String message) {
				onLoginRefused(code, message, member.getAccount());
			}
		});
	}

	public void registerWithMember(final Member member, final int type) {
		showProGress();
		JSONObject params = baseParams();
		try {
			params.put("login_account", member.getAccount());
			params.put("password", member.getPassword());
			params.put("register_type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constants.SdkUrl.SIGNUP910, params, new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				if (type == 2) {
					// the one-tap guest is the kept guest, as registerGuest keeps it
					currentActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("UN", member.getAccount())
							.putString("PW", member.getPassword()).commit();
				}
				onRegistered(member.getAccount());
				// Registration then signs in with the same credentials: type 2 stays 2, and any
				// other type becomes 0.
				loginWithMember(member, type == 2 ? 2 : 0);
			}

			@Override
			public void refused(int code, String message) {
				closeProGress();
				// A refused registration is counted with flag "2"; onRegistered counts a success
				// with "1".
				requestRegister(requestTime, member.getAccount(), "2", userType);
				showToast_base(message);
			}
		});
	}

	public void registerGuest() {
		showProGress();
		post(Constants.SdkUrl.GUESTSIGNUP, baseParams(), new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				// optString gives empty strings when the reply lacks these keys, and the empty
				// strings are then stored and used to sign in.
				String name = data.optString("login_account");
				String password = data.optString("password");
				SharedPreferences.Editor editor = currentActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
				editor.putString("UN", name);
				editor.putString("PW", password);
				editor.commit();
				// Set before onRegistered so the register statistics carry the guest type.
				// registerWithMember leaves userType at its previous value.
				userType = Constants.UserType.GUEST;
				onRegistered(name);
				loginWithMember(new Member(name, password), 2);
			}

			@Override
			public void refused(int code, String message) {
				closeProGress();
				showToast_base(message);
			}
		});
	}

	private void onRegistered(String account) {
		EventReporter.reportRegister(currentActivity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
				System.currentTimeMillis(), getZendanixVersion(), account);
		requestRegister(requestTime, account, "1", userType);
	}

	/**
	 * The server's login for a Facebook (1) or Google (3) account, after that SDK's own sign-in.
	 */
	public void saveLoginCredentials(Activity activity, final String openId, String token, String unused, final int loginType) {
		// The passed activity becomes current, so the spinner, toasts and dialogs of this login
		// appear on it.
		currentActivity = activity;
		showProGress();
		JSONObject params = baseParams();
		try {
			params.put("open_id", openId);
			params.put("token", token);
			params.put("login_type", loginType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constants.SdkUrl.LOGIN_VERIFY, params, new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				// Any loginType other than Facebook's is treated as Google, including the label
				// and last login type 3.
				if (loginType == Constants.OtherLoginType.FACEBOOK_LOGIN) {
					userType = Constants.UserType.FACEBOOK;
					onLoginReply(data, "facebook", 2);
				} else {
					userType = Constants.UserType.GOOGLE;
					onLoginReply(data, "google", 3);
				}
			}

			@Override
			public void refused(int code, String message) {
				// The open id is recorded as the account in the failure statistics.
				onLoginRefused(code, message, openId);
			}
		});
	}

	/**
	 * Sets up the session from the server's user object, then hands the user to the game, through
	 * the bind reminder while the account is not bound.
	 */
	private void onLoginReply(JSONObject user, String label, int lastLoginType) {
		closeProGress();
		String account = user.optString("login_account");
		// A new UserInfo replaces the previous one, so an object kept from an earlier session is
		// not updated.
		currentUserInfo = new UserInfo();
		currentUserInfo.setLoginAccount(account);
		currentUserInfo.setChannelLabel(user.optString("channel_label"));
		currentUserInfo.setSessionId(user.optString("session_id"));
		currentUserInfo.setPackageId(String.valueOf(Constants.ZENDANIX_PACKET_ID));
		LoginVerifyInfo session = LoginVerifyInfo.getInstance();
		session.setLoginAccount(account);
		session.setChannelSessionKey(user.optString("session_id"));
		session.setChannelLabel(user.optString("channel_label"));
		session.setChannelOpenId(user.optString("channel_open_id"));
		// A missing flag reads as 0, which means not bound.
		isBind = user.optInt("is_bind") == 1;
		isEmailBind = user.optInt("is_email_bind") == 1;
		currentLabel = label;

		PreferenceHelper prefs = PreferenceHelper.getInstance(currentActivity);
		// AUTO_LOGIN and the last login type are stored: 1 for own or guest accounts, 2 for
		// Facebook, 3 for Google.
		prefs.putString(Constants.SdkConfig.AUTO_LOGIN, "true");
		prefs.putInt(Constants.SdkConfig.LAST_LOGIN_TYPE, lastLoginType);

		EventReporter.reportLogin(currentActivity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
				System.currentTimeMillis(), getZendanixVersion(), account);
		requestLogin(requestTime, account, "1", userType);

		// Closes whichever login dialogs may still be open.
		DialogHelper.dismissLoginChooseDialog(currentActivity);
		DialogHelper.dismissChannelDialog(currentActivity);
		DialogHelper.dismissChannelSwitchDialog(currentActivity);
		if (gameLoginView != null) {
			gameLoginView.show();
		}

		// seventDayTime holds the time "do not remind" was ticked, or 0 if it never was. Example:
		// ticked three days ago gives less than seven days, so there is no reminder and the game
		// is told at once.
		long remindPausedAt = currentActivity.getSharedPreferences("bundle", Context.MODE_PRIVATE).getLong("seventDayTime", 0);
		if (!isBind && System.currentTimeMillis() - remindPausedAt > BIND_REMIND_PAUSE) {
			getDeviceInfo(currentActivity);
			// On this branch onLoginSuccess is not called here and no push messages are fetched. 2
			// is passed for a guest session, 1 for any other.
			DialogHelper.showBindDeviceDialog(currentActivity, currentUserInfo, deviceInfo, "guest".equals(label) ? 2 : 1);
		} else {
			gameSDKLoginListener.onLoginSuccess(currentUserInfo);
			// Push messages are fetched only after the game has the user.
			MessagePush.getInstance().fetchMessages(account);
		}
	}

	private void onLoginRefused(int code, String message, String account) {
		closeProGress();
		// The failure is counted with flag "2" and toasted before the game's onLoginFailed.
		requestLogin(requestTime, account, "2", userType);
		showToast_base(message);
		gameSDKLoginListener.onLoginFailed(code, message);
	}

	/**
	 * Tells the game about the session again, e.g. after a bind: 1 is success.
	 */
	public void notifyDataSetChangeGameSDKLoginListener(int code, String msg) {
		// Any code other than 1 reaches onLoginFailed unchanged.
		if (code == 1) {
			gameSDKLoginListener.onLoginSuccess(currentUserInfo);
		} else {
			gameSDKLoginListener.onLoginFailed(code, msg);
		}
	}

	public String getLoginAccount() {
		return LoginVerifyInfo.getInstance().getLoginAccount();
	}

	public String getChannelOpenId() {
		return LoginVerifyInfo.getInstance().getChannelOpenId();
	}

	@Override
	public void logout(Activity activity) {
		currentActivity = activity;
		// The session is cleared at once on the calling thread and only the UI steps are posted,
		// so a login right after logout starts from an empty session.
		currentUserInfo = null;
		LoginVerifyInfo session = LoginVerifyInfo.getInstance();
		session.setLoginAccount("");
		session.setChannelSessionKey("");
		session.setChannelLabel("");
		session.setChannelOpenId("");
		isBind = false;
		isEmailBind = false;
		currentLabel = "";
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (gameLoginView != null) {
					gameLoginView.dismiss();
				}
				if (gameSDKLogoutListener != null) {
					gameSDKLogoutListener.onLogoutSuccess();
				}
			}
		});
	}

	/* ------------------------------------------------------------------ account centre */

	public void sendPasswordResetEmail(final String account) {
		showProGress();
		JSONObject params = baseParams();
		try {
			params.put("login_account", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constants.SdkUrl.GET_BACK_PASSWORD, params, new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				closeProGress();
				// Closes the retrieve dialog in its current state, then opens the reset dialog for
				// the same account.
				DialogHelper.dismissBackPasswordDialog(currentActivity, RetrievePasswordDialog.state);
				DialogHelper.showResetPasswordDialog(currentActivity, account);
			}

			@Override
			public void refused(int code, String message) {
				closeProGress();
				showToast_base(message);
			}
		});
	}

	/**
	 * The bind row of the account centre for sessions that are not own accounts: bind the session
	 * to an own account name and password.
	 */
	public void bindOtherAccount() {
		// Refreshes device info so the bind dialog gets the current id and model.
		getDeviceInfo(currentActivity);
		DialogHelper.showMessageMgAccountBindDialog(currentActivity, currentUserInfo, deviceInfo);
	}

	@Override
	public void saveRoleInfo(Activity activity, RoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}

	/* ------------------------------------------------------------------ payment */

	@Override
	public void pay(final Activity activity, final PayInfo payInfo) {
		currentActivity = activity;
		showProGress();
		post(Constants.SdkUrl.GET_PAY_CHANNEL, baseParams(), new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				// pay_channel 2 picks the second channel. A missing value or any other number
				// picks the first.
				if (data.optInt("pay_channel", 1) == 2) {
					onPayChannelStart(activity, payInfo);
				} else {
					onPayStart(activity, payInfo);
				}
			}

			@Override
			public void refused(int code, String message) {
				closeProGress();
				showToast_base(message);
				// The game hears the refusal as a payment failure with the server's code.
				paymentListener.onPayFailed(code, message);
			}
		});
	}

	/**
	 * The Start hooks run after the channel choice. The Ready hooks run when requestOrderId or
	 * requestPayssionOrderId has an order from the server.
	 */
	protected abstract void onPayStart(Activity activity, PayInfo payInfo);

	protected abstract void onPayOrderReady(Activity activity, PayInfo payInfo, OrderResult orderResult);

	protected abstract void onPayChannelStart(Activity activity, PayInfo payInfo);

	protected abstract void onPayOrderReadyAlt(Activity activity, PayInfo payInfo, OrderResult orderResult);

	/**
	 * The common order keys. role_id is empty until saveRoleInfo has run, and login_account comes
	 * from the LoginVerifyInfo session.
	 */
	private JSONObject orderParams(PayInfo payInfo) {
		JSONObject params = baseParams();
		try {
			params.put("login_account", getLoginAccount());
			params.put("cp_order_id", payInfo.getCpOrderId());
			params.put("product_id", payInfo.getChannelOrderId());
			params.put("total_fee", payInfo.getTotalFee());
			params.put("currency", payInfo.getCurrency());
			params.put("game_server_id", payInfo.getGameServerId());
			params.put("role_id", roleInfo != null ? roleInfo.getRoleId() : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	public void requestOrderId(final Activity activity, final PayInfo payInfo) {
		post(Constants.SdkUrl.GET_ORDER_ID, orderParams(payInfo), new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				// Only the data object is parsed into OrderResult. It is kept in currentOrderInfo
				// before the hook runs.
				currentOrderInfo = new JsonParser().parse(data.toString(), OrderResult.class);
				onPayOrderReady(activity, payInfo, currentOrderInfo);
			}

			@Override
			public void refused(int code, String message) {
				closeProGress();
				showToast_base(message);
				paymentListener.onPayFailed(code, message);
			}
		});
	}

	/**
	 * Sends the same keys as requestOrderId plus pay_type, to the second channel's endpoint.
	 */
	public void requestPayssionOrderId(final Activity activity, final PayInfo payInfo, String payType) {
		JSONObject params = orderParams(payInfo);
		try {
			params.put("pay_type", payType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constants.SdkUrl.GET_PAYSSION_ORDER_ID, params, new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				currentOrderInfo = new JsonParser().parse(data.toString(), OrderResult.class);
				onPayOrderReadyAlt(activity, payInfo, currentOrderInfo);
			}

			@Override
			public void refused(int code, String message) {
				closeProGress();
				showToast_base(message);
				paymentListener.onPayFailed(code, message);
			}
		});
	}

	/**
	 * Opens the second channel's payment page for the order; its result comes back through
	 * onActivityResult to payssionResult.
	 */
	public void startPayssionPayment(Activity activity, PayInfo payInfo, OrderResult orderResult) {
		// The spinner from pay closes as the payment page opens.
		closeProGress();
		currentPayInfo = payInfo;
		currentOrderId = orderResult.getOrderId();
		try {
			// A null params string becomes an empty URI. If no activity can take the intent, the
			// exception is reported to the game as failure -1.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderResult.getParams() == null ? "" : orderResult.getParams()));
			activity.startActivityForResult(intent, PAYSSION_REQUEST_CODE);
		} catch (Exception e) {
			smLog("payment page not opened: " + e);
			paymentListener.onPayFailed(-1, e.toString());
		}
	}

	@Override
	public void payssionResult(int resultCode, Intent data) {
		// Any result other than RESULT_OK, a cancel included, is a failure carrying the result
		// code.
		if (resultCode == Activity.RESULT_OK) {
			paymentListener.onPaySuccess();
		} else {
			paymentListener.onPayFailed(resultCode, "payment not completed");
		}
	}

	/**
	 * Hands the purchase to the server; once the server has it, the purchase is consumed.
	 */
	public void sendPurchaseVerification(final Purchase purchase, final String orderId, final String originalJson, final String signature) {
		JSONObject params = baseParams();
		try {
			params.put("order_id", orderId);
			params.put("purchase_data", originalJson);
			params.put("signature", signature);
			params.put("login_account", getLoginAccount());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constants.SdkUrl.VERIFY_PURCHASE, params, new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				smLog("purchase verified: " + orderId);
				// A purchase is consumed only after the server has accepted it, so one that failed
				// verification stays owned and selectConsume can pick it up again.
				BillingManager.getInstance().consumePurchase(purchase.getPurchaseToken());
				initialized = true;
			}

			@Override
			public void refused(int code, String message) {
				// Only replies with code -1 are resent, at once and while the shared counter is
				// below VERIFY_RETRY_MAX. Any code from the server itself goes straight to the
				// error report.
				if (code == -1 && verifyRetryCount < VERIFY_RETRY_MAX) {
					verifyRetryCount++;
					sendPurchaseVerification(purchase, orderId, originalJson, signature);
					return;
				}
				smLog("purchase not verified: " + message);
				// The failure is reported as error type "3" with the server's text.
				EventReporter.reportError(currentActivity, "3", "verify purchase failed: " + message, Constants.ZENDANIX_GAME_ID,
						Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(), getZendanixVersion(), getLoginAccount());
			}
		});
	}

	/**
	 * Verifies and consumes the purchases still owned, each with the last order the server made
	 * for its product.
	 */
	public void selectConsume() {
		List<Purchase> purchases = BillingManager.getInstance().getOwnedPurchases();
		// null means no owned purchases are known, and nothing is posted.
		if (purchases == null) {
			return;
		}
		// One order lookup per purchase. Replies arrive independently, and each starts its own
		// verification.
		for (final Purchase purchase : purchases) {
			JSONObject params = baseParams();
			try {
				params.put("login_account", getLoginAccount());
				params.put("product_id", purchase.getSku());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			post(Constants.SdkUrl.GET_ALREAD_ORDER_ID, params, new ServerReply() {
				@Override
				public void success(JSONObject data, String body) {
					// Each lookup reply sets the shared counter back to 1, so purchases verified
					// at the same time share one retry count.
					verifyRetryCount = 1;
					// The server's orderId key, empty if absent, is sent as the order id.
					sendPurchaseVerification(purchase, data.optString("orderId"), purchase.getOriginalJson(), purchase.getSignature());
				}

				@Override
				public void refused(int code, String message) {
					smLog("no order for owned purchase: " + message);
				}
			});
		}
	}

	/* ------------------------------------------------------------------ exit, ads */

	@Override
	public void exit(final Activity activity) {
		currentActivity = activity;
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// The dialog cannot be cancelled, so back and outside taps do nothing and the game
				// always hears onExit or onCancel.
				new AlertDialog.Builder(activity)
						.setTitle(gameName)
						.setMessage(StringResources.getString(activity, "exit_game"))
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								gameSDKExitListener.onExit(0, "exit");
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								gameSDKExitListener.onCancel(0, "cancel");
							}
						})
						.show();
			}
		});
	}

	/**
	 * No ad network is part of this build: the game is told so through onRewardSuccess, whose
	 * text says that ads are not played here.
	 */
	public void showAdvertisement() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (gameSDKAdertisementListener != null) {
					gameSDKAdertisementListener.onRewardSuccess();
				}
			}
		});
	}

	public void loadAdvertisement(String advertId) {
		smLog("no ad network in this build, nothing loaded for advert id '" + advertId + "'");
	}

	/* ------------------------------------------------------------------ Facebook */

	protected abstract void onShareContent(FacebookShareBean content, Activity activity);

	protected abstract void onInviteContent(FacebookShareBean content, Activity activity);

	/**
	 * type 1 asks for share content and 2 for invite content. On success the whole body is parsed
	 * into FacebookShareBean; a refusal goes to failed.refused.
	 */
	private void requestShareInfo(int type, final ShareInfoReady ready, final ServerReply failed) {
		JSONObject params = baseParams();
		try {
			params.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constants.SdkUrl.GET_FACEBOOK_SHARE, params, new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
				ready.ready(new JsonParser().parse(body, FacebookShareBean.class));
			}

			@Override
			public void refused(int code, String message) {
				failed.refused(code, message);
			}
		});
	}

	@Override
	public void facebookShare() {
		requestShareInfo(1, new ShareInfoReady() {
			@Override
			public void ready(FacebookShareBean bean) {
				onShareContent(bean, currentActivity);
			}
		}, new ServerReply() {
			// requestShareInfo only ever calls refused on this reply; success comes through ready.
			@Override
			public void success(JSONObject data, String body) {
			}

			@Override
			public void refused(int code, String message) {
				gameSDKFacebookShareListener.onShareFailed(code, message);
			}
		});
	}

	@Override
	public void facebookInvite() {
		requestShareInfo(2, new ShareInfoReady() {
			@Override
			public void ready(FacebookShareBean bean) {
				onInviteContent(bean, currentActivity);
			}
		}, new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
			}

			@Override
			public void refused(int code, String message) {
				gameSDKFacebookInviteListener.onInviteFailed(code, message);
			}
		});
	}

	/**
	 * Opens the shared page, where the player can like it.
	 */
	@Override
	public void facebookLike(final Context context) {
		requestShareInfo(1, new ShareInfoReady() {
			@Override
			public void ready(FacebookShareBean bean) {
				// NEW_TASK lets a context that is not an activity start the viewer.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getData().getSHARE_URL()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}, new ServerReply() {
			@Override
			public void success(JSONObject data, String body) {
			}

			@Override
			public void refused(int code, String message) {
				showToast_base(message);
			}
		});
	}

	/**
	 * Counts a like in the share statistics (type 5, after FacebookManager's 1 to 4).
	 */
	@Override
	public void getFacebookLikeCount() {
		getFacebookShareCount(5);
	}

	/**
	 * Share statistics: 1 share done, 2 share error, 3 share cancelled, 4 invite done.
	 */
	public static void getFacebookShareCount(int type) {
		// Static and reads instance directly, so instance must be set first.
		JSONObject params = instance.baseParams();
		try {
			params.put("type", type);
			params.put("login_account", instance.getLoginAccount());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With a null reply dispatchReply returns at once, so the result is only written to the
		// debug log.
		instance.post(Constants.SdkUrl.GET_FACEBOOK_COUNT, params, null);
	}

	/* ------------------------------------------------------------------ statistics */

	/**
	 * Facebook app events are logged by the channel class; here the event is only written to the
	 * debug log.
	 */
	@Override
	public void statisticsForFacebook(String key, double value, Bundle params) {
		debug("facebook event " + key + " " + value);
	}

	@Override
	public void createRole(String roleName, String serviceName) {
		sendStatistics("create_role", "role_name", roleName, "service_name", serviceName);
	}

	@Override
	public void requestRecharge(String roleName, String serviceName, String level, String payMoneyType, String payInfo) {
		sendStatistics("recharge", "role_name", roleName, "service_name", serviceName, "level", level,
				"pay_money_type", payMoneyType, "pay_info", payInfo);
	}

	@Override
	public void getGameMoney(String roleName, String serviceName, String coinCount, String level) {
		sendStatistics("get_game_money", "role_name", roleName, "service_name", serviceName, "coin_count", coinCount,
				"level", level);
	}

	@Override
	public void consumeGameMoney(String roleName, String serviceName, String coinCount, String level) {
		sendStatistics("consume_game_money", "role_name", roleName, "service_name", serviceName, "coin_count", coinCount,
				"level", level);
	}

	@Override
	public void completeNovicegGuidelines(String roleName, String serviceName, String level) {
		sendStatistics("complete_novice_guidelines", "role_name", roleName, "service_name", serviceName, "level", level);
	}

	@Override
	public void appInit() {
		sendStatistics("app_init");
	}

	@Override
	public void requestLogin(String createTime, String account, String isSuccess, String userType) {
		sendStatistics("login", "create_time", createTime, "account", account, "is_success", isSuccess,
				"user_type", userType);
	}

	@Override
	public void requestRegister(String createTime, String account, String isSuccess, String userType) {
		sendStatistics("register", "create_time", createTime, "account", account, "is_success", isSuccess,
				"user_type", userType);
	}

	@Override
	public void guestBindFacebook(String createTime, String account, String isSuccess) {
		sendStatistics("guest_bind_facebook", "create_time", createTime, "account", account, "is_success", isSuccess);
	}

	/**
	 * Posts one event to the statistics endpoint; fields come as name, value pairs.
	 */
	private void sendStatistics(String event, String... fields) {
		JSONObject params = baseParams();
		try {
			params.put("event", event);
			params.put("login_account", getLoginAccount());
			// Fields are read two at a time, and a last name without a value is dropped. Example:
			// ("a", "1", "b") puts only a = 1.
			for (int i = 0; i + 1 < fields.length; i += 2) {
				params.put(fields[i], fields[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constants.SdkUrl.STATISTICS_INTERFACE, params, null);
	}

	/* ------------------------------------------------------------------ UI helpers, logs */

	public void showToast_base(final String s) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// s + "" turns a null message into the text "null".
				Toast.makeText(currentActivity, s + "", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showProGress() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// A new dialog is made only when none is showing, so requests chained one after
				// another keep a single spinner.
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(currentActivity);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
		});
	}

	public void closeProGress() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	public void smLog(String msg) {
		Log.i(Constants.SdkConfig.TAG, "" + msg);
	}

	public void debug(String msg) {
		DebugLog.log(msg);
	}

	private void runOnUi(Runnable runnable) {
		// Without an activity, the runnable runs on the calling thread, which for server replies
		// is a background thread.
		if (currentActivity != null) {
			currentActivity.runOnUiThread(runnable);
		} else {
			runnable.run();
		}
	}

	/* ------------------------------------------------------------------ server calls */

	public interface ServerReply {
		/* code 0: data is the reply's data object, body the whole reply */
		void success(JSONObject data, String body);

		/* a refusal (the server's code and message) or no reply at all (-1) */
		void refused(int code, String message);
	}

	/**
	 * Receives the parsed share content; refusals go to a separate ServerReply.
	 */
	private interface ShareInfoReady {
		void ready(FacebookShareBean bean);
	}

	/**
	 * Posts to the SDK's server; the reply goes to the given ServerReply on the UI thread (none
	 * when it is null).
	 */
	public void post(String url, JSONObject params, final ServerReply reply) {
		debug(url + " " + params);
		try {
			HttpRequest.init();
			HttpRequest.post(url, params, new ResponseCallback() {
				@Override
				public void onFinish(final String response) {
					// The response string is moved to the UI thread before parsing, so every
					// ServerReply method runs there.
					runOnUi(new Runnable() {
						@Override
						public void run() {
							dispatchReply(response, reply);
						}
					});
				}

				@Override
				public void onError(final String e) {
					smLog("request failed: " + e);
					runOnUi(new Runnable() {
						@Override
						public void run() {
							if (reply != null) {
								// Transport errors reach the reply as code -1 with the localized
								// network message, which is the code sendPurchaseVerification
								// resends on.
								reply.refused(-1, StringResources.getString(currentActivity, "network_unavailable"));
							}
						}
					});
				}
			});
		} catch (Exception e) {
			// If sending throws, the exception is only logged and neither reply method is called.
			smLog("request not sent: " + e);
		}
	}

	private void dispatchReply(String response, ServerReply reply) {
		debug("reply " + response);
		// Requests posted with a null reply stop here after being logged.
		if (reply == null) {
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(response);
		} catch (Exception e) {
			// An unparseable body is treated like no reply: code -1 and the network message, which
			// also leads to a verification resend.
			reply.refused(-1, StringResources.getString(currentActivity, "network_unavailable"));
			return;
		}
		// A missing code reads as -1, so only an explicit 0 counts as success. Example: {"code":0}
		// with no data gives success with an empty data object.
		if (json.optInt("code", -1) == 0) {
			JSONObject data = json.optJSONObject("data");
			reply.success(data != null ? data : new JSONObject(), response);
		} else {
			// A refusal without a message passes an empty string.
			reply.refused(json.optInt("code", -1), json.optString("message"));
		}
	}
}
