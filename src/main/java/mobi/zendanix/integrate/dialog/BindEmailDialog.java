/*
 * Shows a full-screen, black-backed dialog where the user types an email address and submits it
 * for binding. One instance is kept statically per owner activity through getInstance. On the
 * first show, onCreate applies the system language, sets up a fullscreen untitled window and
 * builds a centred card in code: a title bar, a tip text, the email field and a submit button.
 * Callers supply the listener and user name through setters, and the listener only receives a
 * MemberEmail when the field is not empty. Each show clears the field.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mobi.zendanix.integrate.listener.EmailBindingListener;
import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.widget.TitleBarBuilder;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

/**
 * 
 * 邮箱绑定弹窗
 * 
 */
public class BindEmailDialog extends Dialog {

	/**
	 * Dialog shared across calls to getInstance; it is replaced whenever a different activity asks
	 * for it, so only one is held here at a time.
	 */
	protected static BindEmailDialog instance;

	public static int dialogCount = 0;

	ResourceLoader imageLoader;

	int inputCount = 0;

	int bindCount = 0;
	String userName = "0";

	String defaultCode = "0";

	private Activity ownerActivity;

	ImageView titleIconLeft;

	ImageView titleIconRight;

	EditText emailInput;

	Button submitButton;

	int screenWidth;

	int screenHeight;

	private EmailBindingListener bindingListener;

	/**
	 * Reads emailInput, userName and bindingListener as they are when the button is pressed, not
	 * when the dialog is built. Only an exactly empty field is refused with a toast; text made
	 * only of spaces still goes on to the listener.
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (emailInput.getText().toString().equals("")) {
				ownerActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								ownerActivity,
								StringResources.getString(ownerActivity, "please_email"),
								Toast.LENGTH_SHORT).show();
					}
				});

			} else {
				// bindingListener must have been set through setBindingListener before this point.
				// The MemberEmail pairs userName, as last set through setUserName or its initial
				// value, with the typed text.
				bindingListener.onBindingEmail(new MemberEmail(userName,
						emailInput.getEditableText().toString()));
			}
		}
	};

	/**
	 * Private so that dialogs are obtained only through getInstance.
	 */
	private BindEmailDialog(Activity activity) {
		super(activity);
		this.ownerActivity = activity;
	}

	@Override
	public void show() {
		// super.show() runs onCreate on the first show, and that creates emailInput, so clearing
		// the field before it would hit a null field on that first call. Later shows reuse the
		// same view, so this clear drops any text left from the previous time.
		super.show();
		emailInput.setText("");
	}

	/**
	 * The same activity gets back the same dialog, with its listener, user name and built views
	 * kept between shows.
	 */
	public static BindEmailDialog getInstance(Activity activity) {
		// A call with another activity than the dialog was built on gets a new dialog for it.
		if (instance == null || instance.ownerActivity != activity) {
			instance = new BindEmailDialog(activity);
		}
		return instance;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before buildLayout, so it precedes every StringResources lookup that fills the
		// title, tips, hint and button text.
		LocaleHelper.applySystemLanguage(ownerActivity);
		// configureWindow must come first, because its requestFeature call is only allowed before
		// setContentView, which buildLayout makes.
		configureWindow();
		buildLayout();
	}

	private void configureWindow() {
		Window dialogWindow = this.getWindow();
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Assignment replaces the whole flag set with fullscreen alone, rather than adding to the
		// flags the window already had.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		// Touches outside the card do not close the dialog, so closing it is left to the title bar
		// icons.
		this.setCanceledOnTouchOutside(false);
	}

