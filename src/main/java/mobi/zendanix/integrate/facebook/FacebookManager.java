/*
 * Wraps Facebook SDK login, link sharing and game requests for one Activity, and routes the result
 * of every dialog and login through a single CallbackManager created in the constructor. Share and
 * invite outcomes go to static listeners on DefaultGameMethod, and each is also logged with a
 * numeric code: 1 for share success, 2 for share error, 3 for share cancel and 4 for invite
 * success. A login success, whether from LoginManager or a bound LoginButton, is passed to the
 * FacebookTokenListener together with the current access token. The host Activity must forward
 * onActivityResult here, or no callback fires. Static helpers check whether the current token is
 * unexpired and holds a permission.
 */
package mobi.zendanix.integrate.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.FacebookShareBean;
import mobi.zendanix.integrate.thirdparty.login.facebook.FacebookTokenListener;
import mobi.zendanix.integrate.util.AccountManager;

/**
 * 管理Facebook SDK
 */
public class FacebookManager {
    private Activity activity;
    /**
     * Replaced by a new dialog on each share call, so only the latest dialog is kept.
     */
    ShareDialog shareDialog;  //分享对话框对象
    /**
     * Replaced by a new dialog on each sendGameRequest call.
     */
    GameRequestDialog gameRequestDialog; //邀请对话框对象
    private ShareLinkContent shareContent;   // 构造一个分享单元对象
    private AccessTokenTracker accessTokenTracker;  // AccessTokenTracker 用来追踪 access token 的改变
    private FacebookTokenListener loginListener;   // FB的登录监听
    /**
     * Created once in initCallbacks. Both dialogs, LoginManager and any bound LoginButton register
     * on it, so everything depends on onActivityResult being forwarded to it.
     */
    private CallbackManager callbackManager;  // 对象实例

    /**
     * 获取 CallbackManager 实例对象
     *
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * initCallbacks runs here so that callbackManager exists before share, sendGameRequest or
     * bindLoginButton register on it.
     */
    public FacebookManager(Activity activity, FacebookTokenListener onLoginListener) {
        this.activity = activity;
        this.loginListener = onLoginListener;
        initCallbacks();
    }

    /**
     * 进行Facebook分享
     *
     * @param activity 分享对话框的 Activity对象
     */
    public void share(FacebookShareBean bean, Activity activity) {
        // 实例化一个分享对话框对象
        shareDialog = new ShareDialog(activity);
        // 添加一个回调函数，在回调函数中我们处理分享的结果
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Success on Android is only inferred from the dialog result. The
                        // Sharer.Result contents are not examined.
                        handleShareResult(result);
                    }

                    // 分享取消
                    @Override
                    public void onCancel() {
                        // Code 3 marks a cancelled share in the share log.
                        DefaultGameMethod.getFacebookShareCount(3);              //facebook分享日志接口
                        DefaultGameMethod.gameSDKFacebookShareListener.onShareCancel();  //分享取消
                    }

                    // 分享失败
                    @Override
                    public void onError(FacebookException error) {
                        // Code 2 marks a failed share. The listener always gets error code -1 plus
                        // the SDK exception message.
                        DefaultGameMethod.getFacebookShareCount(2);              //facebook分享日志接口
                        DefaultGameMethod.gameSDKFacebookShareListener.onShareFailed(-1,error.getMessage());   //分享失败
                    }

