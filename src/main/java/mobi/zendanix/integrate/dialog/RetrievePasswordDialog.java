/*
 * Builds a full-screen password-retrieval dialog in code: a title bar with back and help icons, a
 * hint line, a single-line account EditText and a submit button on a centred card. getInstance
 * keeps one static instance per activity and stores the caller's state; on back, state 1 reopens
 * the channel dialog and state 2 the settings dialog through DialogHelper. Submitting reloads a
 * stored userName from SharedPreferences and passes the typed account text to the
 * RetrievePasswordListener. show clears the account field on every display, and onCreate runs
 * initWindow before initViews so FEATURE_NO_TITLE is requested before setContentView.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.listener.RetrievePasswordListener;
import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.RandomStringUtil;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;
import mobi.zendanix.integrate.widget.TitleBarBuilder;

/**
 * 找回密码
 */

public class RetrievePasswordDialog extends Dialog {

	public Activity activity; /** 关联的Activity */

	/**
	 * Static and shared by all instances; the left title-bar click reads it to choose which dialog
	 * to reopen.
	 */
	public static int state = 0;
	
	/**
	 * Reset to 0 each time the views are built.
	 */
	public static int pendingState = 0;
	/** 全局资源加载器 */
	ResourceLoader resources;

	 /**
	  * "0" is both the starting value and the fallback loadUserName uses when the preference key
	  * is absent.
	  */
	 String userName = "0";
	
	/** 提交按钮 */
	Button submitButton;
	/**
	 * Created in initViews; it exists only after the first show has run onCreate.
	 */
	EditText accountInput;
	/** 屏幕显示宽高 */
	int screenWidth, screenHeight;
	/** 实例 */
	protected static RetrievePasswordDialog instance;

	/** 找回密码监听 */
	private RetrievePasswordListener retrievePasswordListener;

	private RetrievePasswordDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	
	 @Override
	public void show() {
		 // super.show() comes first because on the first show it triggers onCreate, which creates
		 // accountInput; clearing before it would hit null.
		 super.show();
		 accountInput.setText("");
	}

	/** 获取实例化对象 */
	public static RetrievePasswordDialog getInstance(Activity activity,
			int stateFather) {
		state = stateFather;
		// Reference comparison, so a new activity object gets a new dialog built on its own
		// window.
		if (instance == null || instance.activity != activity) {
			instance = new RetrievePasswordDialog(activity);
		}

		return instance;
	}

	/** 创建 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 应用语言
		LocaleHelper.applySystemLanguage(this.activity);

		initWindow();

		initViews();
	}

	/** 初始化(窗口属性) */
	private void initWindow() {
		Window dialogWindow = this.getWindow();
		// 宽高
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent); // 添加这一行代码之后，dialog周边的阴影就没有了
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		// 对话框位置:水平居中
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// Assignment replaces all existing window flags with FLAG_FULLSCREEN alone.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

		lp.x = 0;
		lp.y = 0;

		dialogWindow.setAttributes(lp);