	@SuppressWarnings("deprecation")
	private void buildLayout() {

		imageLoader = new ResourceLoader(ownerActivity);

		Display display = ownerActivity.getWindowManager().getDefaultDisplay();
		// Deprecated Display size calls, hence the suppression on this method. The pixel size they
		// return sizes the content view to cover the screen.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// 内容页大小
		LayoutParams llContentParams = new LayoutParams(screenWidth,
				screenHeight);

		// 弹窗全界面布局
		RelativeLayout ll = new RelativeLayout(ownerActivity);
		ll.setBackgroundColor(Color.parseColor("#000000"));
		// Alpha 255 makes the black backdrop fully opaque, so the activity behind it is hidden.
		ll.getBackground().setAlpha(255);

		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llp.gravity = Gravity.CENTER;
		ll.setLayoutParams(llp);
		this.setContentView(ll, llContentParams);

		// 弹窗主体
		LinearLayout llt1 = new LinearLayout(ownerActivity);
		llt1.setBackground(imageLoader.loadDrawable("bg.png"));
		llt1.setOrientation(LinearLayout.VERTICAL);
		llt1.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
		llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// The card is 320 dip wide in both orientations, and 290 dip tall in landscape against 344
		// dip otherwise.
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			llpt.height = DensityUtil.dip2px(ownerActivity, 290);
			llpt.width = DensityUtil.dip2px(ownerActivity, 320);
		} else {
			llpt.height = DensityUtil.dip2px(ownerActivity, 344);
			llpt.width = DensityUtil.dip2px(ownerActivity, 320);
		}

		// 20 dip side margins keep the card off the screen edges when the screen is narrower than
		// the card.
		llpt.setMargins(DensityUtil.dip2px(ownerActivity, 20), 0,
				DensityUtil.dip2px(ownerActivity, 20), 0);

		llt1.setLayoutParams(llpt);

		// 绘制头部，含两枚图标和中心标题
		String leftDrawable = "back1.png";
		String rightDrawable = "zendanix_close.png";

		// 绘制标题栏，更新中心标题
		TitleBarBuilder dialogTitle = new TitleBarBuilder()
				.setTitle(StringResources.getString(ownerActivity, "flow_account_email_binding"))
				.setLeftDrawable(leftDrawable).setRightDrawable(rightDrawable)
				.setListener(new TitleBarListener() {

					// The back icon closes this dialog and also calls
					// DialogHelper.dismissAccountDialog for the owner activity. The close icon on
					// the right only closes this dialog.
					public void onLeftClick() {
						BindEmailDialog.this.dismiss();
						DialogHelper.dismissAccountDialog(ownerActivity);
					}

					public void onRightClick() {
						BindEmailDialog.this.dismiss();
					}

				});
		RelativeLayout topBar = dialogTitle.build(ownerActivity, imageLoader,
				true, true);

		TextView bindEmailTips = new TextView(ownerActivity);
		bindEmailTips.setText(StringResources.getString(ownerActivity,
				"flow_binding_email_tips"));
		LinearLayout.LayoutParams bindEmailTipsParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bindEmailTipsParams.setMargins(DensityUtil.dip2px(ownerActivity, 15),
				DensityUtil.dip2px(ownerActivity, 10),
				DensityUtil.dip2px(ownerActivity, 10), 0);
		bindEmailTips.setLayoutParams(bindEmailTipsParams);

		LinearLayout input = new LinearLayout(ownerActivity);
		// These paddings are raw pixels, not converted through DensityUtil like most sizes here,
		// so they look smaller on denser screens.
		input.setPadding(20, 0, 20, 30);
		input.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		inputParams.weight = 8;
		inputParams.gravity = Gravity.CENTER;
		inputParams.height = DensityUtil.dip2px(ownerActivity, 10);
		inputParams.width = DensityUtil.dip2px(ownerActivity, 200);

		// 邮箱输入框
		RelativeLayout emailLayout = new RelativeLayout(ownerActivity);
		emailLayout.setPadding(0, 0, 0, 0);

		LinearLayout.LayoutParams emailLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		emailLayoutParams.setMargins(0, 10, 0, 0);
		emailLayoutParams.gravity = Gravity.CENTER;
		emailLayoutParams.height = DensityUtil.dip2px(ownerActivity, 40);
		emailLayoutParams.width = DensityUtil.dip2px(ownerActivity, 300);