                    private void handleShareResult(Sharer.Result result) {
                        // Code 1 marks a successful share.
                        DefaultGameMethod.getFacebookShareCount(1);              //facebook分享日志接口
                        DefaultGameMethod.gameSDKFacebookShareListener.onShareSuccess();  //分享成功
                    }
                });
        // 开始分享
        if (ShareDialog.canShow(ShareLinkContent.class)) {

            // Content is built and shown only when the dialog can show link content. Otherwise the
            // callback stays registered, but no dialog opens and no listener is called. The URL
            // and image come from Uri.parse on the bean's string fields.
            shareContent = new ShareLinkContent
                    // 关联的 URI 的内容
                    .Builder()
                    .setContentUrl(Uri.parse(bean.getData().getSHARE_URL()))
                    // 用户在分享之前可以看到的分享预览需要添加的标题
                    .setContentTitle(bean.getData().getTITLE())
                    // 用户在分享之前可以看到的分享预览上的描述
                    .setContentDescription(bean.getData().getDESCRIP())
                    // 预览之前需要显示的图片的 URL
                    .setImageUrl(Uri.parse(bean.getData().getIMG_URL()))
                    .build();
            // 显示分享对话框
            shareDialog.show(shareContent);
        }
    }

    /**
     * 进行Facebook邀请
     *
     * @param activity 邀请对话框的 Activity对象
     */
    public void sendGameRequest(FacebookShareBean bean, Activity activity) {
        // Unlike share, this always shows the dialog and does not check canShow first.
        Log.d("zendanix_debug", "游戏请求gameRequet()执行");
        // 实例化一个邀请对话框对象
        gameRequestDialog = new GameRequestDialog(activity);
        // 添加回调函数处理邀请结果
        gameRequestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        handleGameRequestResult(result);
                    }

                    public void handleGameRequestResult(GameRequestDialog.Result result) {
                        Log.d("zendanix_debug", "游戏请求gameRequet()成功");
                        result.getRequestId();
                        // Code 4 is logged before the recipient count is worked out, so it is
                        // recorded even if counting fails.
                        DefaultGameMethod.getFacebookShareCount(4);              //facebook邀请日志接口
                        int totle = 0;
                        try {
                            // The count is derived from the recipient list by AccountManager. On a
                            // ParseException the total stays 0, and success is still reported with
                            // 0.
                            totle = AccountManager.getInviteTotal(activity.getBaseContext(), result.getRequestRecipients());   //获取邀请人数
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        DefaultGameMethod.gameSDKFacebookInviteListener.onInviteSuccess(totle);     //邀请成功
                    }

                    public void onCancel() {
                        Log.d("zendanix_debug", "游戏请求gameRequet()取消");
                        // A cancelled invite only notifies the listener. No log code is sent,
                        // unlike a cancelled share.
                        DefaultGameMethod.gameSDKFacebookInviteListener.onInviteCancel();
                    }

                    public void onError(FacebookException error) {
                        Log.d("zendanix_debug", "游戏请求gameRequet()失败");
                        // As with sharing, the failure code is fixed at -1 and the message comes
                        // from the SDK exception.
                        DefaultGameMethod.gameSDKFacebookInviteListener.onInviteFailed(-1,error.getMessage());
                    }


                });

        // The invite reuses the share bean. Its description field becomes the request message, and
        // its title becomes the request title.
        GameRequestContent content = new GameRequestContent.Builder().setMessage(bean.getData().getDESCRIP())
                .setTitle(bean.getData().getTITLE()).build();
        gameRequestDialog.show(content);

    }

    private void initCallbacks() {

        // Every dialog and login in this class registers on this one manager, so it must exist
        // before any of them.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {  //登录回调方法
                        handleLoginResult(loginResult);
                    }

                    // 调用接口处理登录获取并处理结果
                    public void handleLoginResult(LoginResult loginResult) {
                        Log.w("zendanix_debug", "onLoginSuccess");    //facebook登录成功
                        // The token is read from the SDK's current token, not from loginResult.
                        loginListener.onLoginStateChanged(null, AccessToken.getCurrentAccessToken());  //id 固定为null
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login is only logged. The token listener is not told.
                        Log.w("zendanix_debug", "on Login Cancel");    //取消登录事件
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e("zendanix_debug", exception.toString());
                        // 授权失败且仍有令牌时，登出后重新登录
                        if (exception instanceof FacebookAuthorizationException) {
                            // Re-login happens only when an authorization error arrives while a
                            // token is still present. logOut clears that token, and login() then
                            // starts a new public_profile login whose result comes back to this
                            // same callback.
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();

                                login();

                                Log.e("zendanix_debug", "logout and re-login");
                            }
                        }
                    }
                });

        // 当访问令牌更新时， 用来追踪 access token 的改变 。
        accessTokenTracker = new AccessTokenTracker() {
            // This tracker only logs user ids. No listener or field is updated when the token
            // changes.
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                       AccessToken currentAccessToken) {
                // 输出日志验证效果

                Log.w("zendanix_debug", "onCurrentAccessTokenChanged");          //访问令牌状态改变
                if (oldAccessToken != null) {
                    Log.w("zendanix_debug", "oldAccessToken getUserId:" + oldAccessToken.getUserId());
                }
                if (currentAccessToken != null) {
                    Log.w("zendanix_debug", "currentAccessToken getUserId:" + currentAccessToken.getUserId());
                }
            }
        };
    }

    /**
     * 保证 CallbackManager 实例对象的 onActivityResult() 方法在主 Activity 被调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the shared callback manager. The manager decides which
        // registered dialog or login callback it belongs to.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void login() {
        // Only public_profile is requested. Its result is handled by the LoginManager callback
        // registered in initCallbacks.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public void startTracking() {
        // Between startTracking and stopTracking, token changes are logged by the tracker built in
        // initCallbacks.
        accessTokenTracker.startTracking();
    }

    public void stopTracking() {
        accessTokenTracker.stopTracking();
    }


    /**
     * The button asks for the USER_FRIENDS read permission. Its results use the shared
     * callbackManager, so they also depend on onActivityResult being forwarded.
     */
    public void bindLoginButton(LoginButton button) {
        // 申请权限
        button.setReadPermissions(FacebookPermission.USER_FRIENDS.toString());

        // 设置回调函数
        button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(LoginResult loginResult) {
                Log.w("zendanix_debug", "onLoginButtonSuccess");    //facebook登录成功

                // Same hand-off as a LoginManager success: a null id and the SDK's current token.
                loginListener.onLoginStateChanged(null, AccessToken.getCurrentAccessToken());     //id 固定为null
            }

            @Override
            public void onCancel() {
                Log.w("DEBUG", "on Login Cancel");
            }

            @Override
            public void onError(FacebookException error) {
                // Unlike the LoginManager callback, an error here is only logged, with no logout
                // or retry.
                Log.e("zendanix_debug", error.toString());
            }
        });
    }

    /**
     * Does nothing when the current token is valid and already holds the permission. Otherwise it
     * starts a login for just that one permission, as a read or publish request depending on
     * permission.isRead().
     */
    public void requestPermission(FacebookPermission permission) {
        if (!isPermissionGranted(permission)) {
            Collection<String> permissions = new ArrayList<>(1);
            permissions.add(permission.toString());
            if (permission.isRead()) {
                LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
            } else {
                LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
            }
        }
    }

    public static boolean isLoggedIn() {
        return isTokenValid(AccessToken.getCurrentAccessToken());
    }

    public static boolean isPermissionGranted(FacebookPermission permission) {
        return hasPermission(AccessToken.getCurrentAccessToken(), permission);
    }

    public static boolean isTokenValid(AccessToken token) {
        // A null token counts as invalid. So does an expired one.
        return token != null && !token.isExpired();
    }

    public static boolean hasPermission(AccessToken token, FacebookPermission permission) {
        // isTokenValid runs first, so getPermissions is never called on a null or expired token.
        return isTokenValid(token) && token.getPermissions().contains(permission.toString());
    }
}