		// 点击外边是否消失
		this.setCanceledOnTouchOutside(false);
	}

	/** 初始化 (视图) */
	private void initViews() {
		// Runs on each view build, so the value goes back to 0 whenever a new instance is created.
		pendingState = 0;
		resources = new ResourceLoader(activity);
		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(
				screenWidth, screenHeight);

		RelativeLayout ll = new RelativeLayout(activity);
		ll.setBackgroundColor(Color.parseColor("#000000"));
		ll.getBackground().setAlpha(255);
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		llp.gravity = Gravity.CENTER;

		ll.setLayoutParams(llp);
		this.setContentView(ll, llContentParams);


		LinearLayout llt1 = new LinearLayout(activity);
		llt1.setBackground(resources.loadDrawable("bg.png"));
		llt1.setOrientation(LinearLayout.VERTICAL);
		// The 10-pixel bottom padding keeps the button bar off the card's lower edge.
		llt1.setPadding(0, 0, 0, 10);

		RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
		llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			llpt.height = DensityUtil.dpToPx(activity, 290);
			llpt.width = DensityUtil.dpToPx(activity, 320);
		} else {
			llpt.height = DensityUtil.dpToPx(activity, 344);
			llpt.width = DensityUtil.dpToPx(activity, 320);
		}
		llpt.setMargins(DensityUtil.dpToPx(activity, 20), 0,
				DensityUtil.dpToPx(activity, 20), 0);
		llt1.setLayoutParams(llpt);
		
		// llt1 里面子LinearLayout
		String leftDrawable = "back1.png";
		String rightDrawable = "btn_question.png";
		// 标题栏
		TitleBarBuilder dialogTitle = new TitleBarBuilder()
				.setTitle(StringResources.getString(activity,
						"retrieve_password")).setLeftDrawable(leftDrawable)
				.setRightDrawable(rightDrawable)
				.setListener(new TitleBarListener() {

					@Override
					public void onRightClick() {
						// A 9-character random string is appended to a fixed prefix; the result is
						// logged and passed, with a fixed second argument, to
						// DialogHelper.showServiceDialog.
						String randomNumber = RandomStringUtil.generateRandomString(9);
						DebugLog.log("游客"+randomNumber);
						
						DialogHelper.showServiceDialog(activity, "游客"+randomNumber, "acmegames");
					}

					@Override
					public void onLeftClick() {
						// Dismisses first and then opens the dialog chosen by state; any value
						// other than 1 or 2 simply closes this one.
						dismiss();
						if(RetrievePasswordDialog.state == 1){
							DialogHelper.showChannelDialog(activity);
						}else if(RetrievePasswordDialog.state == 2){
							DialogHelper.showSettingDialog(activity);
						}
					}
				});
		RelativeLayout topBar = dialogTitle.build(activity, resources, true,
				true);
		
		LinearLayout input = new LinearLayout(activity);
		input.setPadding(0, 20, 0, 25);
		input.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Input weight 4 against the button bar's weight 1 splits the card's leftover height 4:1
		// between them.
		inputParams.weight = 4;
		inputParams.gravity = Gravity.CENTER;
		inputParams.height = DensityUtil.dpToPx(activity, 10);
		inputParams.width = DensityUtil.dpToPx(activity, 200);
		// 提示文字栏
		LinearLayout messageLayout = new LinearLayout(activity);
		messageLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		messageLayoutParams.setMargins(0, 0, 0, 0);
		messageLayoutParams.gravity = Gravity.CENTER;
		messageLayoutParams.weight = 1;
		messageLayoutParams.height = DensityUtil.dpToPx(activity, 60);
		messageLayout.setLayoutParams(messageLayoutParams);
		TextView inputTipsTv = new TextView(activity);
		inputTipsTv.setTextSize(15);
		inputTipsTv.setText(StringResources.getString(activity,
				"input_account_tips"));
		inputTipsTv.setTextColor(Color.parseColor("#868686"));
		LinearLayout.LayoutParams inputTipsTvParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		inputTipsTvParams.setMargins(
				DensityUtil.dpToPx(activity, 10), 0, 0, 0);
		inputTipsTvParams.width = DensityUtil.dpToPx(
				activity, 280);
		inputTipsTv.setLayoutParams(inputTipsTvParams);

		messageLayout.addView(inputTipsTv);

		accountInput = new EditText(activity);
		accountInput.setPadding(10, 6, 10, 6);
		accountInput.setHint(StringResources.getString(activity,
				"mg_login_account"));

		accountInput.setTextSize(16);
		accountInput.setSingleLine();
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set first;
		// here the icon spans from (1,1) to 30dp square.
		Drawable left2 = resources.loadDrawable("user1.png");
		left2.setBounds(1, 1, DensityUtil.dpToPx(activity, 30),
				DensityUtil.dpToPx(activity, 30));
		accountInput.setCompoundDrawables(left2, null, null, null);// 设置左图标
		accountInput.setBackground(resources.loadDrawable("line.png"));
		LinearLayout.LayoutParams editTextUserNameParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		editTextUserNameParams.setMargins(0,
				10, 0, 21);
		editTextUserNameParams.gravity = Gravity.CENTER;
		editTextUserNameParams.weight = 1;
		editTextUserNameParams.height = DensityUtil.dpToPx(activity, 40);
		editTextUserNameParams.width = DensityUtil
				.dpToPx(activity, 300);
		accountInput.setLayoutParams(editTextUserNameParams);
		
		input.addView(messageLayout);
		input.addView(accountInput);

		LinearLayout buttonBar = new LinearLayout(activity);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		buttonBarParams.setMargins(70, 20, 70, 10);
		buttonBarParams.weight = 1;
		buttonBarParams.gravity = Gravity.CENTER;
		buttonBarParams.height = DensityUtil.dpToPx(activity, 40);
		buttonBarParams.width = DensityUtil.dpToPx(activity, 300);
		buttonBar.setLayoutParams(buttonBarParams);
		submitButton = new Button(activity);
		submitButton.setPadding(3, 3, 3, 3);
		submitButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonSignInParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonSignInParams.setMargins(0, 0, 0, 0);
		buttonSignInParams.height = DensityUtil.dpToPx(activity, 40);
		buttonSignInParams.width = DensityUtil.dpToPx(activity, 300);
		buttonSignInParams.gravity = Gravity.CENTER;
		submitButton.setLayoutParams(buttonSignInParams);
		submitButton.setBackground(resources.loadDrawable("bottom5.png"));
		// Only the last setTextColor call, after setText, counts, so the label is drawn in white.
		submitButton.setTextColor(Color.parseColor("#F8F8F8"));
		submitButton.setTextColor(Color.parseColor("#F8F8F8"));
		submitButton.setText(StringResources.getString(activity,
				"forget_password_submit"));
		submitButton.setTextColor(Color.parseColor("#FFFFFF"));
		submitButton.setTextSize(20);
		submitButton.setAllCaps(false);

		buttonBar.addView(submitButton);

		llt1.addView(topBar);
		llt1.addView(input);
		llt1.addView(buttonBar);
		// llt1 里面子LinearLayout结束
		ll.addView(llt1);
		// 按钮监听
		submitButton.setOnClickListener(submitClickListener);
		// Loads userName as soon as the views exist.
		validateUserName();
	}

	/** 提交按钮点击事件 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			submitRetrievePassword();
		}
	};

	/** 设置提交找回密码监听回调 */
	public void setRetrievePasswordListener(
			RetrievePasswordListener retrievePasswordListener) {
		this.retrievePasswordListener = retrievePasswordListener;
	}

	/** 提交找回密码请求 (submit) */
	public void submitRetrievePassword() {
		// userName is refreshed here, but the listener receives the EditText text, not the stored
		// value.
		loadUserName();

		// 回调处理
		retrievePasswordListener.onRePassword(accountInput.getText()
					.toString());
		
	}
	public void validateUserName(){
		loadUserName();
		if(userName.equals("0")){
		}
	}

	
	//取出userName
	public void loadUserName(){
		// Reads the private preferences file named by the string as written; the same name must be
		// used wherever this key is saved.
		SharedPreferences config = activity.getSharedPreferences( "menber", Context.MODE_PRIVATE);
		if (config != null) {
			// A missing key returns "0", matching the field's initial value.
			userName = config.getString("userNameCode", "0").toString();
		}
		
	}
}
