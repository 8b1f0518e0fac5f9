/*
 * Builds a full-screen login dialog entirely in code: a dimmed backdrop holding a centred card
 * with a title bar, account and password fields, a sign-in button, "register" and "forgot
 * password" links, and buttons for Google, Facebook and a generated guest account. getInstance
 * keeps one shared dialog per Activity. The constructor installs back-key handling, and onCreate
 * runs configureWindow and then buildView, which wires every listener and fills the fields through
 * initView. Clicks are recorded, reported through EventReporter, and then passed to whichever
 * listener the caller set. Saved credentials live in two SharedPreferences files, "menber"
 * (userNameCode/passwordCode) and "config" (UN/PW), and show() reloads the "menber" values every
 * time the dialog appears.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.integrate.adapter.AccountAdapter;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.listener.FacebookLoginListener;
import mobi.zendanix.integrate.listener.GoogleLoginListener;
import mobi.zendanix.integrate.listener.MemberLoginListener;
import mobi.zendanix.integrate.listener.NewUserSignUpListener;
import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.object.AccountInfo;
import mobi.zendanix.integrate.util.AccountManager;
import mobi.zendanix.integrate.util.ClickLogger;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.EventReporter;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.RandomStringUtil;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;
import mobi.zendanix.integrate.widget.TitleBarBuilder;

/**
 * A click whose listener has not been set does nothing, except the back key, which calls
 * gameLoginListener directly, so that listener must be set before the dialog is shown.
 */
public class LoginDialog3 extends Dialog{

	/**
	 * getInstance compares this by reference to decide whether to reuse the dialog. Resources,
	 * preferences and follow-up dialogs are all opened through it.
	 */
	public Activity activity;

	/**
	 * There is one static slot for all callers. A request from a different Activity overwrites it,
	 * and nothing here dismisses the dialog it held before.
	 */
	protected static LoginDialog3 instance;
	/**
	 * Filled only by loadFacebookPreferences and null until then, so loginWithFacebook loads them
	 * before reading them.
	 */
	String savedUserName ;
	String savedPassword ;
	/**
	 * These start empty, and getString also defaults to empty, so the equals("") checks in
	 * initView never see null.
	 */
	String cachedUserName = "";
	String cachedPassword = "";

	/**
	 * Each listener stays null until its setter runs. The click paths check for null and quietly
	 * skip the call.
	 */
	private GameSDKLoginListener gameLoginListener;
	private FacebookLoginListener facebookLoginListener;
	private GoogleLoginListener googleLoginListener;

	public void setGameLoginListener(GameSDKLoginListener gameLoginListner) {
		this.gameLoginListener = gameLoginListner;
	}

	public void setFacebookLoginListener(FacebookLoginListener facebookLoginListenter) {
		this.facebookLoginListener = facebookLoginListenter;
	}

	public void setGoogleLoginListener(GoogleLoginListener googleLoginListenter) {
		this.googleLoginListener = googleLoginListenter;
	}

	public NewUserSignUpListener getSignUpListener() {
		return signUpListener;
	}

	public void setSignUpListener(NewUserSignUpListener signUpListenter) {
		this.signUpListener = signUpListenter;
	}

	private NewUserSignUpListener signUpListener;

	/**
	 * Example: two calls with Activity A return the same object. A later call with Activity B
	 * builds a new dialog, and a call with A after that builds yet another one, because only the
	 * last Activity is remembered.
	 */
	public static LoginDialog3  getInstance(Activity activity){
		if (instance == null || instance.activity != activity) {
			instance = new LoginDialog3(activity);
		}
		return instance;
	}

