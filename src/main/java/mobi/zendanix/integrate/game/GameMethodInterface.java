package mobi.zendanix.integrate.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Contract a game calls into for account, payment, statistics and Facebook actions, plus the host
 * activity's lifecycle callbacks. GameApplication calls applicationInit before reading
 * Constants.ADJUST_APPTOKEN, so an implementation that fills that token must do it there.
 */
public interface GameMethodInterface {

    /**
     * Called from Application onCreate to do the initial work
     */
	void applicationInit(Context context);
	
	/**
	 * login channel login 
	 */
	void login(Activity activity);

	/**
	 * bundle & change account
	 */
	void logout(Activity activity);

	/**
	 * start a payment
	 * @param activity		game support activity
	 * @param payInfo  		payment information
	 */
	void pay(Activity activity, PayInfo payInfo);

	void statisticsForFacebook(String key, double value, Bundle params);

	void saveRoleInfo(Activity activity, RoleInfo roleInfo);

	/**
	 * Coin count and level arrive as strings, not numbers.
	 */
	void consumeGameMoney(String roleName, String serviceName, String coinCount, String level);

	/**
	 * role complete the guidelines 
	 * @param roleName
	 * @param serviceName
	 * @param level
	 */
	void completeNovicegGuidelines(String roleName, String serviceName, String level);

	void getGameMoney(String roleName, String serviceName, String coinCount, String level);

	/**
	 * activity life circle
	 */
	void onPause(Activity activity);
	void onRestart(Activity activity);
	void onStart(Activity activity);
	void onResume(Activity activity);
	void onStop(Activity activity);
	void onDestroy(Activity activity);
	void onNewIntent(Activity activity, Intent intent);
	void onCreate(Activity activity);
	/**
	 * Unlike onActivityResult, this takes no Activity, so nothing here tells which activity
	 * received the result.
	 */
	void onFacebookActivityResult(int requestCode, int resultCode, Intent data);
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	void onConfigurationChanged(Activity activity, Configuration newConfig);
	void payssionResult(int resultCode, Intent data);

	void exit(Activity activity);
	void appInit();

	/**
	 * login statistics
	 */
	void requestLogin(String createTime, String account, String isSuccess, String userType);

	/**
	 * register statistics
	 */
	void requestRegister(String createTime, String account, String isSuccess, String userType);

	void requestRecharge(String roleName, String serviceName, String level, String payMoneyType, String payInfo);

	void getFacebookLikeCount();

	void facebookLike(Context context);

	void facebookShare();

	void facebookInvite();

	void guestBindFacebook(String createTime, String account, String isSuccess);

	/**
	 * @param isShow true shows the float button, false hides it
	 */
	void showFloatButton(Activity activity, boolean isShow);
	void createRole(String roleName, String serviceName);

	String getVersion();
	String getZendanixVersion();
	String getChannelLabel();
	}
