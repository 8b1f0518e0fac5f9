/*
 * Acts as the concrete game SDK entry point on top of DefaultGameMethod: it attaches listener
 * objects to the login, binding and account dialogs, runs Facebook and Google sign-in and account
 * binding, drives Google Play Billing purchases, and reports events to Facebook analytics and
 * EventReporter. applicationInit reads config keys from dataJson. onCreate registers the dialog
 * listeners and services. onCreateSdk creates the Facebook manager, the Google sign-in client and
 * the billing callbacks, so sign-in, logout and activity-result handling need it to have run. The
 * static loginType is set when a login or bind starts and is read when the Facebook token or
 * Google result arrives, to choose between logging in and binding. Order state stored by
 * startGooglePay is read again when Play Billing reports the purchase.
 */
package mobi.zendanix.integrate.game.method;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;

import mobi.zendanix.integrate.api.AccountApi;
import mobi.zendanix.integrate.api.EmailApi;
import mobi.zendanix.integrate.api.LoginManager2;
import mobi.zendanix.integrate.dialog.AccountBindingChooserDialog;
import mobi.zendanix.integrate.dialog.AccountBindingDialog;
import mobi.zendanix.integrate.dialog.AccountDialog;
import mobi.zendanix.integrate.dialog.BindEmailDialog;
import mobi.zendanix.integrate.dialog.BundleSuccessDialog;
import mobi.zendanix.integrate.dialog.CustomerServiceDialog;
import mobi.zendanix.integrate.dialog.FacebookBindDialog;
import mobi.zendanix.integrate.dialog.LoginDialog;
import mobi.zendanix.integrate.dialog.LoginDialog2;
import mobi.zendanix.integrate.dialog.LoginDialog3;
import mobi.zendanix.integrate.dialog.ModifyPasswordDialog;
import mobi.zendanix.integrate.dialog.NewUserSignUpDialog;
import mobi.zendanix.integrate.dialog.RetrievePasswordDialog;
import mobi.zendanix.integrate.floating.FloatMenu;
import mobi.zendanix.integrate.floating.FloatMenuListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.httputil.bean.FacebookShareBean;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.listener.AccountBindCallback;
import mobi.zendanix.integrate.listener.AccountCallbackListener;
import mobi.zendanix.integrate.listener.CustomServiceListener;
import mobi.zendanix.integrate.listener.EmailBindCallback;
import mobi.zendanix.integrate.listener.EmailBindingListener;
import mobi.zendanix.integrate.listener.FacebookBundleListener;
import mobi.zendanix.integrate.listener.FacebookLoginListener;
import mobi.zendanix.integrate.listener.GoogleBundleListener;
import mobi.zendanix.integrate.listener.GoogleLoginListener;
import mobi.zendanix.integrate.listener.GuestLoginListener;
import mobi.zendanix.integrate.listener.LoginSuccessListener;
import mobi.zendanix.integrate.listener.LogoutListener;
import mobi.zendanix.integrate.listener.MemberLoginListener;
import mobi.zendanix.integrate.listener.MessagePushListener;
import mobi.zendanix.integrate.listener.ModifyPasswordCallback;
import mobi.zendanix.integrate.listener.NewUserSignUpListener;
import mobi.zendanix.integrate.listener.ResetCallbackListener;
import mobi.zendanix.integrate.listener.RetrievePasswordListener;
import mobi.zendanix.integrate.listener.UpdatePasswordListener;
import mobi.zendanix.integrate.object.AccountInfo;
import mobi.zendanix.integrate.object.OrderResult;
import mobi.zendanix.integrate.push.MessagePush;
import mobi.zendanix.integrate.facebook.FacebookManager;
import mobi.zendanix.integrate.thirdparty.login.facebook.FacebookTokenListener;
import mobi.zendanix.integrate.plugin.google.billing.BillingManager;
import mobi.zendanix.integrate.util.AccountManager;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.EventReporter;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.PackageUtils;
import mobi.zendanix.integrate.util.PreferenceHelper;
import mobi.zendanix.integrate.util.StringResources;

import org.json.JSONException;

