/*
 * Opens and closes the SDK's account, login, password, binding, email and support dialogs from one
 * static entry point. Each dialog is obtained through its class's getInstance with the activity
 * (and, for some, an account, code or state value), any data is set on it, and then show or
 * dismiss is called. Most methods post that work to the activity's UI thread with runOnUiThread,
 * so they may be called from any thread and return before the dialog appears.
 * dismissSettingDialog, dismissActiveDialog and showBindDeviceDialog instead act on the calling
 * thread.
 */
package mobi.zendanix.integrate.util;

import android.app.Activity;

import java.util.List;

import mobi.zendanix.integrate.dialog.AccountBindingChooserDialog;
import mobi.zendanix.integrate.dialog.AccountBindingDialog;
import mobi.zendanix.integrate.dialog.AccountDialog;
import mobi.zendanix.integrate.dialog.AccountSettingsDialog;
import mobi.zendanix.integrate.dialog.BindEmailDialog;
import mobi.zendanix.integrate.dialog.BundleSuccessDialog;
import mobi.zendanix.integrate.dialog.ChangePasswordSuccessDialog;
import mobi.zendanix.integrate.dialog.CustomerServiceDialog;
import mobi.zendanix.integrate.dialog.CustomerServiceDialog2;
import mobi.zendanix.integrate.dialog.EmailCodeDialog;
import mobi.zendanix.integrate.dialog.ForgetPasswordDialog;
import mobi.zendanix.integrate.dialog.LoginDialog;
import mobi.zendanix.integrate.dialog.LoginDialog2;
import mobi.zendanix.integrate.dialog.LoginDialog3;
import mobi.zendanix.integrate.dialog.ModifyPasswordDialog;
import mobi.zendanix.integrate.dialog.NewUserSignUpDialog;
import mobi.zendanix.integrate.dialog.NotOpenDialog;
import mobi.zendanix.integrate.dialog.RetrievePasswordDialog;
import mobi.zendanix.integrate.dialog.RetrievePasswordDialog2;
import mobi.zendanix.integrate.dialog.UrlPagerDialog;
import mobi.zendanix.integrate.dialog.UserAgreementDialog;
import mobi.zendanix.integrate.game.UserInfo;

public class DialogHelper {

