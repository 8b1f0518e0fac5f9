/*
 * Holds the SDK's shared settings. Fixed codes cover currencies, ad networks, screen orientation,
 * account, user, registration, binding, login and payment results, and they sit beside endpoint
 * addresses and SDK labels grouped in nested classes. The non-final static fields are process-wide
 * state that starts empty or zero and is filled in at runtime. GameApplication reads
 * ADJUST_APPTOKEN at startup and sets up Adjust only when it is non-empty, so the token must hold
 * its value before that check runs.
 */
package mobi.zendanix.integrate.game;

public class Constants {
	/**
	 * Currency codes run 1 to 3; PayInfo keeps its currency as a bare int with no check, so
	 * nothing ties a stored value to this set.
	 */
	public static final int USD = 1; // 美金
	public static final int TWD = 2;	// 台幣
	public static final int HKD = 3; 	// 港幣
	
	/**
	 * Ad network codes run 1 to 4, while the selector field choose starts at 0, which matches none
	 * of them.
	 */
	public static final int FB_ID = 1;
	public static final int ADMOB_ID = 2;
	public static final int UNITY_ID = 3;
	public static final int APPLOVIN_ID = 4;

	public static final int PORTRAIT = 1;  	// 竖屏的游戏界面
	public static final int LANDSCAPE = 2; 	// 横屏的游戏界面
	public static final int AUTO_SCREENT = 4; // 横竖自动旋转屏幕
	
	/**
	 * From here on the static fields are non-final: any class may assign them and every later
	 * reader in the process sees the new value.
	 */
	public static int choose = 0; // 广告选择
	public static int ZENDANIX_PACKET_ID = 0;
	public static int ZENDANIX_GAME_ID = 0;
	public static String DEVICE_ID = "";  // device_id
	public static String LANGUAGE_TYPE = "";
	/**
	 * GameApplication tests this with TextUtils.isEmpty only after applicationInit returns; if it
	 * is still empty then, Adjust is never configured.
	 */
	public static String ADJUST_APPTOKEN = ""; // Adjust app token, tracking is enabled when set
	public static String GAME_VERSION_NAME = "";
	public static String GOOGLE_ADVERTISING_ID = "";
	
	public static int SCREENT_ORIENT = LANDSCAPE;
	
	/**
	 * These nested classes are static and their fields non-final, so unlike the classes further
	 * down their values can be replaced at runtime.
	 */
	public static class AIHELPER{
		public static String APP_KEY = ""; // AIHELPER APP_KEY
		public static String DOMAIN = ""; // AIHELPER DOMAIN
		public static String APP_ID = ""; // AIHELPER APP_ID
	}
	public static class Service{
		public static int float_service = 1; 
		public static int visitor_service = 2;
	}
	
	public static class COLOR{
		public static String BLUE = "#1E90FF";  // 蓝色
		public static String BLACK = "#000000";// 黑色
	}
	
	public static class ADVERT{
		public static String APP_ID = ""; //AD appId
		public static String APP_KEY = ""; //AD appKey
		public static String ADVERT_ID = ""; //AD interstitial ad ids
	}

	/**
	 * A non-static inner class holding only compile-time constants, which Java allows as static
	 * members of inner classes; callers read Constants.SdkUrl.NAME with no instance, and the same
	 * holds for the classes below.
	 */
	public class SdkUrl {
		public static final String TEST_URL = "http://boss.sdk-platform.example/itest30.php?t=30";

		public static final String GET_INIT_DATA = "https://api.sdk-platform.example/sdk/init"; // 獲取一些必要的初始數據
		public static final String LOGIN910 = "https://passport.sdk-platform.example/muser/login"; // 登錄
		public static final String GET_BACK_PASSWORD = "https://passport.sdk-platform.example/api/email_reset_pwd_send"; // 忘記密碼
		public static final String GET_PAY_CHANNEL = "https://passport.sdk-platform.example/config/pay_status"; // 獲取支付列表
		public static final String VERIFY_PURCHASE = "https://pay.sdk-platform.example/payment/google/notify"; // 支付完成给服务器通知

		public static final String STATISTICS_INTERFACE = "https://boss.sdk-platform.example/api/logs/init"; // 統計數據
		public static final String BUNDLE_EMAIL = "https://passport.sdk-platform.example/api/bind_email_send"; // 绑定邮箱
		public static final String BUNDLE_EMAIL_VERIFY_CODE = "https://passport.sdk-platform.example/api/bind_email_verify"; // 绑定邮箱验证码
		public static final String CHANGEPASSWORD = "https://passport.sdk-platform.example/muser/change_password"; // 改变密码
		public static final String BUNDLE_VERIFY = "https://passport.sdk-platform.example/muser/account_binding"; // 账户绑定
		public static final String LOGIN_VERIFY = "https://passport.sdk-platform.example/muser/other_login"; // Facebook或者google帐户登录

