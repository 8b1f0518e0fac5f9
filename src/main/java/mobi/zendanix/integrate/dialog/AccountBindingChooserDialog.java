/*
 * Shows a full-screen dialog offering two ways to bind the current account, one through Google and
 * one through Facebook. `getInstance` keeps a single dialog per Activity. `onCreate` first
 * configures the window and then builds the whole view tree in code. Each button forwards to a
 * listener the caller must register beforehand. For the Facebook route, the username and password
 * saved in the "config" preferences are read at click time and passed on as a `Guest`.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mobi.zendanix.integrate.listener.FacebookBundleListener;
import mobi.zendanix.integrate.listener.GoogleBundleListener;
import mobi.zendanix.integrate.listener.LoginSuccessListener;
import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.widget.TitleBarBuilder;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

public class AccountBindingChooserDialog extends BaseDialog {

	private Activity activity;
	private ResourceLoader resourceHelper;
	private Button facebookButton;
	private Button googleButton;
	/**
	 * Set in `buildContent` from the default display and used only as the size of the root content
	 * view.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Filled by `loadSavedCredentials` immediately before the Facebook click handler wraps them in
	 * a `Guest`, so they are empty strings when nothing has been saved.
	 */
	private String savedUsername;
	private String savedPassword;
	
	/**
	 * None of these listeners is null-checked, so the matching setter must be called before the
	 * button that uses it can be clicked.
	 */
	private FacebookBundleListener facebookBundleListener;
	private GoogleBundleListener googleBundleListener;
	private LoginSuccessListener loginSuccessListener;

	public void setFacebookBundleListener(
			FacebookBundleListener facebookBundleListener) {
		this.facebookBundleListener = facebookBundleListener;
	}

	public void setGoogleBundleListener(
			GoogleBundleListener googleBundleListener) {
		this.googleBundleListener = googleBundleListener;
	}

	public void setLoginSuccessListener(
			LoginSuccessListener loginSuccessListener) {
		this.loginSuccessListener = loginSuccessListener;
	}

	private AccountBindingChooserDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	private static AccountBindingChooserDialog instance;

	/**
	 * Reuses the cached dialog only when it was built for this exact Activity (reference
	 * comparison); passing a different Activity replaces the cache, and any listeners set on the
	 * old instance are not carried over.
	 */
	public static AccountBindingChooserDialog getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new AccountBindingChooserDialog(activity);
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// `configureWindow` must run before `buildContent`, because `requestFeature` is only
		// accepted before `setContentView` installs the content.
		configureWindow();
		buildContent();
	}

	private void configureWindow() {
		Window dialogWindow = this.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		// Window features can only be requested before content is added, which is why this call
		// sits ahead of `buildContent`.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// This is a plain assignment, so it replaces every flag the dialog window already had
		// instead of adding fullscreen to them.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		// Touches outside the panel are ignored; the title bar buttons and Back are the only ways
		// to close the dialog.
		this.setCanceledOnTouchOutside(false);
	}

	private void buildContent() {
		resourceHelper = new ResourceLoader(activity);
		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(
				screenWidth, screenHeight);
		RelativeLayout ll = new RelativeLayout(activity);
		ll.setBackgroundColor(Color.parseColor("#000000"));
		// An alpha of 255 keeps the black backdrop fully opaque, so nothing behind the dialog
		// shows through.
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

		// Landscape gets a 290dp-tall panel and every other value gets 344dp; the width is 320dp
		// in both cases.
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
		// The root layout becomes the content view before its children exist; views added to it
		// afterwards still appear because it is the same object.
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
						// The back arrow closes this chooser and also asks `DialogHelper` to close
						// the account dialog for this Activity, while the close icon only closes
						// this chooser.
						dismiss();
						DialogHelper.dismissAccountDialog(activity);
					}

					@Override
					public void onRightClick() {
						dismiss();
					}

				});

		RelativeLayout topBar = dialogTitle.build(activity, this.resourceHelper, true, true);
		// 一，Facebook绑定按钮
		facebookButton = new Button(activity);
		facebookButton.setPadding(3, 3, 3, 3);
		LinearLayout.LayoutParams buttonFbBindParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonFbBindParams.gravity = Gravity.CENTER;
		buttonFbBindParams.height = DensityUtil.dip2px(activity, 44);
		buttonFbBindParams.width = DensityUtil.dip2px(activity, 300);
		buttonFbBindParams.setMargins(DensityUtil.dip2px(activity, 15),
				DensityUtil.dip2px(activity, 10), DensityUtil.dip2px(activity, 15),
				0);
		facebookButton.setLayoutParams(buttonFbBindParams);
		facebookButton.setBackground(resourceHelper
				.loadDrawable("zendanix_btn_facebook.png"));
		facebookButton.setText(StringResources.getString(activity,
				"choose_account_bundle_fb"));
		facebookButton.setTextColor(Color.parseColor("#FFFFFF"));
		facebookButton.setTextSize(16);
		facebookButton.setAllCaps(false);
		
		// 二，Google绑定按钮
		googleButton = new Button(activity);
		googleButton.setPadding(3, 3, 3, 3);
		LinearLayout.LayoutParams buttonGoogleBindParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonGoogleBindParams.gravity = Gravity.CENTER;
		buttonGoogleBindParams.height = DensityUtil.dip2px(activity, 44);
		buttonGoogleBindParams.width = DensityUtil.dip2px(activity, 300);
		buttonGoogleBindParams.setMargins(DensityUtil.dip2px(activity, 16),
				DensityUtil.dip2px(activity, 10), DensityUtil.dip2px(activity, 16),
				0);
		googleButton.setLayoutParams(buttonGoogleBindParams);
		googleButton.setBackground(resourceHelper
				.loadDrawable("zendanix_btn_google.png"));
		googleButton.setText(StringResources.getString(activity,
				"choose_account_bundle_google"));
		googleButton.setTextColor(Color.GRAY);
		googleButton.setTextSize(16);
		googleButton.setAllCaps(false);
		
		llt1.addView(topBar);
		// Children are stacked in add order, so the Google button appears above the Facebook
		// button even though it is created second.
		llt1.addView(googleButton);
		llt1.addView(facebookButton);
		ll.addView(llt1);
		
		facebookButton.setOnClickListener(facebookClickListener);
		googleButton.setOnClickListener(googleClickListener);
		
	}
	
	// 监听Facebook按钮
	private View.OnClickListener facebookClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Logs out of Facebook first and then requests binding with the stored credentials,
			// which `loadSavedCredentials` must refresh before the `Guest` is built.
			facebookBundleListener.onFacebookLogout();
			loadSavedCredentials();
			facebookBundleListener.onFacebookbundle(new Guest(savedUsername, savedPassword));
		}
	};

	// 监听Google按钮
	private View.OnClickListener googleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Logs out of Google first, then starts a Google login; no saved credentials are read
			// on this route.
			googleBundleListener.onGoogleLogout();
			googleBundleListener.onGoogleLogin();
		}
	};

	@Override
	public void onBackPressed() {
		// Back only dismisses this dialog and, unlike the title bar's left button, does not call
		// `DialogHelper`.
		dismiss();
	}
	
	/**
	 * 读取保存的账号和密码。
	 */
	public void loadSavedCredentials() {
		// Reads the private "config" preferences; a missing "UN" or "PW" key yields an empty
		// string rather than null.
		SharedPreferences config = activity.getSharedPreferences("config",
				Activity.MODE_PRIVATE);
		savedUsername = config.getString("UN", "")
				.toString();
		savedPassword = config.getString("PW", "")
				.toString();
	}
}