	/**
	 * 显示用户账号设置界面
	 */
	public static void showSettingDialog(final Activity activity) {
		// Posting to the UI thread lets a background caller open the dialog; the dialog is created
		// or fetched only when the Runnable runs.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AccountSettingsDialog settingDialog = AccountSettingsDialog
						.getInstance(activity);
				settingDialog.show();
			}
		});
	}

	/**
	 * 关闭用户账号设置界面
	 */
	public static void dismissSettingDialog(Activity activity) {
		// Unlike most methods here, this does not go through runOnUiThread, so it must be called
		// from the UI thread, as Android requires for dialog changes.
		AccountSettingsDialog.getInstance(activity).dismiss();
	}

	/**
	 * 显示游客登录创建账号窗口 showChannelDialog
	 */
	public static void showChannelDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The system language is applied before the dialog is fetched and shown, so it is
				// in effect when the dialog appears.
				LocaleHelper.applySystemLanguage(activity);
				LoginDialog3 channelDialog = LoginDialog3
						.getInstance(activity);
				channelDialog.show();
			}
		});

	}

	/**
	 * 移除显示游客登录创建账号窗口 showChannelDialog
	 */
	public static void dismissChannelDialog(Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LoginDialog3 channelDialog = LoginDialog3
						.getInstance(activity);
				channelDialog.dismiss();
			}
		});

	}

	/**
	 * 关闭当前显示的登录窗口
	 */
	public static void dismissActiveDialog(Activity context) {
		// Checks in a fixed order and dismisses only the first dialog found showing; if several
		// are open, the later ones stay. It runs on the caller's thread.
		if (LoginDialog3.getInstance(context).isShowing()) {
			LoginDialog3.getInstance(context).dismiss();
		} else if (NewUserSignUpDialog.getInstance(context).isShowing()) {
			NewUserSignUpDialog.getInstance(context).dismiss();
		} else if (LoginDialog2.getInstance(context).isShowing()) {
			LoginDialog2.getInstance(context).dismiss();
		}
	}

	/**
	 * 显示修改密码窗口 showOptionDialog
	 */
	public static void showOptionDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ModifyPasswordDialog modifyPasswordDialog = ModifyPasswordDialog
						.getInstance(activity);
				modifyPasswordDialog.show();
			}
		});

	}

	/**
	 * 移除修改密码窗口 showOptionDialog
	 */
	public static void dismissOptionDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ModifyPasswordDialog.getInstance(activity).dismiss();
			}
		});

	}

	/**
	 * 显示用户协议窗口 showChannelInfoDialog
	 */
	public static void showChannelInfoDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UserAgreementDialog agreementDialog = UserAgreementDialog
						.getInstance(activity);
				agreementDialog.show();
			}

		});

	}

	/**
	 * 移除用户协议窗口 showChannelInfoDialog
	 */
	public static void dismissChannelInfoDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UserAgreementDialog agreementDialog = UserAgreementDialog
						.getInstance(activity);
				agreementDialog.dismiss();
			}
		});

	}

	/**
	 * 游客登录创建新账号窗口 showChannelSwitchDialog
	 */
	public static void showChannelSwitchDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Same order as showChannelDialog: the language is applied before the sign-up
				// dialog is fetched and shown.
				LocaleHelper.applySystemLanguage(activity);
				NewUserSignUpDialog signUpDialog = NewUserSignUpDialog
						.getInstance(activity);
				signUpDialog.show();
			}
		});

	}

	/**
	 * 移除游客登录创建新账号窗口 showChannelSwitchDialog
	 */
	public static void dismissChannelSwitchDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				NewUserSignUpDialog signUpDialog = NewUserSignUpDialog
						.getInstance(activity);
				signUpDialog.dismiss();
			}
		});

	}

	/**
	 * 显示暂停开启状态SupportDialog
	 */
	public static void showStateDialog(final Activity activity,
			final int stateFather) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// stateFather is handed to getInstance itself rather than set afterwards, so it
				// reaches the dialog as it is obtained.
				CustomerServiceDialog serviceDialog = CustomerServiceDialog
						.getInstance(activity, stateFather);
				serviceDialog.show();
			}
		});

	}

	public static void showMessageAccountBindDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AccountBindingChooserDialog messageAccountBindDialog = AccountBindingChooserDialog
						.getInstance(activity);
				messageAccountBindDialog.show();
				// Registration happens after show(). Only this method and two other show methods
				// in this class add their dialog to DialogRegistry.
				DialogRegistry.getInstance().addDialog(messageAccountBindDialog);
			}

		});

	}

	public static void dismissMessageAccountBindDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AccountBindingChooserDialog.getInstance(activity).dismiss();
			}
		});

	}

	public static void showMessageMgAccountBindDialog(final Activity activity,
			final UserInfo userInfo, final DeviceInfo deviceInfo) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AccountBindingDialog messageMgAccountBindDialog = AccountBindingDialog
						.getInstance(activity);
				// The user and device data are set before show() so the dialog has them when it
				// appears.
				messageMgAccountBindDialog.setUserInfo(userInfo);
				messageMgAccountBindDialog.setDeviceInfo(deviceInfo);
				messageMgAccountBindDialog.show();
				DialogRegistry.getInstance()
						.addDialog(messageMgAccountBindDialog);
			}
		});

	}

	public static void dismissMessageMgAccountBindDialog(
			final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AccountBindingDialog.getInstance(activity).dismiss();
			}
		});

	}

	public static void showAccountBindingSuccessDialog(
			final Activity activity, final int type, final UserInfo userInfo) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BundleSuccessDialog messageAccountBindingSuccessDialog = BundleSuccessDialog
						.getInstance(activity);
				// The login type and user data are set first, then the dialog is shown and added
				// to DialogRegistry.
				messageAccountBindingSuccessDialog.setLoginType(type);
				messageAccountBindingSuccessDialog.setUserInfo(userInfo);
				messageAccountBindingSuccessDialog.show();
				DialogRegistry
						.getInstance().addDialog(
								messageAccountBindingSuccessDialog);
			}
		});

	}

	public static void showLoginChooseDialog(final Activity activity,
			final String version) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LoginDialog2 loginChooseDialog = LoginDialog2
						.getInstance(activity);
				// The version string is set on the dialog before it is shown.
				loginChooseDialog.setVersion(version);
				loginChooseDialog.show();
			}
		});

	}

	public static void dismissLoginChooseDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LoginDialog2.getInstance(activity).dismiss();
			}
		});

	}

	public static void showBindDeviceDialog(final Activity activity,
			final UserInfo userInfo, final DeviceInfo deviceInfo,
			final int type) {
		// Runs on the caller's thread with no runOnUiThread, so callers must already be on the UI
		// thread; each setter returns the dialog, which lets the calls chain into show().
		LoginDialog.getInstance(activity).setUserInfo(userInfo)
				.setLoginType(type).setDeviceInfo(deviceInfo).show();
	}

	public static void dismissBindDeviceDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LoginDialog.getInstance(activity).dismiss();
			}
		});

	}

	public static void showResetPasswordDialog(final Activity activity,
			final String account) {
		// The log line is written on the caller's thread when the request is made, before the
		// Runnable shows the dialog.
		DebugLog.log("open ResetPasswordDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The account is passed to getInstance on both show and dismiss, so the dismiss
				// call needs the same account the dialog was opened with.
				RetrievePasswordDialog2.getInstance(activity, account).show();
			}
		});

	}

	public static void dismissResetPasswordDialog(final Activity activity,
			final String account) {
		DebugLog.log("close ResetPasswordDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RetrievePasswordDialog2.getInstance(activity, account).dismiss();
			}
		});

	}

	public static void showResetPasswordCodeDialog(final Activity activity,
			final String account, final String code) {
		DebugLog.log("open ResetPasswordDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Both the account and the code go to getInstance before show().
				ForgetPasswordDialog.getInstance(activity, account, code)
						.show();
			}
		});

	}

	public static void dismissResetPasswordCodeDialog(final Activity activity,
			final String account) {
		DebugLog.log("close ResetPasswordDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This method has no code parameter, so it passes the account and an empty string
				// to getInstance before dismissing.
				ForgetPasswordDialog.getInstance(activity, account, "")
						.dismiss();
			}
		});

	}

	public static void showResetPasswordTipDialog(final Activity activity) {
		DebugLog.log("open ResetPasswordDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ChangePasswordSuccessDialog.getInstance(activity).show();
			}
		});

	}

	public static void dismissResetPasswordTipDialog(final Activity activity) {
		DebugLog.log("close ResetPasswordDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ChangePasswordSuccessDialog.getInstance(activity).dismiss();
			}
		});

	}

	public static void showMessagePushDialog(final Activity activity,
			final List<String> urls) {
		DebugLog.log("open MessagePushDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// setUrls returns the dialog, so the list is attached and the dialog shown in one
				// chain; the list itself is passed, not a copy made here.
				UrlPagerDialog.getInstance(activity).setUrls(urls).show();
			}
		});

	}

	public static void dismissMessagePushDialog(final Activity activity) {
		DebugLog.log("close MessagePushDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UrlPagerDialog.getInstance(activity).dismiss();
			}
		});

	}

	public static void showAccountDialog(final Activity activity,
			final String loginAccount) {
		DebugLog.log("open AccountDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The login account is set through a chained setter that returns the dialog before
				// show().
				AccountDialog.getInstance(activity).setLoginAccount(loginAccount)
						.show();
			}
		});

	}

	public static void dismissAccountDialog(final Activity activity) {
		DebugLog.log("close AccountDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AccountDialog.getInstance(activity).dismiss();
			}
		});

	}

	public static void showNotOpenDialog(final Activity activity,
			final String title) {
		DebugLog.log("open NotOpenDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The title text is set before show() through the chained setter.
				NotOpenDialog.getInstance(activity).setTitleText(title).show();
			}
		});

	}

	public static void dismissNotOpenDialog(final Activity activity) {
		DebugLog.log("close NotOpenDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				NotOpenDialog.getInstance(activity).dismiss();
			}
		});

	}

	public static void showServiceDialog(final Activity activity,
			final String account, final String areaId) {
		DebugLog.log("open ServiceDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The account and the areaId are handed to the dialog before show().
				CustomerServiceDialog2.getInstance(activity)
						.setAccount(account).setAreaId(areaId).show();
			}
		});

	}

	public static void dismissServiceDialog(final Activity activity) {
		DebugLog.log("close ServiceDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CustomerServiceDialog2.getInstance(activity).dismiss();
			}
		});

	}

	public static void showBundleEmailDialog(final Activity activity,
			final String loginAccount) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BindEmailDialog bundleEmailDialog = BindEmailDialog
						.getInstance(activity);
				// The login account is handed to the dialog as its user name before it is shown.
				bundleEmailDialog.setUserName(loginAccount);
				bundleEmailDialog.show();
			}
		});

	}

	public static void dismissBundleEmailDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BindEmailDialog.getInstance(activity).dismiss();
			}
		});

	}

	public static void showBundleEmailVerifyDialog(final Activity activity,
			final String account, final String email) {
		DebugLog.log("open BundleEmailVerifyDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Account and email are set in one chain before show(), since each setter returns
				// the dialog.
				EmailCodeDialog.getInstance(activity).setAccount(account)
						.setEmail(email).show();
			}
		});

	}

	public static void dismissBundleEmailVerifyDialog(final Activity activity) {
		DebugLog.log("close BundleEmailVerifyDialog");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				EmailCodeDialog.getInstance(activity).dismiss();
			}
		});

	}

	public static void showBackPasswordDialog(final Activity activity,
			final int stateFather) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// As with showStateDialog, stateFather goes into getInstance rather than into a
				// setter.
				RetrievePasswordDialog getBackPasswordDialog = RetrievePasswordDialog
						.getInstance(activity, stateFather);
				getBackPasswordDialog.show();
			}

		});
	}

	public static void dismissBackPasswordDialog(final Activity activity,
			final int stateFather) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The dismiss call passes the same stateFather that the matching show call used.
				RetrievePasswordDialog.getInstance(activity, stateFather)
						.dismiss();
			}

		});
	}

}