		public static final String GET_ALREAD_ORDER_ID = "https://pay.sdk-platform.example/api/last_order"; // 获取以前的订单
		public static final String GET_ORDER_ID = "https://pay.sdk-platform.example/payment/google/get_order_id"; // 获取Google支付订单
		public static final String GET_PAYSSION_ORDER_ID = "https://pay.sdk-platform.example/payment/payssion/get_order_id"; // 获取Payssion支付订单
		public static final String RESET_PASSWORD = "https://passport.sdk-platform.example/api/email_pwd_reset"; // 重设密码
		public static final String GUESTSIGNUP       = "https://passport.sdk-platform.example/muser/guest_register"; // 游客注册
		public static final String SIGNUP910 = "https://passport.sdk-platform.example/muser/register"; // 通过邮箱注册

		public static final String AGREEMENT_EN = "https://passport.sdk-platform.example/service/agreement?lang=en"; // 用户协议
		public static final String AGREEMENT_TW = "https://passport.sdk-platform.example/service/agreement"; // 用户协议
		public static final String VERIFICATION_CODE = "https://passport.sdk-platform.example/api/email_token_verify"; // 验证码验证

		public static final String INIT_ACTIVATE = "https://passport.sdk-platform.example/muser/active"; // 账户激活

		public static final String UPLOAD_INSTALL_REFERRER = "https://passport.sdk-platform.example/log/install"; // 上传安装来源的统计

		public static final String MESSAGE_PUSH = "https://api.sdk-platform.example/game_center/sys_msg";
		public static final String GET_FACEBOOK_SHARE = "https://api.sdk-platform.example/FbShare/shareInfo"; //获取facebook share分享内容 
		public static final String GET_FACEBOOK_COUNT = "https://api.sdk-platform.example/FbShare/share_statistic"; //获取分享次数
	}

	public class SdkConfig {
		public static final String TAG = "GameSDK";
		/**
		 * VERSION_CODE and SDK_VERSION_NAME hold the same string, so a version change must update
		 * both.
		 */
		public static final String VERSION_CODE = "1.7.4";
		public static final String SDK_VERSION_NAME = "1.7.4";
		public static final String ERR_MESSAGE = "exception found";
		public static final String SANBOX = "2";
		public static final String STRING_DEVICE_ID = "device_id";
		public static final String AUTO_LOGIN = "auto_login";
		public static final String LAST_LOGIN_TYPE = "last_login_type";
		public static final String LOGIN_CHANNEL_LABEL = "GooglePlay";
		public static final int PLATFORM = 1;
	}

	public class AccountType{
		/**
		 * These int codes differ from the UserType string codes for the same kinds of account, for
		 * example Facebook is 3 here but "2" there, so the two sets can't be swapped.
		 */
		public static final int MG_ACCOUNT = 1;
		public static final int GUEST_ACCOUNT = 2;
		public static final int FACEBOOK_ACCOUNT = 3;
		public static final int GOOGLE_ACCOUNT = 4;
	}

	public class UserType{
		/**
		 * User type codes are strings and not in order: GOOGLE is "5" while BINDGUEST is "4".
		 */
		public static final String GUEST = "1";
		public static final String FACEBOOK = "2";
		public static final String PLAY910 = "3";
		public static final String GOOGLE= "5";
		public static final String BINDGUEST = "4";
	}

	/**
	 * registration types
	 */
	public class RegisterType{
		public static final int ZENDANIX_REGISTER = 1;
		public static final int VISITOR_REGISTER = 2;
	}

	/**
	 * Google internal pay connection type
	 */
	public class GooglePayConnectType{
		public static final int PAY_CONNECT = 1;
		public static final int OTHER_CONNECT = 2;
	}

	/**
	 * bound type
	 */
	public class BoundType{
		public static final int ZENDANIX_BOUND_FACEBOOK = 4;
		public static final int ZENDANIX_BOUND_GOOGLE = 5;
	}

	/**
	 * the login type for Facebook and Google
	 */
	public class OtherLoginType{
		/**
		 * Google login uses 3; no code 2 is declared here.
		 */
		public static final int FACEBOOK_LOGIN = 1;
		public static final int GOOGLE_LOGIN = 3;
	}

	public class PayStatus {
		/**
		 * Success is 0 and both other outcomes are negative, so a test for result < 0 catches
		 * cancel and failure alike.
		 */
		public static final int PAY_CANCEL = -2;
		public static final int PAY_FAILD = -1;
		public static final int PAY_SUCCESS = 0;
	}
}