/**
 * The annotation only tells lint that the class uses HONEYCOMB-level APIs; it does not change
 * runtime behaviour.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GameMethod extends DefaultGameMethod {

    List<String> pendingStrings = new ArrayList<String>();
    List<String> completedStrings = new ArrayList<String>();

    /**
     * Request code for the Google sign-in activity; onActivityResult compares against it to route
     * the result to Google handling, and every other request code is treated as a Facebook result.
     */
    static final private int GOOGLE_SIGN_IN_REQUEST_CODE = 91000;

    /**
     * Created in initFacebookLogin; lifecycle methods start and stop its token tracking, and it
     * also serves sharing, game requests and forwarded activity results.
     */
    private FacebookManager facebookLogin;
    /**
     * Time in milliseconds of the last accepted login click, shared by the Facebook and Google
     * login listeners, so a click on either one within 3 seconds of an accepted click on the other
     * is also refused.
     */
    private long lastLoginClickTime;
    /**
     * Separate throttle timestamp for pay, so recent login clicks never block a payment.
     */
    private long lastPayClickTime;
    MemberLoginListener memberLoginListener = new MemberLoginListener() {

        @Override
        public void onMemberLogin(Member member) {
            // Handles account-and-password logins from the login dialogs and from jiuWanAutoLogin;
            // userType and requestTime are set before the base login call so that later reporting
            // sees them.
            DebugLog.log("jiuWanLogin");
            userType = Constants.UserType.PLAY910;
            requestTime = dateFormat.format(new Date(System.currentTimeMillis()));
            // The second argument selects the login kind in the base class; the guest path passes
            // 2 to the same call.
            loginWithMember(member, 0);
        }

        @Override
        public void onWrongSend(String prompt) {
            showToast_base(prompt);
        }
    };
    NewUserSignUpListener newUserSignUpListener = new NewUserSignUpListener() {

        @Override
        public void onNewUserSignUp(Member member, int type) {
            // userType is set before registering, so purchase analytics later pick the event for
            // this user kind; the dialog's type value is forwarded unchanged.
            userType = Constants.UserType.PLAY910;
            registerWithMember(member, type);
        }

        @Override
        public void onWrongSend(String prompt) {
            showToast_base(prompt);
        }
    };
    FacebookLoginListener facebookLoginListener = new FacebookLoginListener() {

        @Override
        public void onFacebookLogin(Guest guest) {
            long curTime = System.currentTimeMillis();
            // Example: a click accepted at 10000 ms stores that time; a click at 12500 ms gives a
            // difference of 2500, which is not above 3000, so it gets the overuse toast and the
            // stored time stays 10000.
            if (curTime - lastLoginClickTime > 3 * 1000) {
                lastLoginClickTime = curTime;

                //用户名和密码都不为空时按绑定方式登录
                if (guest.passWord.equals("") || guest.userName.equals("")) {
                    // login() calls this listener with an empty Guest, so automatic Facebook login
                    // always takes this plain-login branch; only a Guest with both name and
                    // password non-empty selects the bind type.
                    loginType = Constants.OtherLoginType.FACEBOOK_LOGIN;
                } else {
                    loginType = Constants.BoundType.ZENDANIX_BOUND_FACEBOOK;
                }

                // requestTime is stamped when the click is accepted, before the SDK login opens;
                // guestBindFacebook in onWrongSend reuses this value.
                requestTime = dateFormat.format(new Date(System.currentTimeMillis()));
                startFacebookLogin();
            } else {
                showToast_base(StringResources.getString(currentActivity, "overuse"));
            }
        }

        @Override
        public void onWrongSend(int prompt) {

            // The prompt argument is not read; this path always logs both the bind attempt and the
            // bind failure, and it reports the guest bind with status "2" before showing the
            // account-not-exist message.
            statisticsForFacebook("guest_bind_fb", 0, null);
            statisticsForFacebook("guest_bind_fb_failed", 0, null);
            guestBindFacebook(requestTime, getLoginAccount(), "2");

            showToast_base(StringResources.getString(appContext, "guest_account_not_exist"));
        }
    };
    FacebookBundleListener facebookBindListener = new FacebookBundleListener() {

        @Override
        public void onFacebookbundle(Guest guest) {
            // Used by the binding chooser. It skips the click throttle and always sets the bind
            // type, so onFacebookTokenChanged attaches the Facebook account to the current user
            // instead of logging in.
            loginType = Constants.BoundType.ZENDANIX_BOUND_FACEBOOK;

            startFacebookLogin();
        }

        @Override
        public void onWrongSend(int prompt) {
            showToast_base(StringResources.getString(appContext, "guest_account_not_exist"));
        }

        @Override
        public void onFacebookLogout() {
            logOutFacebook();
        }
    };

    GoogleLoginListener googleLoginListener = new GoogleLoginListener() {
        @Override
        public void onGoogleLogin() {

            debug("onGoogleLogin()");

            long curTime = System.currentTimeMillis();
            if (curTime - lastLoginClickTime > 3 * 1000) {
                lastLoginClickTime = curTime;

                // loginType must be set before the sign-in activity starts, because
                // handleGoogleSignInResult reads it when the result returns to choose between
                // saving credentials and binding.
                loginType = Constants.OtherLoginType.GOOGLE_LOGIN;
                Intent signInIntent = googleSignInClient.getSignInIntent();
                requestTime = dateFormat.format(new Date(System.currentTimeMillis()));
                currentActivity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
            } else {
                showToast_base(StringResources.getString(currentActivity, "overuse"));
            }
        }
    };

    GoogleBundleListener googleBindListener = new GoogleBundleListener() {

        @Override
        public void onGoogleLogin() {
            debug("onGoogleBundle()");

            // Uses the same sign-in intent and request code as login, but has no throttle and sets
            // the bind type, so the shared result handler takes the binding branch.
            loginType = Constants.BoundType.ZENDANIX_BOUND_GOOGLE;
            Intent signInIntent = googleSignInClient.getSignInIntent();
            requestTime = dateFormat.format(new Date(System.currentTimeMillis()));
            currentActivity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
        }

        @Override
        public void onGoogleLogout() {
            // Unbinding signs out of Google and then revokes access through signOutGoogle's
            // chained callback.
            signOutGoogle();
        }


    };

    ModifyPasswordCallback modifyPasswordListener = new ModifyPasswordCallback() {

        @Override
        public void onModifyPassword(ModifyPasswordBean bean) {

            // deviceInfo is refreshed first because its device id and model are sent with the
            // request; the progress shown here stays open until a callback closes it, for example
            // updatePasswordListener on success or failure.
            getDeviceInfo(currentActivity);

            showProGress();
            AccountApi.getInstance().modifyPassword(bean, deviceInfo.getDeviceId(), deviceInfo.getDeviceModel(), getVersion());
        }

        @Override
        public void onWrongSend(String prompt) {
            showToast_base(prompt);
        }
    };
    /*注册登陆的参数传递*/
    GuestLoginListener guestLoginListener = new GuestLoginListener() {

        @Override
        public void onGuestLogin(Guest guest) {
            // Guest login reuses the member login path with the stored guest name and password and
            // login kind 2, and marks userType as GUEST for later purchase events.
            debug("onGuestLogin()");
            userType = Constants.UserType.GUEST;

            requestTime = dateFormat.format(new Date(System.currentTimeMillis()));
            loginWithMember(new Member(guest.userName, guest.passWord), 2);

        }

        @Override
        public void onGuestSignUp() {

            debug("onGuestSignUp()");

            // Sign-up only stamps requestTime and leaves account creation to registerGuest.
            requestTime = dateFormat.format(new Date(System.currentTimeMillis()));

            registerGuest();
        }
    };

    EmailBindingListener bindEmailListener = new EmailBindingListener() {

        @Override
        public void onBindingEmail(MemberEmail member) {

            // The progress display opened here is closed by emailBindCallback on both success and
            // failure.
            showProGress();
            getDeviceInfo(currentActivity);
            EmailApi.getInstance().bindEmail(member);
        }

        @Override
        public void onWrongSend(String prompt) {
            showToast_base(prompt);
        }
    };


    CustomServiceListener faceBookServiceListener = new CustomServiceListener() {

        @Override
        public void goToFaceBookService() {
            // Opens the Messenger conversation for facebookId from the customer service dialog.
            openMessenger();
        }
    };
    RetrievePasswordListener rePasswordListener = new RetrievePasswordListener() {

        @Override
        public void onRePassword(String account) {
            // Password recovery hands the typed account straight to sendPasswordResetEmail.
            sendPasswordResetEmail(account);
        }
    };

    LoginSuccessListener loginSuccessListener = new LoginSuccessListener() {

        @Override
        public void loginSuccess() {
            // Binding dialogs may call this off the UI thread, so the game login listener is
            // notified on it with code 1 and an empty message.
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    notifyDataSetChangeGameSDKLoginListener(1, "");
                }
            });
        }
    };
    AccountCallbackListener accountCallbackListener = new AccountCallbackListener() {

        @Override
        public void success(String account, String code) {
            // The reset dialog for this account is dismissed before the code-entry dialog is shown
            // with the same account and the received code, so the two never appear together.
            DialogHelper.dismissResetPasswordDialog(currentActivity, account);
            DialogHelper.showResetPasswordCodeDialog(currentActivity, account, code);
        }

        @Override
        public void fail(String msg) {
            showToast_base(msg);
        }
    };
    ResetCallbackListener resetCallbackListener = new ResetCallbackListener() {

        @Override
        public void success() {
            // After the code step succeeds, the code dialog is closed and a tip dialog replaces
            // it.
            DialogHelper.dismissResetPasswordCodeDialog(currentActivity, "");
            DialogHelper.showResetPasswordTipDialog(currentActivity);
        }

        @Override
        public void fail(String msg) {
            showToast_base(msg);
        }
    };
    UpdatePasswordListener updatePasswordListener = new UpdatePasswordListener() {

        @Override
        public void fail(String msg) {
            // Failure closes the progress as well, so the user can retry from the same dialog.
            showToast_base(msg);
            closeProGress();
        }

        @Override
        public void success() {
            // A successful change closes the option and account dialogs and logs out, so the user
            // has to sign in again with the new password.
            closeProGress();
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast toast = Toast.makeText(currentActivity, StringResources.getString(appContext, "update_password_success"),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    DialogHelper.dismissOptionDialog(currentActivity);
                    DialogHelper.dismissAccountDialog(currentActivity);
                    // Goes through the singleton, which is this class, so the logout override
                    // below also signs out of Facebook and Google and turns off auto login.
                    getInstance(currentActivity).logout(currentActivity);
                }
            });
        }
    };
    MessagePushListener noticeListener = new MessagePushListener() {

        @Override
        public void success(List<String> urls) {
            // An empty URL list only logs and shows no dialog; a non-empty one opens the message
            // dialog with all URLs.
            if (urls.size() == 0) {
                smLog("公告为空");
                return;
            }

            DialogHelper.showMessagePushDialog(currentActivity, urls);
        }

        @Override
        public void fail(String msg) {
            showToast_base(msg);
        }
    };
    /**
     * Context from the first getInstance call, kept for the singleton's lifetime; toasts and
     * string lookups use it where no particular activity is needed.
     */
    private Context appContext;

    /**
     * Private so that instances only come from getInstance.
     */
    private GameMethod(Context context) {
        this.appContext = context;
    }
    public FacebookManager getFacebookLogin() {
        return facebookLogin;
    }

    /**
     * Lazy singleton stored in the base class field instance: only the first call creates the
     * object, so a context passed on later calls is ignored and appContext keeps the first one.
     */
    public static DefaultGameMethod getInstance(Context context) {

        if (instance == null) {
            instance = new GameMethod(context);
        }

        return instance;
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {

        long curTime = System.currentTimeMillis();
        // Example: with a payment accepted at 0 ms, a tap at 2999 ms is refused with the overuse
        // toast and never reaches the base class, while a tap at 3001 ms is accepted and becomes
        // the new reference time.
        if (curTime - lastPayClickTime > 3 * 1000) {
            lastPayClickTime = curTime;
            smLog("pay");
            super.pay(activity, payInfo);
        } else {
            showToast_base(StringResources.getString(appContext, "overuse"));
        }


    }

    @Override
    public void payssionResult(int result, Intent intent) {
        super.payssionResult(result, intent);
    }

    @Override
    public String getChannelLabel() {
        return "4";
    }

    @Override
    public String getVersion() {
        return Constants.SdkConfig.SDK_VERSION_NAME;
    }

    @Override
    public void applicationInit(Context context) {

        smLog("applicationInit");
        smLog("context==" + context);
        // The system language is applied before any SDK starts, so strings loaded during
        // initialisation use it.
        LocaleHelper.applySystemLanguage(context);

        super.applicationInit(context);

        // Facebook is initialised and app activation logged at application level, before any
        // activity exists.
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);

        // All four keys are read in one try block, so a missing key stops the rest: if
        // GOOGLE_CLIENT_ID is absent, googleClientId keeps its empty initial value and the
        // AIHELPER values are not set either; the error is only logged.
        try {

            googleClientId = dataJson.getString("GOOGLE_CLIENT_ID");
            Constants.AIHELPER.APP_KEY = dataJson.getString("aihelper_app_key");
            Constants.AIHELPER.DOMAIN = dataJson.getString("aihelper_domain");
            Constants.AIHELPER.APP_ID = dataJson.getString("aihelper_app_id");
        } catch (JSONException e) {
            smLog("解析datasm异常");
            e.printStackTrace();
        }


    }

    @Override
    protected void onCreateSdk(Activity activity) {

        // currentActivity and logger are set first because the sign-in setup and
        // statisticsForFacebook below use them; statisticsForFacebook skips Facebook logging while
        // logger is null.
        currentActivity = activity;

        logger = AppEventsLogger.newLogger(activity);
        // Each dot in the version name becomes an underscore in the event name.
        statisticsForFacebook("sdk_version_" + getVersion().replace(".", "_"), 0, null);

        // These keys are only read to log whether they are present; non-empty key values are
        // masked as *** in the log. A missing key is logged and setup continues.
        try {
            String httpAppKey = dataJson.getString("httpAppKey");
            String dnis = dataJson.getString("dnis");
            String dnsKey = dataJson.getString("dnsKey");

            DebugLog.log("httpAppKey" + (TextUtils.isEmpty(httpAppKey) ? "" : "***"));
            DebugLog.log("dnis" + dnis);
            DebugLog.log("dnsKey" + (TextUtils.isEmpty(dnsKey) ? "" : "***"));
        } catch (JSONException e) {
            e.printStackTrace();
            smLog(e.toString());
        }

        activateDevice(activity);

        // Login SDKs are set up before billing; both need currentActivity from above.
        initAllModules();

        // Advertising loads only when ADVERT_ID is set; otherwise a message is logged and nothing
        // else happens.
        if (Constants.ADVERT.ADVERT_ID == null) {
            smLog("广告ID为空");
        } else {
            loadAdvertisement(Constants.ADVERT.ADVERT_ID);
        }
    }


    private void initAllModules() {

        initLoginSdks();
        initPaymentSdk();

        smLog("初始化结束");
    }

    private void initPaymentSdk() {
        initGooglePay();
    }

    private void initGooglePay() {
        smLog("initGooglePay()");
        // The billing connection is started first, then requestInitSdkData runs.
        setupBillingClient();
        requestInitSdkData();
    }

    private void initLoginSdks() {
        initFacebookLogin();
        initGoogleSignIn();
    }

    /**
     * Static and shared by all flows; it holds an OtherLoginType or BoundType constant, and
     * onFacebookTokenChanged and handleGoogleSignInResult act only when it equals the login or
     * bind value they check.
     */
    private static int loginType = 0;
    /**
     * Filled from GOOGLE_CLIENT_ID in applicationInit and used when the ID token is requested; it
     * stays empty if the key was missing.
     */
    private static String googleClientId = "";

    private GoogleSignInClient googleSignInClient;

    private void initGoogleSignIn() {
        debug("初始化google登录GOOGLE_CLIENT_ID=" + googleClientId);

        // Email, profile and an ID token are requested, so handleGoogleSignInResult can send the
        // account id and ID token as credentials.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(googleClientId)
                .requestProfile()
                .build();

        // The client is bound to currentActivity, which must be set before this runs.
        googleSignInClient = GoogleSignIn.getClient(currentActivity, gso);

        debug("初始化google登录结束");
    }

    private void initFacebookLogin() {
        // Token changes from the Facebook SDK go to onFacebookTokenChanged, which finishes a
        // Facebook login or bind depending on loginType.
        facebookLogin = new FacebookManager(currentActivity, new FacebookTokenListener() {

            @Override
            public void onLoginStateChanged(AccessToken oldToken, AccessToken currentToken) {
                onFacebookTokenChanged(oldToken, currentToken);
            }
        });

    }

    /**
     * Created per activity in onCreateSdk; statisticsForFacebook checks it for null before
     * logging.
     */
    public AppEventsLogger logger;

    private void setupBillingClient() {

        // Purchases launched through startGooglePay end here. Every branch closes the progress at
        // the end, and only OK, USER_CANCELED and the final catch-all branch call the game's
        // payment listener.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                debug("谷歌支付回调");
                debug("Purchase finished: " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // The game's success callback is posted to the UI thread; the reporting below
                    // runs on the billing callback thread and reads the pay, order and role state
                    // kept for the current order.
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            debug("支付成功");
                            paymentListener.onPaySuccess();
                        }
                    });
                    EventReporter.reportPayment(currentActivity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(), Constants.SdkConfig.SDK_VERSION_NAME, getLoginAccount(), currentOrderInfo.getOrderId(), currentPayInfo.getCpOrderId(), 1, currentPayInfo.getCurrency(), currentPayInfo.getTotalFee(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getAreaId(), roleInfo.getLevel(), roleInfo.getVip());
                    // Passed with the total fee, which statisticsForFacebook turns into a USD
                    // purchase event because the name is exactly purchase and the amount is
                    // non-zero.
                    statisticsForFacebook("purchase", currentPayInfo.getTotalFee(), null);
                    // Example: channel order id com.game.gem1 gives the event
                    // purchase_success_com_game_gem1.
                    statisticsForFacebook("purchase_success_" + currentPayInfo.getChannelOrderId().replace(".", "_"), 0, null);

                    Bundle parameters = new Bundle();
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, currentPayInfo.getChannelOrderId());
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, currentOrderInfo.getOrderId());
                    // The event name follows userType as set by the login listeners; a type
                    // outside these four logs no per-type event.
                    if (userType.equals(Constants.UserType.GUEST)) {
                        debug("游客充值");
                        statisticsForFacebook("purchase_guest", currentPayInfo.getTotalFee(), parameters);
                    } else if (userType.equals(Constants.UserType.FACEBOOK)) {
                        debug("facebook充值");
                        statisticsForFacebook("purchase_facebook", currentPayInfo.getTotalFee(), parameters);
                    } else if (userType.equals(Constants.UserType.PLAY910)) {
                        debug("910用户充值");
                        statisticsForFacebook("purchase_mgamestore", currentPayInfo.getTotalFee(), parameters);
                    } else if (userType.equals(Constants.UserType.BINDGUEST)) {
                        debug("绑定游客用户充值");
                        statisticsForFacebook("purchase_guestbindfb", currentPayInfo.getTotalFee(), parameters);
                    }

                    if (roleInfo != null) {
                        // The last argument joins the channel order id and the total fee into one
                        // string, e.g. gem1 with 4.99 gives gem14.99; without a saved role, fixed
                        // placeholder values are sent instead.
                        requestRecharge(roleInfo.getRoleName(), roleInfo.getArea(), roleInfo.getLevel(), "USD", currentPayInfo.getChannelOrderId() + currentPayInfo.getTotalFee());
                    } else {
                        requestRecharge("无名", "11", "1", "USD", currentPayInfo.getChannelOrderId() + currentPayInfo.getTotalFee());
                    }

                    if (purchases != null) {

                        // Only the first purchase in the list is verified, tied to currentOrderId
                        // from startGooglePay; verifyRetryCount is reset to 1 before each new
                        // verification.
                        Purchase purchase = purchases.get(0);
                        DebugLog.log("getOriginalJson:" + purchase.getOriginalJson());
                        DebugLog.log("getSignature:" + purchase.getSignature());
                        DebugLog.log("orderIdForPaypal:" + currentOrderId);
                        verifyRetryCount = 1;
                        sendPurchaseVerification(purchase, currentOrderId, purchase.getOriginalJson(), purchase.getSignature());

                    } else {
                        // With a null list the error is reported from a new thread, like the other
                        // error reports in this class, so the billing callback does not wait for
                        // it.
                        new Thread() {
                            public void run() {

                                EventReporter.reportError(appContext, "3", "purchase is null", Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                                        Constants.SdkConfig.SDK_VERSION_NAME, getLoginAccount());


                            }

                        }.start();
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    smLog("商品已经拥有1");

                    // ITEM_ALREADY_OWNED runs selectConsume and reports the error; the game's
                    // payment listener is not called on this branch.
                    selectConsume();

                    new Thread() {
                        public void run() {

                            EventReporter.reportError(appContext, "3", "商品已经拥有", Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                                    Constants.SdkConfig.SDK_VERSION_NAME, getLoginAccount());


                        }

                    }.start();

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {

                    smLog("服务连接不成功");
                    // Reconnects with PAY_CONNECT, unlike the OTHER_CONNECT used at setup and on
                    // disconnect; the payment listener is not told here either.
                    BillingManager.getInstance().connectToBillingService(Constants.GooglePayConnectType.PAY_CONNECT);

                    new Thread() {
                        public void run() {

                            EventReporter.reportError(appContext, "3", "服务连接不成功", Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                                    Constants.SdkConfig.SDK_VERSION_NAME, getLoginAccount());


                        }

                    }.start();

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

                    // A cancel only calls onPayCancel and sends no error report.
                    smLog("支付取消");
                    paymentListener.onPayCancel();
                } else {
                    smLog(billingResult.getDebugMessage());
                    debug("支付失败");
                    // The failure message carries both the response code and the debug text.
                    paymentListener.onPayFailed(Constants.PayStatus.PAY_FAILD, "支付失败 code:" + billingResult.getResponseCode() + " result:" + billingResult.getDebugMessage());
                    new Thread() {
                        public void run() {

                            String payError;
                            // An empty debug message is replaced by a fixed text that includes the
                            // response code, so the report never carries an empty description.
                            if (billingResult.getDebugMessage().equals("")) {
                                payError = "google pay环境出现问题,code:" + billingResult.getResponseCode();
                            } else {
                                payError = billingResult.getDebugMessage();
                            }
                            EventReporter.reportError(appContext, "3", payError, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                                    Constants.SdkConfig.SDK_VERSION_NAME, getLoginAccount());

                        }

                    }.start();

                }

                // Reached from every branch, so the progress shown while ordering is closed
                // whatever the billing result.
                closeProGress();

            }
        };


        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Setup results are only logged; BILLING_UNAVAILABLE and the other failure codes
                // produce the same log line.
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        smLog("Google支付连接成功");
                        break;

                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        smLog("连接失败" + billingResult.getDebugMessage());
                        break;

                    default:
                        smLog("连接失败" + billingResult.getDebugMessage());
                        break;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                smLog("google支付连接失败");
                // A dropped connection reconnects with OTHER_CONNECT.
                BillingManager.getInstance().connectToBillingService(Constants.GooglePayConnectType.OTHER_CONNECT);
            }
        };


        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    smLog("消费商品成功");
                } else {
                    // Handle error responses.
                    smLog("消费商品不成功" + billingResult.getDebugMessage());
                    // The exact debug text for an item not owned leads to queryPurchases; any
                    // other consume failure calls selectConsume again.
                    if (billingResult.getDebugMessage().equals("Item is not owned by the user")) {
                        BillingManager.getInstance().queryPurchases();
                    } else {
                        selectConsume();
                    }
                }
            }
        };

        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                DebugLog.log("onSkuDetailsResponse");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    DebugLog.log("onSkuDetailsResponse code is ok");
                    boolean isSuccess = false;
                    for (SkuDetails skuDetails : skuDetailsList) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setObfuscatedAccountId(getLoginAccount())
                                .setObfuscatedProfileId(currentOrderId)
                                .build();

                        BillingManager.getInstance().getBillingClient().launchBillingFlow(currentActivity, flowParams);
                        isSuccess = true;

                    }
                    // isSuccess stays false only when the list is empty, meaning no product
                    // matched the requested id; that case is reported and toasted, but the payment
                    // listener is not called.
                    if (!isSuccess) {

                        new Thread() {
                            public void run() {
                                EventReporter.reportError(appContext, "3", "packetName is incorrect or goodsId is incorrect", Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                                        Constants.SdkConfig.SDK_VERSION_NAME, getLoginAccount());
                            }

                        }.start();
                        showToast_base("select goods is false");

                    }


                } else {
                    // For a non-OK code or a null list, the debug text is toasted on the UI
                    // thread, the payment fails with the billing response code, and the error is
                    // reported.
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(currentActivity, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    paymentListener.onPayFailed(billingResult.getResponseCode(), " result:" + billingResult.getDebugMessage());
                    DebugLog.log("onSkuDetailsResponse 支付失败:code:" + billingResult.getResponseCode());
                    new Thread() {
                        public void run() {

                            EventReporter.reportError(appContext, "3", "支付失败:code:" + billingResult.getResponseCode() + " result:" + billingResult.getDebugMessage(), Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                                    Constants.SdkConfig.SDK_VERSION_NAME, getLoginAccount());

                        }

                    }.start();


                }
            }
        };

        // The listeners are registered before startConnections, so callbacks from the first
        // connection already have handlers; each setter returns the manager, which allows the
        // chain.
        BillingManager.getInstance().setPurchaseListener(purchasesUpdatedListener).setStateListener(billingClientStateListener).setConsumeListener(consumeResponseListener).setSkuDetailsListener(skuDetailsResponseListener).startConnections(Constants.GooglePayConnectType.OTHER_CONNECT);

    }


    void showAlertOnUiThread(final String message) {
        // Dialogs must be created on the UI thread, so the alert is posted there; appending ""
        // turns a null message into the text null.
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                debug(message + "");
                showAlertDialog(message + "");
            }
        });
    }

    void showAlertDialog(String message) {
        // Plain alert with one OK button that only closes it; it must run on the UI thread.
        AlertDialog.Builder bld = new AlertDialog.Builder(currentActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        debug("Showing alert dialog: " + message);
        bld.create().show();
    }

    private void onFacebookTokenChanged(AccessToken oldToken, AccessToken currentToken) {
        // Called for every token change, including logout, where currentToken is null; the access
        // token itself is masked in the logs.
        debug("onLoginStateChanged");
        LocaleHelper.applySystemLanguage(appContext);
        if (oldToken != null) {
            debug("oldToken get ApplicationId:" + oldToken.getApplicationId());
            debug("oldToken getToken:" + (TextUtils.isEmpty(oldToken.getToken()) ? "" : "***"));
            debug("oldToken getUserId:" + oldToken.getUserId());
            debug("oldToken getPermissions:" + oldToken.getPermissions());
            debug("oldToken getDeclinedPermissions:" + oldToken.getDeclinedPermissions());
        }

        if (currentToken != null) {
            debug("currentToken getApplicationId:" + currentToken.getApplicationId());
            debug("currentToken getToken:" + (TextUtils.isEmpty(currentToken.getToken()) ? "" : "***"));
            debug("currentToken getUserId:" + currentToken.getUserId());
            debug("currentToken getPermissions:" + currentToken.getPermissions());
            debug("currentToken getDeclinedPermissions:" + currentToken.getDeclinedPermissions());
        }

        // Login completes only when a current token exists, the SDK reports a logged-in state and
        // loginType still holds the Facebook login value; the user id and token are saved as
        // credentials with an empty third value.
        if (currentToken != null && FacebookManager.isLoggedIn() && loginType == Constants.OtherLoginType.FACEBOOK_LOGIN) {

            saveLoginCredentials(currentActivity, currentToken.getUserId(), currentToken.getToken(), "", loginType);
            debug("UserId==" + currentToken.getUserId());
            debug("Token==" + (TextUtils.isEmpty(currentToken.getToken()) ? "" : "***"));

            debug("after loginVerify");

        }
        // In the bind flow, fresh deviceInfo and currentUserInfo go with the token to
        // LoginManager2, so the Facebook account is attached to the signed-in user.
        if (currentToken != null && FacebookManager.isLoggedIn() && loginType == Constants.BoundType.ZENDANIX_BOUND_FACEBOOK) {
            getDeviceInfo(currentActivity);
            LoginManager2.getInstance().bindAccount(currentActivity, currentToken.getUserId(), currentToken.getToken(), loginType, deviceInfo, currentUserInfo);
        }
    }

    /**
     * Does nothing here; the floating menu is created in initFloatButton during onCreate.
     */
    @Override
    public void showFloatButton(Activity activity, boolean isShow) {

    }

    private void openMessenger() {
        // Without facebookId nothing is opened and only a log line is written.
        if (TextUtils.isEmpty(facebookId)) {
            smLog("Service Facebook ID is null");
            return;
        }
        smLog("Service Facebook ID：" + facebookId);
        try {
            if (PackageUtils.isInstalled(appContext, "com.facebook.orca")) {
                Uri uri = Uri.parse("fb-messenger://user/");
                uri = ContentUris.withAppendedId(uri, Long.valueOf(facebookId));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                currentActivity.startActivity(intent);
                debug("uri：" + uri.toString());
            } else {
                Uri uri = Uri.parse("https://m.facebook.com/messages/thread/");
                uri = ContentUris.withAppendedId(uri, Long.valueOf(facebookId));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                currentActivity.startActivity(intent);
                debug("uri:：" + uri.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(currentActivity, "Can't open Facebook messenger right now. Please try again later.", Toast.LENGTH_SHORT)
                    .show();

        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Language and currentActivity are set before the base call; afterwards listeners are
        // attached to the dialog singletons, services are started with this activity, the chat SDK
        // is initialised with values from applicationInit, and the float menu is built.
        LocaleHelper.applySystemLanguage(activity);
        currentActivity = activity;
        super.onCreate(activity);

        registerDialogListeners();
        initServices();
        initAiHelperChat();
        initFloatButton();
    }

    private void registerDialogListeners() {
        // The dialogs are singletons, so setting their listeners on each onCreate replaces those
        // left by an earlier activity; several dialogs share the same listener objects, so a login
        // started from any of them follows one path and one throttle.
        NewUserSignUpDialog.getInstance(currentActivity).setNewUserSignUpListener(newUserSignUpListener);
        NewUserSignUpDialog.getInstance(currentActivity).setFacebookLoginListener(facebookLoginListener);
        NewUserSignUpDialog.getInstance(currentActivity).setGoogleLoginListener(googleLoginListener);
        NewUserSignUpDialog.getInstance(currentActivity).setGuestLoginListener(guestLoginListener);

        LoginDialog3.getInstance(currentActivity).setMemberLoginListener(memberLoginListener);
        LoginDialog3.getInstance(currentActivity).setFacebookLoginListener(facebookLoginListener);
        LoginDialog3.getInstance(currentActivity).setGoogleLoginListener(googleLoginListener);
        LoginDialog3.getInstance(currentActivity).setSignUpListener(newUserSignUpListener);
        LoginDialog3.getInstance(currentActivity).setGameLoginListener(gameSDKLoginListener);

        ModifyPasswordDialog.getInstance(currentActivity).setModifyPasswordListener(modifyPasswordListener);

        CustomerServiceDialog.getInstance(currentActivity, 110).setCustomServiceListener(faceBookServiceListener);
        RetrievePasswordDialog.getInstance(currentActivity, 110).setRetrievePasswordListener(rePasswordListener);

        BindEmailDialog.getInstance(currentActivity).setBindingListener(bindEmailListener);

        FacebookBindDialog.getInstance(currentActivity).setFacebookLoginListener(facebookLoginListener);

        //绑定账号选择dialog
        AccountBindingChooserDialog.getInstance(currentActivity).setFacebookBundleListener(facebookBindListener);
        AccountBindingChooserDialog.getInstance(currentActivity).setGoogleBundleListener(googleBindListener);
        AccountBindingChooserDialog.getInstance(currentActivity).setLoginSuccessListener(loginSuccessListener);

        //游戏绑定
        AccountBindingDialog.getInstance(currentActivity).setLoginListener(gameSDKLoginListener);

        //游戏绑定完成

        BundleSuccessDialog.getInstance(currentActivity).setLoginListener(gameSDKLoginListener);
        BundleSuccessDialog.getInstance(currentActivity).setLoginSuccessListener(loginSuccessListener);
        //二级页面登录按钮监听
        LoginDialog2.getInstance(currentActivity).setFacebookListener(facebookLoginListener);
        LoginDialog2.getInstance(currentActivity).setGoogleListener(googleLoginListener);
        LoginDialog2.getInstance(currentActivity).setLoginListener(gameSDKLoginListener);
        LoginDialog2.getInstance(currentActivity).setNewUserSignUpListener(newUserSignUpListener);

        LoginDialog.getInstance(currentActivity).setLoginListener(gameSDKLoginListener);


        // Logout goes through the singleton, so the logout override in this class runs.
        AccountDialog.getInstance(currentActivity).setLogoutListener(new LogoutListener() {
            @Override
            public void logout() {
                GameMethod.getInstance(currentActivity).logout(currentActivity);
            }
        });

    }

    private void initServices() {
        // Each service receives the callback objects declared in this class; AccountApi also
        // receives this instance.
        LoginManager2.getInstance().init(currentActivity);
        AccountApi.getInstance().init(currentActivity, this, accountCallbackListener, resetCallbackListener, updatePasswordListener);
        MessagePush.getInstance().init(currentActivity, noticeListener);
        EmailApi.getInstance().init(currentActivity, emailBindCallback, accountBindCallback);

    }

    private void initAiHelperChat() {
        // Uses the Constants.AIHELPER values read in applicationInit; an exception from init is
        // logged and the rest of onCreate continues.
        try {
            // 初始化超级帮助AI助理
            ELvaChatServiceSdk.init(currentActivity, Constants.AIHELPER.APP_KEY, Constants.AIHELPER.DOMAIN, Constants.AIHELPER.APP_ID);
        } catch (Exception e) {
            DebugLog.log("invalid init params : " + e.toString());
        }
    }

    /**
     * Menu entries: the account dialog, placeholder dialogs for gift and notice, and the service
     * dialog keyed by the saved role's area id, with a fixed fallback value when no role is saved.
     */
    private void initFloatButton() {
        //浮动按钮
        gameLoginView = new FloatMenu(currentActivity, 0, 500, new FloatMenuListener() {
            @Override
            public void account() {
                DialogHelper.showAccountDialog(currentActivity, getLoginAccount());
            }

            @Override
            public void gift() {
                DialogHelper.showNotOpenDialog(currentActivity, StringResources.getString(currentActivity, "flow_gift_title"));
            }

            @Override
            public void notice() {
                DialogHelper.showNotOpenDialog(currentActivity, StringResources.getString(currentActivity, "flow_notice_title"));
            }

            @Override
            public void service() {
                if (roleInfo != null) {
                    DialogHelper.showServiceDialog(currentActivity, getLoginAccount(), roleInfo.getAreaId());
                } else {
                    DialogHelper.showServiceDialog(currentActivity, getLoginAccount(), "examplestudio");
                }

            }
        });
    }

    @Override
    public void showAdvertisement() {
        super.showAdvertisement();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Exceptions from the base call or from stopping Facebook tracking are printed and do not
        // leave onDestroy; if the base call throws, tracking is not stopped.
        try {
            super.onDestroy(activity);
            releaseFacebookLogin(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseFacebookLogin(Activity activity) {
        facebookLogin.stopTracking();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Token tracking runs only while the activity is resumed; pauseFacebookLogin stops it
        // again.
        resumeFacebookLogin(activity);
        LocaleHelper.applySystemLanguage(appContext);

        // startGooglePay clears initialized before a purchase, so resuming after a purchase was
        // started runs selectConsume.
        if (!initialized) {
            selectConsume();
        }


    }

    private void resumeFacebookLogin(Activity activity) {
        if (facebookLogin != null) {
            facebookLogin.startTracking();
        } else {
            smLog("facebookLogin is null");
        }

    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        pauseFacebookLogin(activity);
    }

    private void pauseFacebookLogin(Activity activity) {
        if (facebookLogin != null) {
            facebookLogin.stopTracking();
        } else {
            smLog("facebookLogin is null");
        }

    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The base class sees every result first. Only GOOGLE_SIGN_IN_REQUEST_CODE goes to Google
        // handling; every other code, including results unrelated to login, is passed to the
        // Facebook callback manager.
        debug("界面的onActivityResult（）");
        LocaleHelper.applySystemLanguage(appContext);
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            debug("google的onActivityResult（）");
            handleGoogleActivityResult(activity, requestCode, resultCode, data);
        } else {
            debug("facebook的onActivityResult（）");
            handleFacebookActivityResult(activity, requestCode, resultCode, data);
        }

    }

    private void handleGoogleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not used; the task carries either the account or the
        // ApiException.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        handleGoogleSignInResult(task);
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException for a failed or cancelled sign-in, so the code after
            // it runs only with an account.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            String user_id = account.getId();
            String idToken = account.getIdToken();
            smLog("谷歌登录成功");

            // Login saves the Google id and ID token as credentials; the bind branch instead
            // passes them to LoginManager2 with the current device and user info.
            if (loginType == Constants.OtherLoginType.GOOGLE_LOGIN) {
                saveLoginCredentials(currentActivity, user_id, idToken, "", Constants.OtherLoginType.GOOGLE_LOGIN);
            }

            if (loginType == Constants.BoundType.ZENDANIX_BOUND_GOOGLE) {
                //谷歌绑定线上账号流程
                getDeviceInfo(currentActivity);
                LoginManager2.getInstance().bindAccount(currentActivity, user_id, idToken, Constants.BoundType.ZENDANIX_BOUND_GOOGLE, deviceInfo, currentUserInfo);
            }

        } catch (ApiException e) {
            // The game's listener gets the Google status code with a generic failed text,
            // whichever branch below is taken.
            gameSDKLoginListener.onLoginFailed(e.getStatusCode(), StringResources.getString(appContext, "login_failed"));

            String loginErro;
            // Known status codes map to fixed report messages; any other code falls back to the
            // exception's own message. The report is sent with an empty account.
            if (e.getStatusCode() == 12501) {
                loginErro = "用户取消登录";
            } else if (e.getStatusCode() == 7) {
                loginErro = "Google登录网络环境异常";
            } else if (e.getStatusCode() == 12502) {
                loginErro = "同时发起多个Google登录";
            } else {
                loginErro = e.getMessage();
            }

            EventReporter.reportErrorWithAccount(appContext, "1", loginErro, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                    Constants.SdkConfig.SDK_VERSION_NAME, "", getChannelOpenId());
            smLog("signInResult:failed code=" + e.getStatusCode() + ",message=" + e.getMessage());
        }
    }

    private void handleFacebookActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        smLog("facebook的activityResultMethod()执行");
        // The Facebook SDK needs this result forwarded to its callback manager to complete login,
        // share or game-request flows.
        facebookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        debug("onActivityResult(" + requestCode + "," + resultCode + "," + data);

    }

    @Override
    public void login(Activity activity) {
        smLog("login");
        currentActivity = activity;
        // auto_login "false", which is also the default when unset, always shows the chooser, and
        // logout writes "false". Otherwise last_login_type picks the flow: 1 or 4 saved-account
        // login, 2 Facebook with an empty Guest, 3 Google, and any other value including the
        // default 0 the chooser.
        String autoLoginStatus = PreferenceHelper.getInstance(activity).getString("auto_login", "false");
        if ("false".equals(autoLoginStatus)) {
            DialogHelper.showLoginChooseDialog(activity, getVersion());
        } else {
            //获取保存的登录类型
            int lastLoginType = PreferenceHelper.getInstance(activity).getInt("last_login_type", 0);
            if ((lastLoginType == 1 || lastLoginType == 4)) {
                jiuWanAutoLogin(activity);
            } else if (lastLoginType == 2) {
                // These calls go through the same listeners as a button tap, so they are subject
                // to the 3-second login throttle.
                facebookLoginListener.onFacebookLogin(new Guest("", ""));
            } else if (lastLoginType == 3) {
                googleLoginListener.onGoogleLogin();
            } else {
                DialogHelper.showLoginChooseDialog(activity, getVersion());
            }
        }
    }

    /*弹出登录弹窗*/
    private void showLoginByAccounts(Activity activity) {

        // The channel dialog is shown when saved accounts exist, and the channel-switch dialog
        // when the list is null or empty.
        List<AccountInfo> accounts = AccountManager.getAccountList(appContext);
        if (accounts != null && accounts.size() > 0) {
            //  有帐号
            DialogHelper.showChannelDialog(activity);
        } else {
            //  无帐号
            DialogHelper.showChannelSwitchDialog(activity);
        }
    }

    /*自动登录*/
    public void jiuWanAutoLogin(Activity activity) {
        // Uses the last entry of the saved account list: with three accounts, index 2 is tried. If
        // its name or decrypted password is empty, or no accounts exist, the account dialogs are
        // shown instead.
        List<AccountInfo> accounts = AccountManager.getAccountList(appContext);
        if (accounts != null && accounts.size() > 0) {
            int last = accounts.size() - 1;
            if (!TextUtils.isEmpty(accounts.get(last).getAccounts()) && !TextUtils.isEmpty(accounts.get(last).decryptPassword())) {
                memberLoginListener.onMemberLogin(new Member(accounts.get(last).getAccounts(), accounts.get(last).decryptPassword()));
                return;
            }
        }
        showLoginByAccounts(activity);
    }

    public void guestAutoLogin(Activity activity) {

        if (guestLoginListener != null) {
            // The guest name and password come from the UN and PW keys of the config preferences;
            // both must be non-empty to log in, otherwise the account dialogs open.
            SharedPreferences settings = activity.getSharedPreferences("config", Context.MODE_PRIVATE);

            String guestNameCode = settings.getString("UN", "");
            String guestPassWordCode = settings.getString("PW", "");

            if (!guestNameCode.equals("") && !guestPassWordCode.equals("")) {
                guestLoginListener.onGuestLogin(new Guest(guestNameCode, guestPassWordCode));
            } else {
                showLoginByAccounts(activity);
            }

        }
    }

    private void startFacebookLogin() {
        smLog("facebookLogin");
        // The result returns through the token listener set in initFacebookLogin, with loginType
        // deciding between login and bind.
        facebookLogin.login();
    }

    @Override
    public void logout(Activity activity) {
        try {

            // Signs out of Facebook and Google and turns off auto login before the base logout, so
            // the next login call shows the chooser. An exception in any step is printed and skips
            // the later steps.
            logOutFacebook();
            signOutGoogle();

            PreferenceHelper.getInstance(activity).putString("auto_login", "false");

            super.logout(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void signOutGoogle() {
        // Revoking access is chained after sign-out completes, whatever its outcome; both
        // callbacks are tied to currentActivity, so they are dropped if that activity stops first.
        googleSignInClient.signOut()
                .addOnCompleteListener(currentActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        debug("谷歌登出成功");
                        revokeGoogleAccess();

                    }
                });
    }

    private void revokeGoogleAccess() {
        googleSignInClient.revokeAccess()
                .addOnCompleteListener(currentActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        debug("断开连接成功");
                    }
                });
    }

    private void logOutFacebook() {

        debug("facebook logOut");
        com.facebook.login.LoginManager.getInstance().logOut();
    }

    @Override
    protected void onPayStart(Activity activity, PayInfo param) {
        // Pay hooks called by the base class: the Google path requests an order id and starts Play
        // Billing once the order is ready; the alternate path uses requestPayssionOrderId with
        // channel "2" and startPayssionPayment.
        requestOrderId(activity, param);
    }

    @Override
    protected void onPayOrderReady(Activity activity, PayInfo payInfo, OrderResult param) {
        debug("startGooglePay2()");
        startGooglePay(activity, payInfo, param);

    }

    @Override
    protected void onPayChannelStart(Activity activity, PayInfo param) {
        requestPayssionOrderId(activity, param, "2");
    }

    @Override
    protected void onPayOrderReadyAlt(Activity activity, PayInfo payInfo, OrderResult param) {
        startPayssionPayment(activity, payInfo, param);
    }

    @Override
    protected void onShareContent(FacebookShareBean content, Activity activity) {
        Log.e("startFacebookShare", "startFacebookShare");
        facebookLogin.share(content, activity);
    }

    @Override
    protected void onInviteContent(FacebookShareBean content, Activity activity) {
        debug("邀请开始startFacebookInvite()执行");
        facebookLogin.sendGameRequest(content, activity);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onFacebookActivityResult(requestCode, resultCode, data);
    }

    private void startGooglePay(Activity activity, PayInfo payInfo, final OrderResult data) {
        debug("payMethodForGoogle");


        // currentPayInfo and currentOrderId are stored before the flow starts, because the
        // purchase and SKU listeners read them when Play Billing answers.
        currentPayInfo = payInfo;

        String productId = data.getOrderKey();

        currentOrderId = data.getOrderId();

        smLog("productId==========" + productId);
        // The progress is closed here because the billing UI takes over next; the purchase
        // listener closes it again at the end.
        closeProGress();
        try {
            // A purchase only starts when a role has been saved; otherwise the payment fails with
            // a message asking for role information. initialized is cleared first, so onResume
            // runs selectConsume afterwards.
            if (roleInfo != null) {
                initialized = false;
                BillingManager.getInstance().purchase(data.getOrderKey());

            } else {

                smLog("Please keep role information");
                paymentListener.onPayFailed(0, "Please keep role information");
            }

        } catch (Exception e1) {
            // Any exception while starting the purchase shows an alert, fails the payment with
            // code 0 and reports the error from a new thread.
            smLog("谷歌支付请求异常");
            showAlertOnUiThread("Error launching purchase flow. Another async operation in progress.");

            paymentListener.onPayFailed(0, "谷歌支付请求异常");

            new Thread() {
                public void run() {

                    EventReporter.reportError(appContext, "3", "Error launching purchase flow. Another async operation in progress.", Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                            Constants.SdkConfig.SDK_VERSION_NAME, getLoginAccount());
                }

            }.start();

        }
    }

    @Override
    public void exit(Activity activity) {
        super.exit(activity);
    }

    @Override
    public void saveRoleInfo(Activity activity, RoleInfo roleInfo) {
        smLog("saveRoleInfo");
        super.saveRoleInfo(activity, roleInfo);
    }

    @Override
    public void showToast_base(final String s) {

        // Posts to the UI thread, so callbacks running on background threads can show toasts; it
        // uses appContext, and appending "" shows a null message as the text null.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, s + "", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void statisticsForFacebook(String name, double amount, Bundle parameters) {
        // The base class receives every event first. With a logger: amount 0 logs the name alone;
        // the name purchase with an amount logs a USD purchase; other names containing purchase
        // log amount and parameters; all others log name and amount. Example: purchase_guest with
        // 4.99 logs a valued event with its bundle, while purchase with 4.99 uses logPurchase.
        super.statisticsForFacebook(name, amount, parameters);
        if (logger != null) {
            if (amount == 0) {
                debug("logger====" + logger);
                logger.logEvent(name);
            } else {
                if ("purchase".equals(name)) {
                    logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance("USD"));
                } else {
                    if (name.contains("purchase")) {
                        logger.logEvent(name, amount, parameters);
                    } else {
                        logger.logEvent(name, amount);
                    }
                }
            }
        }
    }

    @Override
    public void createRole(String roleName, String serviceName) {
        super.createRole(roleName, serviceName);
    }

    @Override
    public void requestRecharge(String roleName, String serviceName, String level, String payMoneyType, String payInfo) {
        super.requestRecharge(roleName, serviceName, level, payMoneyType, payInfo);

    }

    @Override
    public void getGameMoney(String roleName, String serviceName, String coinCount, String level) {
        super.getGameMoney(roleName, serviceName, coinCount, level);
    }

    @Override
    public void consumeGameMoney(String roleName, String serviceName, String coinCount, String level) {
        super.consumeGameMoney(roleName, serviceName, coinCount, level);
    }

    @Override
    public void completeNovicegGuidelines(String roleName, String serviceName, String level) {
        super.completeNovicegGuidelines(roleName, serviceName, level);
    }

    @Override
    public void appInit() {
        super.appInit();
    }

    @Override
    public void requestLogin(String createTime, String account, String isSuccess, String userType) {
        super.requestLogin(createTime, account, isSuccess, userType);

    }

    @Override
    public void requestRegister(String createTime, String account, String isSuccess, String userType) {
        super.requestRegister(createTime, account, isSuccess, userType);

    }

    @Override
    public void guestBindFacebook(String createTime, String account, String isSuccess) {
        super.guestBindFacebook(createTime, account, isSuccess);
    }

    /*绑定游客到email帐号回调*/
    private EmailBindCallback emailBindCallback = new EmailBindCallback() {

        @Override
        public void success(String msg, final String email) {
            // On success the progress closes and the bind dialog is replaced by the verify dialog,
            // which receives the login account and the email returned here. This field is declared
            // last, but field initialisers run when the singleton is built, so initServices
            // already passes a set value.
            closeProGress();
            showToast_base(msg);
            DialogHelper.dismissBundleEmailDialog(currentActivity);
            DialogHelper.showBundleEmailVerifyDialog(currentActivity, getLoginAccount(), email);

        }

        @Override
        public void fail(String msg) {
            closeProGress();
            showToast_base(msg);

        }
    };
    /*绑定游客到email账户验证回调*/
    private AccountBindCallback accountBindCallback = new AccountBindCallback() {

        @Override
        public void success(String msg) {
            // Verification success closes the verify dialog and reopens the account dialog, so the
            // account view is rebuilt after binding.
            closeProGress();

            showToast_base(msg);
            DialogHelper.dismissBundleEmailVerifyDialog(currentActivity);
            DialogHelper.dismissAccountDialog(currentActivity);
            DialogHelper.showAccountDialog(currentActivity, getLoginAccount());

        }

        @Override
        public void fail(String msg) {
            closeProGress();
            showToast_base(msg);

        }
    };

}
