/*
 * Shows a full-screen, opaque black dialog holding a centred panel with a title, a close icon and
 * a tip text, then hands a finished login back to the caller when the user leaves it. getInstance
 * keeps one dialog and rebuilds it when a different Activity asks. The caller sets the user info,
 * a listener and the login type through the setters before the user can press Back or the close
 * icon. Android calls onCreate when the dialog is first shown; it sets up the window and then
 * builds the views. Back and the close icon take the same path: call DialogRegistry, then notify
 * the listener chosen by loginType.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.listener.LoginSuccessListener;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogRegistry;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

public class BundleSuccessDialog extends Dialog{

	private TextView tipsView;
	private Activity activity;
	
	/**
	 * Holds the most recent dialog; getInstance replaces it whenever another Activity asks, so
	 * only the dialog for the last Activity used stays cached.
	 */
	public static BundleSuccessDialog instance;
	int screenWidth;
	int screenHeight;
	private ResourceLoader resHelper;
	private GameSDKLoginListener loginListener;
	private LoginSuccessListener loginSuccessListener;
	private int  loginType = 0;//默认为0：0回调GameSDKLoginListener，1回调LoginSuccessListener
	
	private BundleSuccessDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	/**
	 * Passed to onLoginSuccess when loginType is 0; Back also reads its login account for the log
	 * line, so it must be set before Back is pressed in that mode.
	 */
	private UserInfo userInfo;
	public void setLoginListener(GameSDKLoginListener lisenter) {
		this.loginListener = lisenter;
	}
	public void setLoginSuccessListener(LoginSuccessListener lisenter) {
		this.loginSuccessListener = lisenter;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	/**
	 * Returns the shared dialog, made anew when the Activity passed in is not the one it was built
	 * on.
	 */
	public static BundleSuccessDialog getInstance(Activity activity){
		if (instance == null || instance.activity != activity) {
			instance = new BundleSuccessDialog(activity);
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initWindow runs first because requestFeature is only allowed before content is set, and
		// initViews calls setContentView.
		initWindow();
		initViews();
	}
	
	private void initWindow() {
		
		// 获取Window
		Window dialogWindow = this.getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		/**设置窗口显示位置*/
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		/**获取窗口属性*/
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		/**全屏显示*/
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;
		// The flags line above is a plain assignment, so it
		// replaces every other flag the window had rather than adding to them.
		dialogWindow.setAttributes(lp);
		this.setCanceledOnTouchOutside(false);
	}
	
	private void initViews(){
		resHelper = new ResourceLoader(activity);
		
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		// The root view is sized to exactly these pixel dimensions of the default display.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
		
		RelativeLayout ll = new RelativeLayout(activity);
		ll.setBackgroundColor(Color.parseColor("#000000"));
		// Alpha 255 keeps the black backdrop fully opaque, so the Activity does not show around
		// the panel.
		ll.getBackground().setAlpha(255);
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		llp.gravity = Gravity.CENTER;
		ll.setLayoutParams(llp);
		
		LinearLayout llt1 = new LinearLayout(activity);
		// 1.设置背景
		llt1.setBackground(resHelper.loadDrawable("bg.png"));
		// 2.设置方向
		llt1.setOrientation(LinearLayout.VERTICAL);
		// 3.设置边距
		llt1.setPadding(0, 0, 0, 0);
		// 4.设置位置
		RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
		llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// The panel is 320 wide in both orientations and only its height changes, 290 in landscape
		// and 344 in portrait, each passed through DensityUtil.dip2px.
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			llpt.height = DensityUtil.dip2px(activity, 290);
			llpt.width = DensityUtil.dip2px(activity, 320);
		}else {
			llpt.height = DensityUtil.dip2px(activity, 344);
			llpt.width = DensityUtil.dip2px(activity, 320);
		}
		llpt.setMargins(DensityUtil.dip2px(activity, 20), 0, DensityUtil.dip2px(activity, 20),
				0);
		llt1.setLayoutParams(llpt);
		
		// The root is installed before its children are built; views added to llt1 and ll
		// afterwards still appear because they join a tree already attached to the window.
		setContentView(ll, llContentParams);
		
		RelativeLayout topBar = new RelativeLayout(activity);
		topBar.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		topBarParams.gravity = Gravity.CENTER;
		// This 130 bottom margin and the title margins below are raw pixels that skip dip2px, so
		// their physical size changes with screen density.
		topBarParams.setMargins(0, 0, 0, 130);
		topBarParams.height = DensityUtil.dip2px(activity, 10);
		topBarParams.width = DensityUtil.dip2px(activity, 180);
		
		ImageView textViewBack = new ImageView(activity);
		textViewBack.setBackground(resHelper.loadDrawable("close.png"));
		RelativeLayout.LayoutParams textViewBackParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textViewBackParam.height = DensityUtil.dip2px(activity, 55);
		textViewBackParam.width = DensityUtil.dip2px(activity, 55);
		textViewBack.setLayoutParams(textViewBackParam);
		
		TextView newUserSignUp = new TextView(activity);
		newUserSignUp.setText(StringResources.getString(activity, "account_bundle_success_title"));
		newUserSignUp.setGravity(Gravity.CENTER);
		newUserSignUp.setTextColor(Color.parseColor("#ee934d"));
		newUserSignUp.setTextSize(25);
		RelativeLayout.LayoutParams newUserSignUpParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		newUserSignUpParams.setMargins(0, 20, 0, 10);
		newUserSignUpParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		newUserSignUpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		newUserSignUpParams.height = DensityUtil.dip2px(activity, 40);
		newUserSignUpParams.width = DensityUtil.dip2px(activity, 300);
		newUserSignUp.setLayoutParams(newUserSignUpParams);
		
		topBar.addView(newUserSignUp);
		topBar.addView(textViewBack);

		tipsView = new TextView(activity);
		tipsView.setText(StringResources.getString(activity, "account_bundle_success_tips"));
		tipsView.setTextColor(Color.parseColor("#000000"));
		tipsView.setTextSize(18);
		LinearLayout.LayoutParams textviewSureBindParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textviewSureBindParams.setMargins(DensityUtil.dip2px(activity, 40), DensityUtil.dip2px(activity, 30), DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 30));
		tipsView.setLayoutParams(textviewSureBindParams);
		
		llt1.addView(topBar);
		llt1.addView(tipsView);
		
		ll.addView(llt1);
		
		textViewBack.setOnClickListener(backClickListener);
	}
	
	/**
	 * Does not call super, so Back does not dismiss or cancel the dialog itself; it calls
	 * hideLoading and then release on DialogRegistry, then reports the login. Type 0 logs and
	 * calls onLoginSuccess with userInfo, type 1 calls loginSuccess, and any other value stops
	 * after the registry calls.
	 */
	@Override
	public void onBackPressed() {
		DialogRegistry.getInstance().hideLoading();
		DialogRegistry.getInstance().release();
		if(loginType == 0){
			DebugLog.log("bundle SuccessDialog account:" + userInfo.getLoginAccount());
			loginListener.onLoginSuccess(userInfo);
		}else if (loginType == 1) {
			loginSuccessListener.loginSuccess();
		}
	}
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		// Same path as onBackPressed minus the log line; nothing here dismisses the dialog.
		@SuppressWarnings("static-access")
		@Override
		public void onClick(View v) {
			DialogRegistry.getInstance().hideLoading();
			DialogRegistry.getInstance().release();
			if(loginType == 0){
				loginListener.onLoginSuccess(userInfo);
			}else if (loginType == 1) {
				loginSuccessListener.loginSuccess();
			}
		}
	};
	
	/**
	 * Read at click time by both exit paths, so it must be set before the user leaves the dialog.
	 */
	public void setLoginType(int type){
		loginType = type;
	}
}
