/*
 * Shows a full-screen dialog asking the user to bind a guest account, with a start-binding button,
 * a close icon and a toggle to stop the prompt. onCreate applies the system language, sets up the
 * window and builds the views. The toggle state lives in the static rememberState, which every
 * instance shares. Building the views sets it to 1, each tap flips it, and the close handler and
 * saveLastTime store a date only while it is 0. The bind button goes through submitBinding, which
 * reads the account saved in the "config" preferences and reports to the FacebookLoginListener set
 * by the caller.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.listener.CustomServiceListener;
import mobi.zendanix.integrate.listener.FacebookLoginListener;
import mobi.zendanix.integrate.util.AccountManager;
import mobi.zendanix.integrate.util.DateUtil;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

public class FacebookBindDialog extends Dialog {
	int screenWidth;
	int screenHeight;
	ResourceLoader resHelper;
	Button startBindButton;
	private Activity activity;
	/**
	 * Cached by getInstance for the last Activity that asked; being protected, it is also
	 * reachable from this package and subclasses.
	 */
	protected static FacebookBindDialog instance;
	/**
	 * 1 pairs with the image "fankuan.png" and 0 with "fankuan_2.png"; being static, the value
	 * outlives any single dialog and is what getRememberState reports.
	 */
	public static int rememberState = 0 ;
	ImageView checkBox;
	/**
	 * Filled by loadSavedAccount from the keys UN and PW; submitBinding reloads them on every
	 * call.
	 */
	String savedUsername;
	String savedPassword;

	private FacebookLoginListener facebookLoginListener;
	private CustomServiceListener customServiceListener;

	private FacebookBindDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * Returns the shared dialog, made anew when the Activity passed in is not the one it was built
	 * on.
	 */
	public static FacebookBindDialog getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new FacebookBindDialog(activity);
		}
		return instance;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initViews, which looks up every label through StringResources, so the texts
		// are read after the language call.
		LocaleHelper.applySystemLanguage(activity);
		// initWindow must precede initViews, since requestFeature is only allowed before
		// setContentView.
		initWindow();
		initViews();
	}

	// 设置window的宽高和对齐
	private void initWindow() {
		// 获取当前Activity所在的窗体
		Window dialogWindow = this.getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		// 设置窗口显示位置
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		// 获取窗口属性
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		// Because this is a plain assignment, it drops every other flag
		// the window had.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		this.setCanceledOnTouchOutside(false);
	}

	// 初始化view
	private void initViews() {
		resHelper = new ResourceLoader(activity);

		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// These parameters capture the real display size before the fields are overwritten below;
		// the root view is sized from them, so the DialogActivity values never reach the layout.
		ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(
				screenWidth, screenHeight);

		// Each fresh build resets the toggle to 1 to match the "fankuan.png" image set on checkBox
		// below, whatever state an earlier dialog left.
		rememberState = 1 ;
		resHelper = new ResourceLoader(activity);
		screenWidth = DialogActivity.screenWidth;
		screenHeight = DialogActivity.screenHeight;

		RelativeLayout ll = new RelativeLayout(activity);
		ll.setBackgroundColor(Color.parseColor("#000000"));
		ll.getBackground().setAlpha(255);
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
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

		// Panel width is 320 in both orientations; height is 290 in landscape and 344 in portrait,
		// each through DensityUtil.dip2px.
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			llpt.height = DensityUtil.dip2px(activity, 290);
			llpt.width = DensityUtil.dip2px(activity, 320);
		}  else {
			llpt.height = DensityUtil.dip2px(activity, 344);
			llpt.width = DensityUtil.dip2px(activity, 320);
		}
		llpt.setMargins(DensityUtil.dip2px(activity, 20), 0, DensityUtil.dip2px(activity, 20),
				0);
		llt1.setLayoutParams(llpt);

		RelativeLayout topBar = new RelativeLayout(activity);
		topBar.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// In the vertical panel topBar has weight 1 and input weight 8, so height left over or
		// lacking after their set heights is shared 1 to 8; if 90 pixels remain, topBar gains 10
		// and input 80.
		topBarParams.weight = 1;
		topBarParams.setMargins(0, 0, 0, 50);
		topBarParams.gravity = Gravity.CENTER;
		topBarParams.height = DensityUtil.dip2px(activity, 10);
		topBarParams.width = DensityUtil.dip2px(activity, 180);
		// Overrides the height of 10 set just above, so the top bar ends up 30 high in landscape
		// and 50 in portrait.
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			topBarParams.height = DensityUtil.dip2px(activity, 30);
		} else {
			topBarParams.height = DensityUtil.dip2px(activity, 50);
		}
		
		TextView titleView = new TextView(activity);
		titleView.setText(StringResources.getString(activity, "account_safety_tip"));
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.parseColor("#ee934d"));
		titleView.setTextSize(25);
		RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		titleViewParams.setMargins(0, 40, 0, 0);
		titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleViewParams.height = DensityUtil.dip2px(activity, 40);
		titleViewParams.width = DensityUtil.dip2px(activity, 250);
		titleView.setLayoutParams(titleViewParams);
		
		ImageView textViewBack = new ImageView(activity);
		textViewBack.setBackground(resHelper.loadDrawable("X.png"));
		RelativeLayout.LayoutParams textViewBackParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textViewBackParam.height = DensityUtil.dip2px(activity, 65);
		textViewBackParam.width = DensityUtil.dip2px(activity, 65);
		textViewBack.setLayoutParams(textViewBackParam);
		
		topBar.addView(titleView);
		topBar.addView(textViewBack);

		// 第2个布局，用来放提示和按钮
		LinearLayout input = new LinearLayout(activity);
		// Raw pixel padding, like the 50 and 40 margins above and the 10, 15 and 30 ones below,
		// which skip dip2px and so vary in physical size with density.
		input.setPadding(40, 0, 40, 0);
		// 设置方向
		input.setOrientation(LinearLayout.VERTICAL);
		// 设置位置
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		inputParams.weight = 8;
		inputParams.gravity = Gravity.CENTER;

		inputParams.height = DensityUtil.dip2px(activity, 630);
		inputParams.width = DensityUtil.dip2px(activity, 330);

		// 1.提示行：图标和文字
		LinearLayout facebookLayout = new LinearLayout(activity);
		facebookLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams facebookLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		facebookLayoutParams.setMargins(0, DensityUtil.dip2px(activity, 40), 0, 10);
		
		facebookLayoutParams.weight = 1;
		facebookLayoutParams.height = DensityUtil.dip2px(activity, 60);
		facebookLayout.setLayoutParams(facebookLayoutParams);
		
		ImageView facebookImageView = new ImageView(activity);
		facebookImageView.setBackground(resHelper.loadDrawable("quanquan.png"));
		LinearLayout.LayoutParams facebookImageViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		facebookImageViewParams.height = DensityUtil.dip2px(activity, 25);
		facebookImageViewParams.width = DensityUtil.dip2px(activity, 25);
		
		facebookImageView.setLayoutParams(facebookImageViewParams);
		
		TextView facebookOfficialtextView = new TextView(activity);
		facebookOfficialtextView.setTextSize(16);
		facebookOfficialtextView.setText(StringResources.getString(activity, "binding_tip"));
		facebookOfficialtextView.setTextColor(Color.parseColor("#868686"));
		LinearLayout.LayoutParams facebookOfficialtextViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		facebookOfficialtextViewParams.setMargins(15, 0, 0, 0);
		
		facebookOfficialtextView.setLayoutParams(facebookOfficialtextViewParams);
		facebookLayout.addView(facebookImageView);
		facebookLayout.addView(facebookOfficialtextView);

		// 2.第1个button，点击button之后，启动绑定功能
		startBindButton = new Button(activity);
		startBindButton.setPadding(3, 3, 3, 3);
		LinearLayout.LayoutParams buttonspwFacebookParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		buttonspwFacebookParams.setMargins(DensityUtil.dip2px(activity, 3), DensityUtil.dip2px(activity, 40), 0, 0);
		buttonspwFacebookParams.height = DensityUtil.dip2px(activity, 40);
		buttonspwFacebookParams.weight = 1;
		// setPadding replaces the earlier 3-pixel padding on every side, leaving only a left
		// padding of 35 through dip2px.
		startBindButton.setPadding(DensityUtil.dip2px(activity, 35), 0, 0, 0);
		startBindButton.setLayoutParams(buttonspwFacebookParams);
		startBindButton.setText(StringResources.getString(activity, "start_binding"));
		startBindButton.setTextSize(16);
		startBindButton.setTextColor(Color.parseColor("#ffffff"));
		startBindButton.setBackground(resHelper.loadDrawable("binding_fb_bg.png"));
		startBindButton.setAllCaps(false);

		LinearLayout rememberMe = new LinearLayout(activity);
		LinearLayout.LayoutParams rememberMeParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rememberMeParam.setMargins(0, 30, 0, 0);
		rememberMeParam.weight = 1;
		rememberMeParam.height = DensityUtil.dip2px(activity, 30);
		rememberMeParam.width = DensityUtil.dip2px(activity, 500);
		rememberMe.setLayoutParams(rememberMeParam);
		
		checkBox = new ImageView(activity);
		checkBox.setPadding(0, 0, 0, 0);	
		// Starts on "fankuan.png", matching rememberState 1 set above; checkClickListener keeps
		// image and value paired from here on.
		checkBox.setBackground(resHelper.loadDrawable("fankuan.png"));
		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		imgParam.setMargins(0, 0, 0, 0);
		imgParam.height = DensityUtil.dip2px(activity, 25);
		imgParam.width = DensityUtil.dip2px(activity, 25);
		checkBox.setLayoutParams(imgParam);

		TextView rememberme = new TextView(activity);
		rememberme.setText(StringResources.getString(activity, "no_more_tip"));
		rememberme.setTextColor(Color.parseColor("#858585"));
		rememberme.setTextSize(15);
		LinearLayout.LayoutParams remembermeParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		remembermeParam.rightMargin = 10;
		remembermeParam.height = DensityUtil.dip2px(activity, 20);
		remembermeParam.width = DensityUtil.dip2px(activity, 500);
		rememberme.setLayoutParams(remembermeParam);

		rememberMe.addView(checkBox);
		rememberMe.addView(rememberme);

		// 3.添加进入第2个布局中，第2个布局addview即可
		input.addView(facebookLayout);
		input.addView(startBindButton);
		input.addView(rememberMe);

		// 4.把第2个布局放入第1个布局里面
		llt1.addView(topBar);
		llt1.addView(input);

		// 把llt1也放入ll里面
		ll.addView(llt1);
		setContentView(ll, llContentParams);

		// checkBox and its label share checkClickListener, so tapping either flips the toggle.
		textViewBack.setOnClickListener(closeClickListener);
		startBindButton.setOnClickListener(bindClickListener);
		checkBox.setOnClickListener(checkClickListener);
		rememberme.setOnClickListener(checkClickListener);
	}

	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onClick(View v) {

			// Flips value and image together: from 1 a tap shows "fankuan_2.png" and stores 0, a
			// second tap shows "fankuan.png" and stores 1. The else-if keeps the new value from
			// being flipped straight back in the same tap, and any value other than 0 or 1 leaves
			// both unchanged.
			if (rememberState == 0) {
				checkBox.setBackground(resHelper.loadDrawable("fankuan.png"));
				rememberState = 1;
			} else if (rememberState == 1) {
				checkBox.setBackground(resHelper.loadDrawable("fankuan_2.png"));
				rememberState = 0;
			}
		}
	};
	
	public void setFacebookLoginListener(
			FacebookLoginListener facebookLoginListenter) {
		this.facebookLoginListener = facebookLoginListenter;
	}

	/**
	 * Mode 1 ignores the stored account and sends a Guest of two empty strings. Mode 2 sends the
	 * stored username and password, or calls onWrongSend(1) when both are empty; one empty field
	 * alone still goes through, so UN "a" with PW "" sends Guest("a", ""). Other modes, or no
	 * listener, send nothing, though the account is still loaded first.
	 */
	public void submitBinding(int check) {
		loadSavedAccount();

		if (facebookLoginListener != null) {
			if (check == 1) {
				facebookLoginListener.onFacebookLogin(new Guest("", ""));
			} else if (check == 2) {
				if (savedUsername.equals("") && savedPassword.equals("")) {
					facebookLoginListener.onWrongSend(1);
				} else {
					facebookLoginListener.onFacebookLogin(new Guest(
							savedUsername, savedPassword));

				}
			}
		}
	}

	// 绑定panel中的关闭按钮监听器
	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saves today's date from DateUtil under the key "guest" only while the toggle is 0,
			// then dismisses in either state.
			if (rememberState == 0) {
				AccountManager.saveData(activity,
						"guest", DateUtil.getDatePresent());
				Log.d("TAG", "saveData1(activity, guest, DayUtil.getDatePresent()");
			}
			dismiss();
		}
	};

	// 绑定panel中的绑定按钮监听器
	private View.OnClickListener bindClickListener = new View.OnClickListener() {
		@SuppressWarnings("static-access")
		@Override
		public void onClick(View v) {
			String time = DateUtil.getDatePresent();
			// Always uses mode 2, the stored account, and leaves the dialog on screen since
			// nothing here dismisses it.
			submitBinding(2);
		}
	};

	public void setCustomServiceListener(
			CustomServiceListener customServiceListenter) {
		this.customServiceListener = customServiceListenter;
	}

	/**
	 * Does nothing until setCustomServiceListener has been called with a listener.
	 */
	public void openCustomService() {
		if (customServiceListener != null) {
			customServiceListener.goToFaceBookService();
		}
	}

	public void saveLastTime() {
		// Same condition as the close handler, but stores the date under "time" instead of
		// "guest".
		if (rememberState == 0) {
			String time = DateUtil.getDatePresent();
			AccountManager.saveData(activity, "time", time);
		}
	}

	public void loadSavedAccount() {

		// Absent keys come back as "", which submitBinding treats as no
		// saved account.
		SharedPreferences config = activity.getSharedPreferences("config", Activity.MODE_PRIVATE);
		savedUsername = config.getString("UN", "").toString();
		savedPassword = config.getString("PW", "").toString();

	}

	/**
	 * Static, so it can be read without an instance and reflects the last build or tap of any
	 * dialog.
	 */
	public static  int getRememberState() {
		return rememberState;
	}
}