		emailLayout.setLayoutParams(emailLayoutParams);

		// 邮箱输入框
		emailInput = new EditText(ownerActivity);
		emailInput.setPadding(10, 6, 10, 6);
		emailInput.setTextSize(16);
		// The email variation combined with the text class asks the soft keyboard for an email
		// layout.
		emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);

		Drawable emailIcon = imageLoader.loadDrawable("youxiang.png");
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set here.
		// When DensityUtil turns 30 dip into 60 pixels, the icon covers 1 to 60 on each axis,
		// which makes it 59 pixels wide and tall.
		emailIcon.setBounds(1, 1, DensityUtil.dip2px(ownerActivity, 30),
				DensityUtil.dip2px(ownerActivity, 30));
		emailInput.setCompoundDrawables(emailIcon, null, null, null);
		emailInput.setHint(StringResources.getString(ownerActivity,
				"flow_binding_email_email"));
		emailInput.setBackground(imageLoader.loadDrawable("line.png"));
		RelativeLayout.LayoutParams editTextEmailParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		editTextEmailParams.setMargins(0, 0, 0, 0);
		editTextEmailParams.height = DensityUtil.dip2px(ownerActivity, 40);
		editTextEmailParams.width = DensityUtil.dip2px(ownerActivity, 300);
		emailInput.setLayoutParams(editTextEmailParams);

		emailLayout.addView(emailInput);

		LinearLayout buttonBar = new LinearLayout(ownerActivity);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		buttonBarParams.setMargins(40, 40, 40, 20);
		buttonBarParams.weight = 1;
		buttonBarParams.gravity = Gravity.CENTER;
		buttonBarParams.height = DensityUtil.dip2px(ownerActivity, 40);
		buttonBarParams.width = DensityUtil.dip2px(ownerActivity, 300);
		buttonBar.setLayoutParams(buttonBarParams);

		submitButton = new Button(ownerActivity);
		submitButton.setPadding(3, 3, 3, 3);
		submitButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonSignInParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonSignInParams.setMargins(0, 0, 0, 0);
		buttonSignInParams.height = DensityUtil.dip2px(ownerActivity, 40);
		buttonSignInParams.width = DensityUtil.dip2px(ownerActivity, 300);
		buttonSignInParams.gravity = Gravity.CENTER;
		submitButton.setLayoutParams(buttonSignInParams);
		submitButton.setBackground(imageLoader.loadDrawable("bottom5.png"));
		submitButton.setTextColor(Color.parseColor("#F8F8F8"));
		submitButton.setText(StringResources.getString(ownerActivity,
				"forget_password_submit"));
		submitButton.setTextColor(Color.parseColor("#FFFFFF"));
		submitButton.setTextSize(20);
		// Keeps the label's letter case as given, instead of the capitals Button text may use
		// under some themes.
		submitButton.setAllCaps(false);

		buttonBar.addView(submitButton);

		input.addView(emailLayout);

		input.addView(buttonBar);

		// 添加头部
		llt1.addView(topBar);
		// 添加提示和输入框
		llt1.addView(bindEmailTips);

		// input stacks the email field above the button bar.
		llt1.addView(input);

		ll.addView(llt1);

		// Attached once the button exists; the listener reads emailInput only when it is clicked.
		submitButton.setOnClickListener(submitClickListener);

	}

	/**
	 * Receiver of each non-empty submission. It must be set before the submit button is pressed
	 * with text in the field.
	 */
	public void setBindingListener(EmailBindingListener bindingListener) {
		this.bindingListener = bindingListener;
	}

	/**
	 * Read at click time, so it may be set before or after the dialog is first shown, as long as
	 * this happens before the submit press.
	 */
	public void setUserName(String userNameCode) {
		this.userName = userNameCode;
	}

}