	/**
	 * The dialog is made non-cancelable, so the framework does not close it on back; the key
	 * listener below closes it and reports the cancel itself.
	 */
	private LoginDialog3(Activity activity) {
		super(activity);
		LocaleHelper.applySystemLanguage(activity);

		this.activity = activity;
		setCancelable(false);
		setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				// This runs on any back-key event. It closes the dialog and tells
				// gameLoginListener the login was cancelled. Returning false leaves the event
				// unconsumed.
				if(keyCode == KeyEvent.KEYCODE_BACK){ // 监听按键
					LoginDialog3.this.dismiss();
					gameLoginListener.onLoginCancel();
				}
				return false;
			}
		});
	}

	/**
	 * onCreate first runs when show() is first called, which may be long after construction, so
	 * the system language is applied again before any text is loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LocaleHelper.applySystemLanguage(activity);

		// configureWindow must come first. requestFeature has to be called before setContentView,
		// which buildView calls, or Android throws.
		configureWindow();
		buildView();
	}

	/**
	 * 透明度和显示位置
	 */
	private void configureWindow() {
		// The window fills the screen and has a transparent background and no title bar, so only
		// the views built in buildView are visible.
		Window dialogWindow = getWindow();


		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

		// 写代码实现全屏效果
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Assigning instead of OR-ing replaces every flag already on the window, leaving only
		// FLAG_FULLSCREEN. The dark backdrop comes from buildView's root layout instead.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = (0);//x坐标
		lp.y = (0); //y坐标
		dialogWindow.setAttributes(lp);
		this.setCanceledOnTouchOutside(false);
	}
	/**
	 * Created in buildView and used again in show() and the password toggle, so those run only
	 * after onCreate.
	 */
	ResourceLoader drawableLoader;

	EditText accountInput;
	EditText passwordInput;

	ImageView passwordToggleIcon;

	/**
	 * Read once in buildView and used as the root content size. They are not refreshed if the
	 * display size later changes.
	 */
	int screenWidth;
	int screenHeight;

	private void buildView() {
		// Resets the static toggle to 0 each time the view is built. passwordToggleListener then
		// flips it between 0 and 1, and getChooseState exposes it to other code.
		Constants.choose = 0;

		drawableLoader = new ResourceLoader(activity);

		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(
				screenWidth,
				screenHeight);
		RelativeLayout ll = new RelativeLayout(activity);
		// Alpha 100 of 255 makes the black layer about 39% opaque, so the game stays faintly
		// visible behind the card.
		ll.setBackgroundColor(Color.parseColor("#000000"));
		ll.getBackground().setAlpha(100);
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		llp.gravity = Gravity.CENTER;
		ll.setLayoutParams(llp);
		setContentView(ll, llContentParams);


		LinearLayout llt1 = new LinearLayout(activity);
			llt1.setBackground(drawableLoader.loadDrawable("bg.png"));
		llt1.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		llpt.addRule(RelativeLayout.CENTER_VERTICAL);
		llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llt1.setGravity(Gravity.CENTER_HORIZONTAL);
		// Both orientations use a 320 dp wide card. Portrait is 344 dp tall and landscape 290 dp,
		// a difference of 54 dp that the larger portrait margins and heights below take up.
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			llpt.height = DensityUtil.dip2px(activity, 290);
			llpt.width = DensityUtil.dip2px(activity, 320);
		} else {
			llpt.height = DensityUtil.dip2px(activity, 344);
			llpt.width = DensityUtil.dip2px(activity, 320);
		}

		llpt.setMargins(DensityUtil.dip2px(activity, 20), 0,
				DensityUtil.dip2px(activity, 20), 0);
		llt1.setLayoutParams(llpt);
		String rightDrawable = "btn_question.png";

		// TitleBarBuilder initialization
		TitleBarBuilder dialogTitle = new TitleBarBuilder()
				.setTitle(StringResources.getString(activity, "mg_login_title"))
				.setRightDrawable(rightDrawable).setListener(new TitleBarListener() {
					@Override
					public void onRightClick() {
						// Opens the service dialog with a label made of the prefix and 9 random
						// characters. A new label is generated on every tap.
						String num = RandomStringUtil.generateRandomString(9);
						DebugLog.log("游客" + num);
						DialogHelper
								.showServiceDialog(activity, "游客" + num,
										"examplevendor");
					}

					@Override
					public void onLeftClick() {

					}
				});

		RelativeLayout topBar = dialogTitle.build(activity, drawableLoader,
				false, true);

		LinearLayout input = new LinearLayout(activity);
		input.setPadding(0, 0, 0, 0);
		input.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp2.setMargins(DensityUtil.dip2px(activity, 26),
				DensityUtil.dip2px(activity, 18),
				DensityUtil.dip2px(activity, 26), 0);
		input.setLayoutParams(llp2);

		accountInput = new EditText(activity);
		accountInput.setPadding(DensityUtil.dip2px(activity, 14),
				DensityUtil.dip2px(activity, 2),
				DensityUtil.dip2px(activity, 10),
				DensityUtil.dip2px(activity, 2));
		Drawable leftImage = drawableLoader.loadDrawable("zendanix_id.png");
		leftImage.setBounds(0, 0, DensityUtil.dip2px(activity, 14), DensityUtil.dip2px(activity, 18));
		accountInput.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 4));
		Drawable rightImage = drawableLoader.loadDrawable("xiala.png");


		// The arrow spans 2 to 20 dp across, so it is 18 dp wide. accountDropdownTouchListener
		// uses this width to find the tap zone that opens the account list.
		rightImage.setBounds(DensityUtil.dip2px(activity, 2), DensityUtil.dip2px(activity, 2),DensityUtil.dip2px(activity, 20),DensityUtil.dip2px(activity, 10));
		accountInput
				.setCompoundDrawables(leftImage, null, rightImage,
						null); // 设置左右图标
		accountInput.setHint(StringResources.getString(activity, "mg_login_account"));
		accountInput.setTextSize(DensityUtil.dip2px(activity, 4));

		// A 10 px radius with a stroke width of 0 gives a filled grey box with no visible border.
		// The stroke colour is passed but has no effect at that width.
		accountInput.setBackground(createRoundedBackground(
				10,
				Color.parseColor("#e5e5e5"),
				Color.parseColor("#e5e5e5"), true, 0));

		LinearLayout.LayoutParams editTextUserNameParams;
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			editTextUserNameParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(activity, 40));
		} else {
			editTextUserNameParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(activity, 44));
		}
		editTextUserNameParams.setMargins(0, DensityUtil.dip2px(activity, 4), 0, DensityUtil.dip2px(activity, 10));
		editTextUserNameParams.gravity = Gravity.CENTER;
		accountInput.setLayoutParams(editTextUserNameParams);
		// Anchored under the account field. The adapter built here holds the accounts stored at
		// build time; show() replaces it so accounts saved later also appear.
		accountPopup = new ListPopupWindow(activity);
		accountPopup.setAdapter(new AccountAdapter(activity, AccountManager.getAccountList(activity)));
		accountPopup.setAnchorView(accountInput);
		accountPopup.setModal(true);
		accountPopup.setBackgroundDrawable(drawableLoader.loadDrawable("bg.png"));
		accountPopup.setHeight(DensityUtil.dip2px(activity, 160));

		passwordInput = new EditText(activity);
		passwordInput.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 4));
		passwordInput.setPadding(DensityUtil.dip2px(activity, 14), DensityUtil.dip2px(activity, 2),
				DensityUtil.dip2px(activity, 4), DensityUtil.dip2px(activity, 2));
		passwordInput.setHint(StringResources.getString(activity,
				"mg_login_password"));
		passwordInput.setTextSize(DensityUtil.dip2px(activity, 4));
		// The password variation masks the typed characters.
		passwordInput
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The leftImage variable is reused for the password icon. Only a left drawable is set, so
		// this field has no dropdown zone.
		leftImage = drawableLoader.loadDrawable("zendanix_password.png");
		leftImage.setBounds(0, 0, DensityUtil.dip2px(activity, 14), DensityUtil.dip2px(activity, 18));
		passwordInput.setCompoundDrawables(leftImage, null, null, null);
		passwordInput.setBackground(createRoundedBackground(
				10,
				Color.parseColor("#e5e5e5"),
				Color.parseColor("#e5e5e5"), true, 0));
		LinearLayout.LayoutParams editTextPassWordParams;
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			editTextPassWordParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(activity, 40));
			editTextPassWordParams.setMargins(0, DensityUtil.dip2px(activity, 4), 0, DensityUtil.dip2px(activity, 6));
		} else {
			editTextPassWordParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(activity, 44));
			editTextPassWordParams.setMargins(0, DensityUtil.dip2px(activity, 4), 0, DensityUtil.dip2px(activity, 10));
		}
		editTextPassWordParams.gravity = Gravity.CENTER;
		passwordInput.setLayoutParams(editTextPassWordParams);
		// The order of addView sets the vertical order: account field above password field.
		input.addView(accountInput);
		input.addView(passwordInput);

		signInButton = new Button(activity);
		signInButton.setPadding(0, 0, 0, 0);
		signInButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonSignInParams;
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			buttonSignInParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(activity, 36));
			buttonSignInParams.setMargins(
					DensityUtil.dip2px(activity, 26),
					DensityUtil.dip2px(activity, 10),
					DensityUtil.dip2px(activity, 26), 0);
		} else {
			buttonSignInParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(activity, 44));
			buttonSignInParams.setMargins(
					DensityUtil.dip2px(activity, 26),
					DensityUtil.dip2px(activity, 16),
					DensityUtil.dip2px(activity, 26), 0);
		}
		signInButton.setLayoutParams(buttonSignInParams);

		// The stroke is 10 px in the same orange as the fill, so it blends into the button and
		// only enlarges the coloured area.
		signInButton.setBackground(createRoundedBackground(
				10,
				Color.parseColor("#FFA424"),
				Color.parseColor("#FFA424"),
				true, 10));

		signInButton.setText(StringResources.getString(activity,
				"mg_login_sign_in"));
		signInButton.setTextColor(Color.parseColor("#FFFFFF"));
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			signInButton.setTextSize(DensityUtil.dip2px(activity, 5));
		} else {
			signInButton.setTextSize(DensityUtil.dip2px(activity, 6));
		}
		signInButton.setAllCaps(false);


		// A row with "forgot password" pinned left and "register" pinned right through
		// ALIGN_PARENT rules.
		RelativeLayout buttonMessage = new RelativeLayout(activity);
		LinearLayout.LayoutParams buttonMessageParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The MATCH_PARENT values from the constructor are replaced at once, so the row is sized
		// by its content.
		buttonMessageParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		buttonMessageParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			buttonMessageParam.setMargins(
					DensityUtil.dip2px(activity, 26),
					DensityUtil.dip2px(activity, 8),
					DensityUtil.dip2px(activity, 26), 0);
		} else {
			buttonMessageParam.setMargins(
					DensityUtil.dip2px(activity, 26),
					DensityUtil.dip2px(activity, 12),
					DensityUtil.dip2px(activity, 26), 0);

		}
		buttonMessage.setLayoutParams(buttonMessageParam);

		TextView registerTv = new TextView(activity);
		registerTv.setText(StringResources.getString(activity, "mg_login_register"));
		registerTv.setTextColor(Color.parseColor("#858585"));
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			registerTv.setTextSize(DensityUtil.dip2px(activity, 4));
		} else {
			registerTv.setTextSize(DensityUtil.dip2px(activity, 5));
		}
		RelativeLayout.LayoutParams registerTvParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		registerTvParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		registerTv.setLayoutParams(registerTvParam);

		TextView forgotPassword = new TextView(activity);
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			forgotPassword.setTextSize(DensityUtil.dip2px(activity, 4));
		} else {
			forgotPassword.setTextSize(DensityUtil.dip2px(activity, 5));
		}
		forgotPassword.setTextColor(Color.GRAY);
		forgotPassword.setText(StringResources.getString(activity,
				"mg_login_forget_password"));

		RelativeLayout.LayoutParams forgotPasswordParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		forgotPasswordParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		forgotPassword.setLayoutParams(forgotPasswordParam);

		buttonMessage.addView(registerTv);
		buttonMessage.addView(forgotPassword);

		// A divider row: two lines with width 0 and weight 1 share the space left over after the
		// centre text, so the text always sits in the middle. The lines are 0.5 dp thick.
		LinearLayout visitorLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams visitorLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			visitorLayoutParams.setMargins(DensityUtil.dip2px(activity, 26),
					DensityUtil.dip2px(activity, 6),
					DensityUtil.dip2px(activity, 26),
					0);
		} else {
			visitorLayoutParams.setMargins(DensityUtil.dip2px(activity, 26),
					DensityUtil.dip2px(activity, 10),
					DensityUtil.dip2px(activity, 26),
					0);

		}
		visitorLayout.setLayoutParams(visitorLayoutParams);

		View leftSlide = new View(activity);
		leftSlide.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams leftSlideParams = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(activity, 0.5f),1);
		leftSlideParams.gravity = Gravity.CENTER_VERTICAL;
		leftSlide.setLayoutParams(leftSlideParams);

		TextView visitorText = new TextView(activity);
		visitorText.setTextColor(Color.GRAY);
		visitorText.setTextSize(DensityUtil.dip2px(activity, 4));
		visitorText.setText(StringResources.getString(activity,"default_login_other"));

		LinearLayout.LayoutParams visitorTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		visitorTextParams.setMargins(DensityUtil.dip2px(activity, 6),0,DensityUtil.dip2px(activity, 6),0);
		visitorText.setGravity(4);

		visitorText.setLayoutParams(visitorTextParams);

		View rightSlide = new View(activity);
		rightSlide.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams rightSlideParams = new LinearLayout.LayoutParams(0,DensityUtil.dip2px(activity, 0.5f),1);
		rightSlideParams.gravity = Gravity.CENTER_VERTICAL;
		rightSlide.setLayoutParams(rightSlideParams);

		visitorLayout.addView(leftSlide);
		visitorLayout.addView(visitorText);
		visitorLayout.addView(rightSlide);


		// A RelativeLayout with Google pinned left, Facebook also pinned left but pushed 36 dp in,
		// and the guest box pinned right.
		RelativeLayout otherLoginLayout = new RelativeLayout(activity);
		LinearLayout.LayoutParams otherLoginLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		otherLoginLayoutParam.setMargins(DensityUtil.dip2px(activity, 26),0, DensityUtil.dip2px(activity, 26),0);
		otherLoginLayout.setLayoutParams(otherLoginLayoutParam);

		// Facebook 圖標
		Button btnFacebook = new Button(activity);
		// Facebook's 36 dp left margin sits past Google's width. That leaves a 10 dp gap in
		// landscape (36 − 26) and a 6 dp gap in portrait (36 − 30).
		RelativeLayout.LayoutParams btnFacebookParams;
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
			btnFacebookParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 36), DensityUtil.dip2px(activity, 26));
		}else {
			btnFacebookParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 30), DensityUtil.dip2px(activity, 30));
		}
		btnFacebookParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnFacebookParams.setMargins(DensityUtil.dip2px(activity, 36),0,0,0);
		btnFacebook.setLayoutParams(btnFacebookParams);
		btnFacebook.setBackground(drawableLoader.loadDrawable("zendanix_facebook.png"));

		// Google 圖標
		Button btnGoogle = new Button(activity);
		RelativeLayout.LayoutParams btnGoogleParams;
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
			btnGoogleParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 26), DensityUtil.dip2px(activity, 26));
		}else {
			btnGoogleParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 30), DensityUtil.dip2px(activity, 30));
		}
		btnGoogleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnGoogle.setLayoutParams(btnGoogleParams);
		btnGoogle.setBackground(drawableLoader.loadDrawable("zendanix_google.png"));

        // MG图标
		RelativeLayout mgLayout = new RelativeLayout(activity);
		// The guest box is 26 dp in landscape and 30 dp in portrait.
		RelativeLayout.LayoutParams mgLayoutParams;
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
			mgLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 26), DensityUtil.dip2px(activity, 26));
		}else {
			mgLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 30), DensityUtil.dip2px(activity, 30));
		}
		// The box gets a light fill and a 0.5 dp grey border. The 10 px corners are the same as
		// the other rounded backgrounds.
		mgLayout.setBackground(createRoundedBackground(
				10,
				Color.parseColor("#EBEBEB"),
				Color.GRAY, true, DensityUtil.dip2px(activity, 0.5f)));

		mgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mgLayout.setLayoutParams(mgLayoutParams);

		Button btnMg = new Button(activity);
		RelativeLayout.LayoutParams btnMgParams;
		// The icon is centred in its box. The inset is (26 − 14) / 2 = 6 dp per side in landscape
		// and (30 − 20) / 2 = 5 dp in portrait.
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
			btnMgParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 14), DensityUtil.dip2px(activity, 14));
		}else {
			btnMgParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 20));
		}
		btnMgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnMg.setLayoutParams(btnMgParams);
		btnMg.setBackground(drawableLoader.loadDrawable("zendanix_visitors2.png"));

		mgLayout.addView(btnMg);


		// Google is added before Facebook, so if the two ever overlap, Facebook is drawn on top.
		otherLoginLayout.addView(btnGoogle);
		otherLoginLayout.addView(btnFacebook);
		otherLoginLayout.addView(mgLayout);


		llt1.addView(topBar);
		llt1.addView(input);
		llt1.addView(signInButton);
		llt1.addView(buttonMessage);
		llt1.addView(visitorLayout);
		llt1.addView(otherLoginLayout);

		ll.addView(llt1);

		// The listener fields are set by field initializers, which run before the constructor
		// body, so they are never null by the time buildView attaches them.
		signInButton.setOnClickListener(signInClickListener);
		forgotPassword.setOnClickListener(forgotPasswordListener);
		accountInput.setOnTouchListener(accountDropdownTouchListener);
		accountPopup.setOnItemClickListener(accountItemClickListener);
		btnFacebook.setOnClickListener(facebookClickListener);
		btnGoogle.setOnClickListener(googleClickListener);
		// Tapping the register text closes this dialog and opens the channel-switch dialog. The
		// field contents are not saved on this path.
		registerTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginDialog3.this.dismiss();
				DialogHelper.showChannelSwitchDialog(activity);
			}
		});
		// setKeyListener also takes the field's input type from getInputType. Typed characters not
		// found in the "restrictions" string resource are dropped.
		accountInput.setKeyListener(new DigitsKeyListener() {

			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			@Override
			protected char[] getAcceptedChars() {
				return StringResources.getString(activity,
						"restrictions").toCharArray();
			}
		});
		btnMg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Event number 5. A guest account is generated here, not stored, and handed to
				// signUpListener with code 2. The name is "G" plus 8 random characters, 9 in
				// total.
				ClickLogger.record();
				// 埋点
				EventReporter
						.reportOnclick(activity,
								Constants.ZENDANIX_GAME_ID,
								Constants.ZENDANIX_PACKET_ID,
								5,// 事件编号
								System.currentTimeMillis(),// 时间
								Constants.SdkConfig.SDK_VERSION_NAME,// SDK版本号
								""// 备用字段
						);
				String username = generateRandomUsername();
				String password = NewUserSignUpDialog.generateRandomPassword();
				if (signUpListener != null) {
					signUpListener.onNewUserSignUp(new Member("G" + username, password), 2);
				}
			}
		});

		// Must run after both EditTexts exist, because it writes the saved values into them.
		initView();

	}

	/**
	 * Event number 2, then loginWithGoogle, which does nothing if no Google listener is set.
	 */
	private View.OnClickListener googleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ClickLogger.record();
			//埋点
			EventReporter.reportOnclick(activity,
					Constants.ZENDANIX_GAME_ID,
					Constants.ZENDANIX_PACKET_ID,
					2,// 事件编号
					System.currentTimeMillis(),// 时间
					Constants.SdkConfig.SDK_VERSION_NAME,// SDK版本号
					""//备用字段
			);
			loginWithGoogle();
		}
	};

	/**
	 * Event number 3. This path always passes state 1, so the Facebook listener receives a Guest
	 * with empty name and password.
	 */
	private View.OnClickListener facebookClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("clickListenerFaceBook", "clickListenerFaceBook");
			ClickLogger.record();
			//埋点
			EventReporter.reportOnclick(activity,
					Constants.ZENDANIX_GAME_ID,
					Constants.ZENDANIX_PACKET_ID,
					3,// 事件编号
					System.currentTimeMillis(),// 时间
					Constants.SdkConfig.SDK_VERSION_NAME,// SDK版本号
					""//备用字段
			);
			loginWithFacebook(1);
		}
	};

	/**
	 * Created in buildView and refilled in show(). The touch and item listeners below use it.
	 */
	private ListPopupWindow accountPopup;
	// 点击右侧下拉图标时弹出账号列表
	private View.OnTouchListener accountDropdownTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Opens the list only on ACTION_UP inside the right-hand zone: x ≥ field width − arrow
			// width − 20 px. Example: a 600 px field with a 36 px arrow opens on x ≥ 544. Other
			// touches return false, so the EditText still handles focus and the cursor.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP &&
					motionEvent.getX() >=
							view.getWidth() - ((EditText) view).getCompoundDrawables()[2].getBounds().width()
									- 20) {
				accountPopup.show();
				return true;
			}
			return false;
		}
	};

	/**
	 * Reloaded on every item click. Position i must match the list the adapter was built from, so
	 * AccountManager has to return the accounts in the same order and number.
	 */
	List<AccountInfo> accountList = new ArrayList<>();
	private AdapterView.OnItemClickListener accountItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			accountList = AccountManager.getAccountList(activity);
			Log.e("i.getAccounts()","datas.get(i).getAccounts() = " + accountList.get(i).getAccounts() );
			accountInput.setText(accountList.get(i).getAccounts());
			// The stored password goes through decryptPassword before it is shown, so the field
			// holds the readable value.
			passwordInput.setText(accountList.get(i).decryptPassword());
			accountPopup.dismiss();
		}
	};

	public void loginWithGoogle() {
		if (this.googleLoginListener != null) {
			this.googleLoginListener.onGoogleLogin();
		}
	}

	/**
	 * State 1 sends an empty Guest. State 2 sends the UN/PW values from "config", or
	 * onWrongSend(1) only when both are empty; if just one is empty, the login still goes ahead.
	 * Any other state sends nothing, though the preferences are still read.
	 */
	public void loginWithFacebook(int facebookState) {
		this.loadFacebookPreferences();
		if (this.facebookLoginListener != null) {
			if (facebookState == 1) {
				this.facebookLoginListener.onFacebookLogin(new Guest("", ""));
			} else if (facebookState == 2) {
				if (savedUserName.equals("") && savedPassword.equals("")) {
					this.facebookLoginListener.onWrongSend(1);
				} else {
					this.facebookLoginListener.onFacebookLogin(new Guest(savedUserName, savedPassword));
				}
			}
		}
	}

	Button unusedButton;
	Button signInButton;
	int unusedInt;
	private String unusedStrings[];


	private MemberLoginListener memberLoginListener;

	public void setMemberLoginListener(MemberLoginListener memberLoginListener) {
		this.memberLoginListener = memberLoginListener;
	}

	/**
	 * State 0 sends the current field text as a Member. States 1 and 2 send localized messages for
	 * a blank account or a blank password. Without a listener, every state does nothing.
	 */
	public void handleMemberLogin(int state) {
		if (memberLoginListener != null) {
			if (state == 0) {
				memberLoginListener.onMemberLogin(new Member(accountInput.getEditableText().toString(), passwordInput.getEditableText().toString()));
			} else if (state == 1) {
				memberLoginListener.onWrongSend(StringResources.getString(activity, "account_unable_blank"));
			} else if (state == 2) {
				memberLoginListener.onWrongSend(StringResources.getString(activity, "password_unable_blank"));
			}
		}
	}

	private View.OnClickListener signInClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The account text goes into the report before any check. The account is checked
			// before the password, so if both are empty only the account message is sent. The text
			// is not trimmed, so a field holding only spaces counts as filled.
			ClickLogger.record();
			//埋点
			EventReporter.reportOnclick(activity,
					Constants.ZENDANIX_GAME_ID,
					Constants.ZENDANIX_PACKET_ID,
					1,// 事件编号
					System.currentTimeMillis(),// 时间
					Constants.SdkConfig.SDK_VERSION_NAME,// SDK版本号
					accountInput.getEditableText().toString()//备用字段
			);
			// 檢查帳號密碼
			if (accountInput.getEditableText().toString().equals("")) {
				handleMemberLogin(1);
				return;
			}else if (passwordInput.getEditableText().toString().equals("")) {
				handleMemberLogin(2);
				return;
			}else {
				handleMemberLogin(0);
			}
		}
	};

	/**
	 * Closes this dialog and opens settings, then saves the current fields to "menber" so the next
	 * show() puts them back.
	 */
	private View.OnClickListener settingDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			LoginDialog3.this.dismiss();

			DialogHelper.showSettingDialog(activity);

			saveCredentials(activity, "menber", accountInput.getEditableText().toString(),
					passwordInput.getEditableText().toString(), 1);

		}
	};

	/**
	 * Same save-and-switch pattern as the settings listener, but it opens the channel-switch
	 * dialog.
	 */
	private View.OnClickListener channelSwitchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LoginDialog3.this.dismiss();

			DialogHelper.showChannelSwitchDialog(activity);

			saveCredentials(activity, "menber", accountInput.getEditableText().toString(),
					passwordInput.getEditableText().toString(), 1);

		}
	};

	/**
	 * Only the icon and the shared Constants.choose flag change here; the password field's input
	 * type stays as it is. Any value other than 0 or 1 matches neither branch, so the toggle
	 * stops.
	 */
	private View.OnClickListener passwordToggleListener = new View.OnClickListener() {
		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void onClick(View v) {
			if (Constants.choose == 0) {
				passwordToggleIcon.setBackground(drawableLoader.loadDrawable("fankuan.png"));
				Constants.choose = 1;
			} else if (Constants.choose == 1) {
				passwordToggleIcon.setBackground(drawableLoader.loadDrawable("fankuan_2.png"));
				Constants.choose = 0;
			}
		}
	};

	/**
	 * Opens the password-recovery dialog with mode 1, after saving the typed fields under the keys
	 * that show() reads back.
	 */
	private View.OnClickListener forgotPasswordListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			LoginDialog3.this.dismiss();
			DialogHelper.showBackPasswordDialog(activity, 1);

			saveCredentials(activity, "menber", accountInput.getEditableText().toString(),
					passwordInput.getEditableText().toString(), 1);

		}
	};

	/**
	 * A field is overwritten only when its saved value is non-empty, so empty preferences leave
	 * the hint showing.
	 */
	public void initView() {
		//  读取配置文件
		// 获取 menber 保存的记录
		loadMemberPreferences();

		if (!cachedUserName.equals("")) {
			accountInput.setText(cachedUserName);
		}
		if (!cachedPassword.equals("")) {
			passwordInput.setText(cachedPassword);
		}
		Log.e("initView","userNameCode = " + cachedUserName);
	}
	/**
	 * This only refreshes the cached strings. The fields change only when initView or show() runs
	 * next.
	 */
	public void refreshMemberPreferences() {
		loadMemberPreferences();
	}

	/**
	 * 加载配置文件
	 */
	public void loadMemberPreferences() {

		// Reads the same file and keys that saveCredentials writes with state 1. Missing keys give
		// empty strings.
		SharedPreferences config = activity.getSharedPreferences("menber",
				Activity.MODE_PRIVATE);

		if (config != null) {
			cachedUserName = config.getString("userNameCode", "").toString();
			cachedPassword = config.getString("passwordCode", "").toString();
			Log.e("getPreferencesValue","userNameCode = " + cachedUserName);
		}
	}
	/**
	 * Reads the keys that saveCredentials writes with state 0. The file name is "config", so a
	 * save targeting it must pass that name.
	 */
	public void loadFacebookPreferences() {
		SharedPreferences config = activity.getSharedPreferences("config", Context.MODE_PRIVATE);

		savedUserName = config.getString("UN", "").toString();

		savedPassword = config.getString("PW", "").toString();
	}

	/**
	 * Exposes the static toggle that buildView resets and passwordToggleListener flips. The value
	 * is shared by every dialog instance.
	 */
	public static int getChooseState() {
		return Constants.choose;
	}

	/**
	 * State 0 writes UN/PW, state 1 writes userNameCode/passwordCode, and any other state commits
	 * an unchanged editor. commit() writes synchronously on the calling thread, and its result is
	 * ignored.
	 */
	private void saveCredentials(Activity activity, String xml, String userName,
			String passWord, int state) {
		SharedPreferences sp = activity.getSharedPreferences(xml, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (state == 0) {
			editor.putString("UN", userName);
			editor.putString("PW", passWord);
		} else if (state == 1){
			editor.putString("userNameCode", userName);
			editor.putString("passwordCode", passWord);
		}
		editor.commit();
	}
	/**
	 * Eight random characters. The guest path adds "G" in front, giving a 9-character name.
	 */
	public static String generateRandomUsername() {
		return RandomStringUtil.generateRandomString(8);
	}

	/**
	 * super.show() has to come first. On the first show it triggers onCreate, which creates
	 * accountPopup, drawableLoader and both fields used below. After that, the popup gets a fresh
	 * account list, and the fields are set even to empty values, which clears them, unlike
	 * initView.
	 */
	@Override
	public void show() {
		super.show();
		accountPopup.setAdapter(new AccountAdapter(activity, AccountManager.getAccountList(activity)));
		accountPopup.setAnchorView(accountInput);
		accountPopup.setModal(true);
		accountPopup.setBackgroundDrawable(drawableLoader.loadDrawable("bg.png"));
		accountPopup.setHeight(DensityUtil.dip2px(activity, 160));
		loadMemberPreferences();
		accountInput.setText(cachedUserName);
		passwordInput.setText(cachedPassword);
	}

	/**
	 * The radius and stroke width are in pixels. If fillBackground is false, the fill is
	 * transparent and only the stroke shows.
	 */
	public GradientDrawable createRoundedBackground(int cornerRadius,  int fillColor, int strokeColor, boolean fillBackground, int strokeWidth) {
		// 设置圆角效果
		float[] radii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

		// 创建GradientDrawable对象
		GradientDrawable gradientDrawable = new GradientDrawable();
		// Eight values, an x and a y radius for each of the four corners, so all corners get the
		// same round.
		gradientDrawable.setCornerRadii(radii);

		// 设置背景填充和边框属性
		gradientDrawable.setColor(fillBackground ? fillColor : Color.TRANSPARENT);
		// A stroke width of 0 draws no visible border whatever strokeColor is.
		gradientDrawable.setStroke(strokeWidth, strokeColor);

		return gradientDrawable;
	}

}
