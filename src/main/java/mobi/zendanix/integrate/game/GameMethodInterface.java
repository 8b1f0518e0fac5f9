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
	 * Amount and currency arrive as strings, not numbers.
	 */
	void consumeGameMoney(String roleId,String roleName,String amount, String currency);

	/**
	 * role complete the guidelines 
	 * @param serverId		
	 * @param roleId			
	 * @param roleName
	 */
	void completeNovicegGuidelines(String serverId, String roleId , String roleName);

	void getGameMoney(String roleId, String roleName, String amount, String currency);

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
	void payssionResult(int requestCode, Intent data);

	void exit(Activity activity);
	void appInit();

	/**
	 * account login
	 */
	void requestLogin(String username, String password, String verityCode, String deviceId);

	/**
	 * account register
	 */
	void requestRegister(String username, String password, String repeatPass, String deviceId);

	void requestRecharge(String serverId, String roleId, String roleName, String orderId, String tradeAmount);

	void getFacebookLikeCount();

	void facebookLike(Context context);

	void facebookShare();

	void facebookInvite();

	void guestBindFacebook(String roleId , String roleName , String serverId);

	/**
	 * @param isShow true shows the float button, false hides it
	 */
	void showFloatButton(Activity activity, boolean isShow);
	void createRole(String serverId, String roleName);

	String getVersion();
	String getZendanixVersion();
	String getChannelLabel();
	}
