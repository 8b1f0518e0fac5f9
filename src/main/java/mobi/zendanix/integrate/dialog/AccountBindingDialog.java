/*
 * Shows a full-screen form for binding the current session to a named account. It takes a username
 * and a password and submits them through `LoginManager2.bindAccount`, together with the
 * `DeviceInfo` and `UserInfo` the caller supplies through setters. `getInstance` keeps one dialog
 * per Activity. Dialog creation builds the window and the view tree, then pre-fills the fields
 * from a random string. Each later `show` empties both fields. Submission refuses empty input and
 * reports it with a toast.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mobi.zendanix.integrate.listener.ZendanixBundleListener;
import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.api.LoginManager2;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.widget.TitleBarBuilder;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DeviceInfo;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.RandomStringUtil;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

public class AccountBindingDialog extends BaseDialog {

	private Activity activity;
	private ResourceLoader resourceHelper;
	private EditText usernameField;
	private EditText passwordField;
	private Button signUpButton;
	int screenWidth;
	int screenHeight;

	/**
	 * Neither of these listeners is called anywhere in this class; submission goes straight to
	 * `LoginManager2`.
	 */
	private ZendanixBundleListener zendanixBundleListener;
	private GameSDKLoginListener loginListener;

	public void setZendanixBundleListener(
			ZendanixBundleListener zendanixBundleListener) {
		this.zendanixBundleListener = zendanixBundleListener;
	}

	public void setLoginListener(GameSDKLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	private AccountBindingDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * Public, unlike the constructor, so callers can reach the current dialog directly;
	 * `getInstance` replaces it whenever a different Activity is passed.
	 */
	public static AccountBindingDialog instance;

	public static AccountBindingDialog getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new AccountBindingDialog(activity);
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureWindow();
		buildContent();
		// The same 8-character random string feeds both fields, and the username gets a "G"
		// prefix, e.g. "ab12cd34" gives username "Gab12cd34" and password "ab12cd34".
		String username = generateRandomUsername();
		usernameField.setText("G" + username);
		passwordField.setText(username);
	}

	private void configureWindow() {
		Window dialogWindow = this.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		// Must come before `buildContent` calls `setContentView`, because window features cannot
		// be requested once content exists.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// A plain assignment, so the dialog window keeps only the fullscreen flag and loses any
		// flags it had by default.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * Both stay null unless `setUserInfo` and `setDeviceInfo` are called before submitting, and
	 * they are passed to `bindAccount` as they are.
	 */
	private UserInfo userInfo;
	private DeviceInfo deviceInfo;

	private void buildContent() {
		resourceHelper = new ResourceLoader(activity);
		generateRandomUsername();
		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(
				screenWidth, screenHeight);
		RelativeLayout ll = new RelativeLayout(activity);
		ll.setBackgroundColor(Color.parseColor("#000000"));
		ll.getBackground().setAlpha(255);
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		llp.gravity = Gravity.CENTER;
		ll.setLayoutParams(llp);
		LinearLayout llt1 = new LinearLayout(activity);
		llt1.setBackground(resourceHelper.loadDrawable("bg.png"));
		llt1.setOrientation(LinearLayout.VERTICAL);
		llt1.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
		llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Landscape uses a 290dp-tall panel and all other values 344dp; the width is 320dp either
		// way.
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
		// The root becomes the content view while still empty; children added further down show up
		// because the same layout object is filled in afterwards.
		setContentView(ll, llContentParams);
		String leftDrawable = "back1.png";
		String rightDrawable = "zendanix_close.png";

		TitleBarBuilder dialogTitle = new TitleBarBuilder()
				.setTitle(StringResources.getString(activity,
						"account_binding_title"))
						.setLeftDrawable(leftDrawable)
						.setRightDrawable(rightDrawable)
						.setListener(new TitleBarListener() {
							
							@Override
							public void onLeftClick() {
								// The back arrow closes this dialog and also has `DialogHelper`
								// close the account dialog for this Activity, whereas the close
								// icon only closes this one.
								dismiss();
								DialogHelper.dismissAccountDialog(activity);
							}

							@Override
							public void onRightClick() {
								dismiss();
							}

						});

		RelativeLayout topBar = dialogTitle.build(activity, this.resourceHelper, true,
				true);

		TextView tips = new TextView(activity);
		tips.setText(StringResources.getString(activity,
				"account_binding_mg_tips"));
		tips.setTextColor(Color.GRAY);
		LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tipsParams.setMargins(DensityUtil.dip2px(activity, 14),
				DensityUtil.dip2px(activity, 10), DensityUtil.dip2px(activity, 14),
				0);
		tips.setLayoutParams(tipsParams);
		LinearLayout input = new LinearLayout(activity);
		input.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		inputParams.gravity = Gravity.CENTER;
		inputParams.height = DensityUtil.dip2px(activity, 10);
		inputParams.width = DensityUtil.dip2px(activity, 200);
		usernameField = new EditText(activity);
		usernameField.setPadding(10, 6, 10, 6);
		usernameField.setHint(StringResources.getString(activity,
				"mg_bundle_username"));
		usernameField.setTextSize(16);
		Drawable username = resourceHelper.loadDrawable("user1.png");
		// Compound drawables are drawn only with explicit bounds, so the icon is given a square of
		// 30dp per side before it is attached.
		username.setBounds(1, 1, DensityUtil.dip2px(activity, 30),
				DensityUtil.dip2px(activity, 30));
		usernameField.setCompoundDrawables(username, null, null, null);
		usernameField.setBackground(resourceHelper.loadDrawable("line.png"));
		LinearLayout.LayoutParams editTextUserNameParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		editTextUserNameParams.setMargins(0, 10, 0, 25);
		editTextUserNameParams.gravity = Gravity.CENTER;
		editTextUserNameParams.weight = 1;
		editTextUserNameParams.height = DensityUtil.dip2px(activity,
				40);
		editTextUserNameParams.width = DensityUtil.dip2px(activity, 300);// 300
		usernameField.setLayoutParams(editTextUserNameParams);
		passwordField = new EditText(activity);
		passwordField.setPadding(10, 6, 10, 6);
		passwordField.setHint(StringResources.getString(activity,
				"mg_bundle_password"));
		// Combining the text class with the password variation masks the typed characters.
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordField.setTextSize(16);
		Drawable password = resourceHelper.loadDrawable("lock.png");
		password.setBounds(1, 1, DensityUtil.dip2px(activity, 30),
				DensityUtil.dip2px(activity, 30));
		passwordField.setCompoundDrawables(password, null, null, null);
		passwordField.setBackground(resourceHelper.loadDrawable("line.png"));
		LinearLayout.LayoutParams editTextPasswordParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		editTextPasswordParams.setMargins(0, 10, 0, 25); // 定位输入框位置
		editTextPasswordParams.gravity = Gravity.CENTER;
		editTextPasswordParams.weight = 1;
		editTextPasswordParams.height = DensityUtil.dip2px(activity,
				40);
		editTextPasswordParams.width = DensityUtil.dip2px(activity, 300);
		passwordField.setLayoutParams(editTextUserNameParams);
		LinearLayout buttonBar = new LinearLayout(activity);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		buttonBarParams.setMargins(DensityUtil.dip2px(activity, 14),
				DensityUtil.dip2px(activity, 14), DensityUtil.dip2px(activity, 14),
				DensityUtil.dip2px(activity, 10));
		buttonBarParams.gravity = Gravity.CENTER;
		buttonBarParams.height = DensityUtil.dip2px(activity,
				40);
		buttonBar.setLayoutParams(buttonBarParams);
		signUpButton = new Button(activity);
		signUpButton.setPadding(3, 3, 3, 3);
		signUpButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonSignUpParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(activity, 44));
		buttonSignUpParams.setMargins(DensityUtil.dip2px(activity, 16), 0,
				DensityUtil.dip2px(activity, 16), 0);
		signUpButton.setLayoutParams(buttonSignUpParams);
		signUpButton.setBackground(resourceHelper
				.loadDrawable("bottom5.png"));
		signUpButton.setText(StringResources.getString(activity,
				"forget_password_submit"));
		signUpButton.setTextColor(Color.parseColor("#FFFFFF"));
		signUpButton.setTextSize(20);
		signUpButton.setAllCaps(false);
		buttonBar.addView(signUpButton);
		input.addView(usernameField);
		input.addView(passwordField);
		input.addView(buttonBar);
		// Children stack vertically in add order: the title bar, then the tip text, then the two
		// fields with the submit button below them.
		llt1.addView(topBar);
		llt1.addView(tips);
		llt1.addView(input);
		ll.addView(llt1);
		signUpButton.setOnClickListener(signUpClickListener);
		// Typing in the username field is restricted to the characters of the "restrictions"
		// string resource; text set in code, such as the generated name, is not filtered by this
		// listener.
		usernameField.setKeyListener(new DigitsKeyListener() {

			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			@Override
			protected char[] getAcceptedChars() {
				return StringResources.getString(activity, "restrictions")
						.toCharArray();
			}
		});
	}

	/**
	 * Static and without side effects, so calling it without using the result changes nothing.
	 */
	public static String generateRandomUsername() {
		return RandomStringUtil.generateRandomString(8);
	}

	private View.OnClickListener signUpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks are made in order and only the first failure is reported: an empty username
			// shows one toast, and the password is checked only when a username is present. Text
			// made only of spaces counts as non-empty.
			if (usernameField.getEditableText().toString().equals("")) {
				// Click handlers already run on the UI thread, where `runOnUiThread` executes the
				// toast immediately.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								activity,
								StringResources.getString(activity,
										"account_unable_blank"),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else if (passwordField.getEditableText().toString().equals("")) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								activity,
								StringResources.getString(activity,
										"password_unable_blank"),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				// Both values are read again here and wrapped in a `Member`; the account created
				// by the bind call is then handled by `LoginManager2` and not by this dialog.
				String account = usernameField.getEditableText().toString();
				String password = passwordField.getEditableText().toString();
				LoginManager2.getInstance().bindAccount(activity, new Member(account, password), deviceInfo, userInfo);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back only dismisses; unlike the title bar's left button it does not notify
		// `DialogHelper`.
		dismiss();
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	@Override
	public void show() {
		// `super.show()` comes first because the first showing runs `onCreate`, which creates the
		// fields; touching them before this would fail with a null field on the first call.
		super.show();
		generateRandomUsername();
		// Both fields are cleared after the dialog is on screen, so every showing starts with
		// empty inputs.
		usernameField.setText("");
		passwordField.setText("");
	}
}
