/*
 * Turns SDK activation, load, account, payment, click and error events into ZendaNixTjEventInfo
 * objects and hands them to ZendaNixTjSdk. Each method builds a fresh event, sets its event key,
 * and reads the device id, advertising id and language from Constants when it is called. The
 * language is the value LocaleHelper.applySystemLanguage stored, so events sent before that runs
 * carry whatever Constants held earlier. Activation is passed to ZendaNixTjSdk.create and every
 * other event to tjEvent. Exceptions are caught and printed, not rethrown to the caller.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.tj.ZendaNixTjEventInfo;
import mobi.zendanix.tj.ZendaNixTjSdk;

public class EventReporter {
	

	/**
	 * 上报激活<BR>
	 * @param context 上下文
	 * @param gameId 游戏ID
	 * @param packageId 渠道ID
	 * @param eventTime 事件时间
	 * @param sdkVersion SDK版本
	 */
	public static void reportActive(Context context, int gameId,
			int packageId,long eventTime,String sdkVersion){
		try {
			ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
			eventInfo.setEventKey("sdk_active");
			eventInfo.setGameId(gameId);
			eventInfo.setPackageId(packageId);
			eventInfo.setSdkVersion(sdkVersion);
			eventInfo.setDeviceCode(Constants.DEVICE_ID);
			eventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
			eventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);
			// The long time is sent as its decimal string, e.g. 12345 becomes "12345".
			eventInfo.setEventTime(String.valueOf(eventTime));
			ZendaNixTjSdk.create(context, eventInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 上报加载<BR>
	 * @param context 上下文
	 * @param gameId 游戏ID
	 * @param packageId 渠道ID
	 * @param eventTime 事件时间
	 * @param sdkVersion SDK版本
	 */
	public static void reportLoad(Context context, int gameId,
			int packageId,long eventTime ,String sdkVersion){
		try {
			ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
			eventInfo.setEventKey("sdk_load");
			eventInfo.setGameId(gameId);
			eventInfo.setPackageId(packageId);
			eventInfo.setSdkVersion(sdkVersion);
			eventInfo.setEventTime(String.valueOf(eventTime));
			eventInfo.setDeviceCode(Constants.DEVICE_ID);
			eventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
			eventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);
			ZendaNixTjSdk.tjEvent(context, eventInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
	 * 上报充值事件<BR>
	 * @param context 上下文
	 * @param gameId 游戏ID
	 * @param packageId 渠道ID
	 * @param eventTime 事件时间
	 * @param sdkVersion SDK版本
     *@param coreUser 核心账号
     * @param orderId 订单ID
     *@param cpOrderId 第三方订单ID
     * @param payWay 支付类型
     * @param moneyType 货币类型
     * @param money 金额
     * @param roleId 角色ID
     * @param roleName 角色姓名
     * @param gameServerId 游戏服务器ID
     * @param roleLevel 角色等级
     * @param roleVip VIP等级
    */
	public static void reportPayment(Context context, int gameId,
			int packageId,long eventTime,String sdkVersion,String coreUser,String orderId,String cpOrderId,int payWay,int moneyType,float money,
			String roleId,String roleName,String gameServerId,String roleLevel,String roleVip){
		try {
			ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
			eventInfo.setEventKey("sdk_user_payment");
			eventInfo.setGameId(gameId);
			eventInfo.setPackageId(packageId);
			eventInfo.setSdkVersion(sdkVersion);
			eventInfo.setEventTime(String.valueOf(eventTime));
			eventInfo.setDeviceCode(Constants.DEVICE_ID);
			eventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
			// Payment is the only event that carries order, currency and role fields. Here money
			// is a float, and moneyType and payWay pass through as raw ints with no range check.
			eventInfo.setCoreAccount(coreUser);
			eventInfo.setMoney(money);
			eventInfo.setMoneyType(moneyType);
			eventInfo.setPayway(payWay);
			eventInfo.setOrderId(orderId);
			eventInfo.setCpOrderId(cpOrderId);
			eventInfo.setRoleId(roleId);
			eventInfo.setRoleName(roleName);
			eventInfo.setServerId(gameServerId);
			eventInfo.setRoleLevel(roleLevel);
			eventInfo.setRoleVip(roleVip);
			eventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);
			ZendaNixTjSdk.tjEvent(context, eventInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
	 * 上报登录事件<BR>
	 * @param context 上下文
	 * @param gameId 游戏ID
	 * @param packageId 渠道ID
	 * @param eventTime 事件时间
	 * @param sdkVersion SDK版本
     *@param coreUser 核心账号
	 */
	public static void reportLogin(Context context, int gameId,
			int packageId,long eventTime,String sdkVersion,String coreUser){
		try {
			// Event time is written to logcat only when DebugLog.debugEnabled is true.
			DebugLog.log("登录时间:"+String.valueOf(eventTime));
			ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
			eventInfo.setEventKey("sdk_user_login");
			eventInfo.setGameId(gameId);
			eventInfo.setPackageId(packageId);
			eventInfo.setSdkVersion(sdkVersion);
			eventInfo.setEventTime(String.valueOf(eventTime));
			eventInfo.setCoreAccount(coreUser);
			eventInfo.setDeviceCode(Constants.DEVICE_ID);
			eventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
			eventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);
			ZendaNixTjSdk.tjEvent(context, eventInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 上报注册事件<BR>
	 * @param context 上下文
	 * @param gameId 游戏ID
	 * @param packageId 渠道ID
	 * @param eventTime 事件时间
	 * @param sdkVersion SDK版本
     *@param coreUser 核心账号
	 */
	public static void reportRegister(Context context, int gameId,
			int packageId,long eventTime,String sdkVersion,String coreUser){
		try {
			ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
			// Builds the same fields as the login event and differs only in its event key.
			eventInfo.setEventKey("sdk_user_reg");
			eventInfo.setGameId(gameId);
			eventInfo.setPackageId(packageId);
			eventInfo.setSdkVersion(sdkVersion);
			eventInfo.setEventTime(String.valueOf(eventTime));
			eventInfo.setCoreAccount(coreUser);
			eventInfo.setDeviceCode(Constants.DEVICE_ID);
			eventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
			eventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);
			ZendaNixTjSdk.tjEvent(context, eventInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 上报点击事件<BR>
	 * @param context 上下文
	 * @param gameId 游戏ID
	 * @param packageId 渠道ID
	 * @param eventType 点击数据
	 * @param eventTime 事件时间
	 * @param sdkVersion SDK版本
     *@param coreUser 核心账号
	 */
	public static void reportOnclick(Context context, int gameId,
			int packageId,int eventType,long eventTime,String sdkVersion,String coreUser){
		try {
			ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
			// Unlike the other user events, the click event never sets the device language. The
			// caller's eventType goes in through setOnclick.
			eventInfo.setEventKey("sdk_onclick");
			eventInfo.setGameId(gameId);
			eventInfo.setPackageId(packageId);
			eventInfo.setSdkVersion(sdkVersion);
			eventInfo.setEventTime(String.valueOf(eventTime));
			eventInfo.setCoreAccount(coreUser);
			eventInfo.setDeviceCode(Constants.DEVICE_ID);
			eventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
			eventInfo.setOnclick(eventType);
			// toString is evaluated even when debugging is off; only the logcat output is
			// suppressed.
			DebugLog.log(eventInfo.toString());
			ZendaNixTjSdk.tjEvent(context, eventInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 错误上报<BR>
	 * @param context 上下文
	 * @param errorType 错误类型
	 * @param errorContent 错误内容
     *@param eventTime 事件时间
	 * @param sdkVersion SDK版本
	 */
	public static void reportError(Context context, String errorType,String errorContent,int gameId,int packageId,long eventTime,String sdkVersion,String coreUser) {		
		// Delegates with an empty login account, so both error entry points build the same
		// "sdk_wrong" layout.
		reportErrorWithAccount(context,errorType,errorContent,gameId,packageId,eventTime,sdkVersion,coreUser,"");
	}
	
	/**
	 * 错误上报<BR>
	 * @param context 上下文
	 * @param errorType 错误类型
	 * @param errorContent 错误内容
     *@param eventTime 事件时间
	 * @param sdkVersion SDK版本
	 */
	public static void reportErrorWithAccount(Context context, String errorType,String errorContent,int gameId,int packageId,long eventTime,String sdkVersion,String coreUser,String loginAccount) {		
		try {
			ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
			eventInfo.setEventKey("sdk_wrong");
			eventInfo.setGameId(gameId);
			eventInfo.setPackageId(packageId);
			eventInfo.setSdkVersion(sdkVersion);
			eventInfo.setEventTime(String.valueOf(eventTime));
			eventInfo.setCoreAccount(coreUser);
			eventInfo.setLoginAccount(loginAccount);
			eventInfo.setDeviceCode(Constants.DEVICE_ID);
			eventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
			eventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);
			// Only "1", "2" and "3" are copied. Any other value, null included, leaves the error
			// type unset while the content is still sent. A null errorType cannot throw because
			// the literal is the receiver of equals.
			if ("1".equals(errorType)) {
				eventInfo.setErrorType("1");
			} else if ("2".equals(errorType)) {
				eventInfo.setErrorType("2");
			} else if("3".equals(errorType)){
				eventInfo.setErrorType("3");
			}
			eventInfo.setErrorContent(errorContent);
			ZendaNixTjSdk.tjEvent(context, eventInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 立即上报错误事件<BR>
	 * @param context 上下文
	 */
	public static void reportWrongUploadNow(Context context) {		
		try {
			ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
			// Only the event key is set; game, package, time and device fields stay empty.
			eventInfo.setEventKey("sdk_wrong_upload_now");
			ZendaNixTjSdk.tjEvent(context, eventInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
