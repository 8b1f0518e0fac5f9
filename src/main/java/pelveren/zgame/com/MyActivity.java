/*
 * Connects a Unity game to a game SDK inside the Android activity that hosts the Unity player.
 * Unity calls UnityToJava with an operation index, a game object name, a callback method name and
 * a JSON payload. The activity stores that callback name under the operation's name in map, then
 * calls the matching SDK method. The SDK's listener callbacks send results back through
 * SendToUnity, which replies only for operations Unity has already registered, and always to the
 * most recent game object name. Each lifecycle override calls the superclass first and then
 * forwards the event to the SDK.
 */
package pelveren.zgame.com;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.GameSDKAdertisementListener;
import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKFacebookInviteListener;
import mobi.zendanix.integrate.game.GameSDKFacebookShareListener;
import mobi.zendanix.integrate.game.GameSDKInitListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.GameSDKLogoutListener;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends MessagingUnityPlayerActivity
{

    /**
     * Static, so every instance shares it; the test pay helper uses it as the order's user id.
     */
    public static String loginAccount = "";

    /**
     * Overwritten on every UnityToJava call, so callbacks always go to whichever game object Unity
     * named last, even for operations it started earlier.
     */
    private String gameObjectName;

    /**
     * Maps an EMethodKey name such as "Pay" to the Unity method that should receive that
     * operation's result. A repeat call replaces the entry. Callbacks here read only the Login,
     * Pay and Exit keys.
     */
    private Map<String, String> map;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Created before any SDK setup, so the map exists before UnityToJava or a listener
        // callback can touch it.
        map = new HashMap<String, String>();
        // 设置横竖屏显示
        GameMethod.setScreentOrient(Constants.LANDSCAPE);
        // 设置日志开关
        GameMethod.setDebug(true);
        // 设置游戏名称
        GameMethod.getInstance().setGameName("权力与王座");

        // 设置游戏初始接口回调监听实现类
        GameMethod.getInstance().setGameSDKInitListener(gameSDKInitListener);
        // 设置游戏登录接口回调监听实现类
        GameMethod.getInstance().setGameSDKLoginListener(gameSDKLoginListener);
        // 设置游戏登出接口回调监听实现类
        GameMethod.getInstance().setGameSDKLogoutListener(gameSDKLogoutListener);
        // 设置游戏支付接口回调监听实现类
        GameMethod.getInstance().setGameSDKPaymentListener(gameSDKPaymentListener);
        // 设置游戏退出接口回调监听实现类
        GameMethod.getInstance().setGameSDKExitListener(gameSDKExitListener);

        // Facebook 相关接口设置
        GameMethod.getInstance().setGameSDKFacebookShareListener(gameSDKFacebookShareListener);
        // Every listener is installed before the SDK's onCreate call below, so all of them are
        // already in place when the SDK starts up.
        GameMethod.getInstance().setGameSDKFacebookInviteListener(gameSDKFacebookInviteListener);

        // 设置游戏广告相关接口回调监听实现类
        GameMethod.getInstance().setGameSDKAdertisementListener(gameSDKAdertisementListener);
        // 手盟SDK初始化
        GameMethod.getInstance().onCreate(this);
        GameMethod.getInstance().getZendanixVersion();

        Log.i("GameSdk", "11111");
    }

    /**
     * Replaces the system clipboard's primary clip with strData as plain text labeled "data".
     */
    public void CopyTextToClipboard(String strData)
    {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("data", strData);
        clipboard.setPrimaryClip(clip);
    }


    /**
     * Unity passes the ordinal as an int: 0 Login, 1 Pay, 2 SetRoleInfo, 3 Logout, 4 Exit.
     * Reordering or inserting constants changes that mapping, and each constant's name is also the
     * map key.
     */
    private enum EMethodKey
    {Login, Pay, SetRoleInfo, Logout, Exit}

    /**
     * Login results go to Unity as the ordinal (0, 1, 2), while pay results go as the name. The
     * spelling "Cancle" is therefore part of what Unity receives.
     */
    private enum EListenResult
    {Success, Fail, Cancle}

    /**
     * Example: method=1, key "OnPay" stores map["Pay"]="OnPay", parses the JSON into a PayInfo and
     * starts payment. A method value outside 0..4 throws ArrayIndexOutOfBoundsException when the
     * enum is indexed.
     */
    public void UnityToJava(int method, String gameobjectNmae, String key, String json)
    {
        this.gameObjectName = gameobjectNmae;

        EMethodKey mtd = EMethodKey.values()[method];

        // The callback name is stored before the SDK call, so a result that arrives during that
        // call can already find it.
        map.put(mtd.toString(), key);


        switch (mtd)
        {
            case Login:
                Log.i("GameSdk", "Login");
                GameMethod.getInstance().login(this);
                break;
            case Pay:
                try
                {
                    showToast(json);
                    // Every field is required. A missing key or a non-numeric value for an int
                    // field throws JSONException, which skips pay entirely and sends nothing back
                    // to Unity.
                    JSONObject root = new JSONObject(json);
                    PayInfo payInfo = new PayInfo();
                    payInfo.setGameServerId(root.getInt("gameServerId"));
                    payInfo.setCpOrderId(root.getString("cpOrderId"));
                    // JSON numbers come back as double and are narrowed to float, e.g. 4.99
                    // becomes the nearest float value.
                    payInfo.setTotalFee((float) root.getDouble("totalFee"));
                    payInfo.setCurrency(root.getInt("currency"));
                    payInfo.setCoinName(root.getString("coinName"));
                    payInfo.setUserId(root.getString("userId"));
                    payInfo.setChannelOrderId(root.getString("channelOrderId"));
                    GameMethod.getInstance().pay(this, payInfo);

                } catch (JSONException e)
                {
                }
                break;
            // Role data is handed to the SDK with no reply to Unity, so map["SetRoleInfo"] is
            // stored but never read.
            case SetRoleInfo:
                try
                {
                    showToast(json);
                    JSONObject root = new JSONObject(json);
                    RoleInfo roleInfo = new RoleInfo();
                    roleInfo.setRoleId(root.getString("roleId"));
                    roleInfo.setRoleName(root.getString("roleName"));
                    roleInfo.setAreaId(root.getString("areaId"));
                    roleInfo.setArea(root.getString("area"));

                    roleInfo.setSociaty(root.getString("sociaty"));
                    roleInfo.setVip(root.getString("vip"));
                    roleInfo.setLevel(root.getString("level"));

                    roleInfo.setExtInfo(root.getString("extInfo"));

                    GameMethod.getInstance().saveRoleInfo(this, roleInfo);
                } catch (JSONException e)
                {

                }
                break;
            // The logout result does not go through map. The listener replies to the fixed method
            // name "LogoutResult".
            case Logout:
                GameMethod.getInstance().logout(this);
                break;
            case Exit:
                GameMethod.getInstance().exit(this);
                break;
        }
    }

    /**
     * Drops the result silently when Unity has never started this operation, because there is then
     * no callback name to send it to.
     */
    private void SendToUnity(String method, String result)
    {
        if (map.containsKey(method))
            UnityPlayer.UnitySendMessage(gameObjectName, map.get(method), result);
    }


    /**
     * 游戏SDK初始化接口回调监听
     */
    private GameSDKInitListener gameSDKInitListener = new GameSDKInitListener()
    {
        @Override
        public void onInitSuccess()
        {
            showToast("初始化成功");
        }

        @Override
        public void onInitFailed(int code, String msg)
        {
            showToast("初始化失败");
        }
    };

    /**
     * 游戏SDK登录接口回调监听
     */
    private GameSDKLoginListener gameSDKLoginListener = new GameSDKLoginListener()
    {
        @Override
        public void onLoginFailed(int code, String msg)
        {
            showToast("登录失败");
            // With a null userInfo, LoginResult sends only the result code, e.g. {"result":1}.
            LoginResult(EListenResult.Fail.ordinal(), null);
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo)
        {
            showToast("登录成功，包号：" + userInfo.getPackageId());
            // Success is ordinal 0, so Unity receives result 0 plus the four account fields.
            LoginResult(EListenResult.Success.ordinal(), userInfo);
        }

        @Override
        public void onLoginCancel()
        {
            showToast("登录取消");
            LoginResult(EListenResult.Cancle.ordinal(), null);
            // Cancel is reported to Unity first, with result 2, and then a new login prompt starts
            // at once, so the player is asked again.
            GameMethod.getInstance().login(MyActivity.this);

        }
    };

    /**
     * 游戏SDK广告相关监听
     */
    private GameSDKAdertisementListener gameSDKAdertisementListener = new GameSDKAdertisementListener()
    {
        @Override
        public void onRewardSuccess()
        {
            showToast("广告接入成功，海外融合版暂不支持广告播放");
        }

        @Override
        public void onRewardFailed(String msg)
        {
            showToast(msg);
        }
    };

    /**
     * 游戏SDK登出接口回调监听
     */
    private GameSDKLogoutListener gameSDKLogoutListener = new GameSDKLogoutListener()
    {
        @Override
        public void onLogoutSuccess()
        {
            showToast("登出成功");
            // Sends an empty string to the last named game object, whether or not Unity requested
            // the logout.
            UnityPlayer.UnitySendMessage(gameObjectName, "LogoutResult", "");
        }

        @Override
        public void onLogoutFailed(int code, String msg)
        {
            showToast("登出失败");
        }
    };

    /**
     * 游戏支付接口回调监听
     */
    private GameSDKPaymentListener gameSDKPaymentListener = new GameSDKPaymentListener()
    {
        @Override
        public void onPaySuccess()
        {
            showToast("支付成功");
            // Pay results use the enum name, so Unity receives the plain string "Success", "Fail"
            // or "Cancle" rather than JSON.
            SendToUnity(EMethodKey.Pay.toString(), EListenResult.Success.toString());

        }

        @Override
        public void onPayFailed(int code, String msg)
        {
            showToast("支付失败");
            SendToUnity(EMethodKey.Pay.toString(), EListenResult.Fail.toString());

        }

        @Override
        public void onPayCancel()
        {
            showToast("支付取消");
            SendToUnity(EMethodKey.Pay.toString(), EListenResult.Cancle.toString());

        }
    };

    /**
     * 游戏分享接口回调监听
     */
    private GameSDKFacebookShareListener gameSDKFacebookShareListener = new GameSDKFacebookShareListener()
    {

        @Override
        public void onShareSuccess()
        {
            showToast("分享成功");
        }

        @Override
        public void onShareFailed(int code, String msg)
        {
            showToast("分享失败");
        }

        @Override
        public void onShareCancel()
        {
            showToast("取消分享");
        }
    };

    /**
     * 游戏邀请接口回调监听
     */
    private GameSDKFacebookInviteListener gameSDKFacebookInviteListener = new GameSDKFacebookInviteListener()
    {

        @Override
        public void onInviteSuccess(int number)
        {
            showToast("邀请成功");
        }

        @Override
        public void onInviteFailed(int code, String msg)
        {
            showToast("邀请失败");
        }

        @Override
        public void onInviteCancel()
        {
            showToast("邀请取消");
        }
    };

    /**
     * 游戏退出接口回调监听
     */
    private GameSDKExitListener gameSDKExitListener = new GameSDKExitListener()
    {

        @Override
        public void onExit(int code, String msg)
        {
            showToast("确定退出");
            // Exit confirmation sends an empty payload to the method Unity registered for Exit. A
            // cancel sends nothing.
            SendToUnity(EMethodKey.Exit.toString(), "");
        }

        @Override
        public void onCancel(int code, String msg)
        {
            showToast("退出取消");
        }
    };


    /**
     * Builds the login reply as a JSON object. The numeric result is always present, and the
     * account fields appear only when userInfo is non-null, e.g.
     * {"result":0,"loginAccount":...,"channelLabel":...,"sessionId":...,"packageId":...}.
     */
    private void LoginResult(int result, UserInfo userInfo)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("result", result);
            if (userInfo != null)
            {
                json.put("loginAccount", userInfo.getLoginAccount());
                json.put("channelLabel", userInfo.getChannelLabel());
                json.put("sessionId", userInfo.getSessionId());
                json.put("packageId", userInfo.getPackageId());
            }
            // A JSONException while building the object skips this send, so Unity gets no login
            // reply at all.
            SendToUnity(EMethodKey.Login.toString(), json.toString());
        } catch (JSONException e)
        {

        }
    }


    /**
     * Activity 声明周期：onStop()
     */
    @Override
    public void onStop()
    {
        super.onStop();
        // The superclass runs first, so the Unity player handles the stop before the SDK is told
        // about it.
        GameMethod.getInstance().onStop(this);
    }

    /**
     * Activity 声明周期: onDestroy()
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GameMethod.getInstance().onDestroy(this);
    }

    /**
     * Activity 声明周期: onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();
        GameMethod.getInstance().onResume(this);
    }

    /**
     * Activity 声明周期: onPause()
     */
    @Override
    public void onPause()
    {
        super.onPause();
        GameMethod.getInstance().onPause(this);
    }

    /**
     * Activity 声明周期: onRestart()
     */
    @Override
    public void onRestart()
    {
        super.onRestart();
        GameMethod.getInstance().onRestart(this);
    }

    /**
     * Activity 声明周期: onStart()
     */
    @Override
    public void onStart()
    {
        super.onStart();
        GameMethod.getInstance().onStart(this);
    }


    /**
     * Activity 声明周期: onActivityResult()
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDK handlers receive every activity result. No request code is filtered here.
        GameMethod.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // Facebook results go through a separate SDK entry point, called after the general
        // handler.
        GameMethod.getInstance().onFacebookActivityResult(requestCode, resultCode, data);
    }


    /**
     * Activity 声明周期： onConfigurationChanged()
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Configuration changes reach the SDK after the Unity activity has handled them.
        GameMethod.getInstance().onConfigurationChanged(this, newConfig);
    }


    /**
     * Activity 声明周期：onNewIntent()
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        GameMethod.getInstance().onNewIntent(this, intent);
    }

    /**
     * 测试支付接口
     */
    private void pay(String channelOrderId, float payAmount)
    {
        // Builds a fixed test order: server 1, USD, the shared loginAccount as user id, and the
        // given channel order id and amount.
        PayInfo payInfo = new PayInfo();
        payInfo.setGameServerId(1);
        // A random UUID with the "smtest_" prefix makes each test order id unique.
        payInfo.setCpOrderId("smtest_" + UUID.randomUUID().toString());
        payInfo.setTotalFee(payAmount);
        payInfo.setCurrency(Constants.USD);
        payInfo.setCoinName("元宝");
        payInfo.setUserId(loginAccount);
        payInfo.setChannelOrderId(channelOrderId);

        GameMethod.getInstance().pay(this, payInfo);
    }

    /**
     * 测试Facebook相关接口
     */
    private void facebookLike()
    {
        // Passes the base context instead of the activity itself.
        GameMethod.getInstance().facebookLike(getBaseContext());
    }

    private void facebookInvite()
    {
        GameMethod.getInstance().facebookInvite();
    }

    private void share()
    {
        GameMethod.getInstance().facebookShare();
    }

    /**
     * The superclass is not called, so the back key never closes the activity directly. The SDK's
     * exit flow decides, and a confirmed exit notifies Unity through the Exit callback.
     */
    @Override
    public void onBackPressed()
    {
        // 此处处理物理返回按键
        GameMethod.getInstance().exit(this);
    }

    private boolean isGameExit;

    private void showToast(String msg)
    {
    }


}
