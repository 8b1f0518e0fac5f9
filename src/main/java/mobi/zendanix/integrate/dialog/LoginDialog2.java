/*
 * Builds and shows a full-screen login chooser dialog: a dimmed backdrop with a centred panel
 * holding a title bar, Google, Facebook and account buttons, an "other" divider and a guest row.
 * onCreate prepares the window first and then builds the whole view tree in code, with panel and
 * button sizes chosen by Constants.SCREENT_ORIENT. Taps are passed to listeners that callers set
 * through the setters, and those fields are read only when a tap happens. One static instance is
 * shared through getInstance. The back button dismisses that instance and calls the login
 * listener, so that listener is expected to be set before the dialog is shown.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.List;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.listener.FacebookLoginListener;
import mobi.zendanix.integrate.listener.GoogleLoginListener;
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

public class LoginDialog2 extends Dialog {

	/**
	 * Pixel size of the default display, read in buildLayout and used to size the root view.
	 */
	private int screenWidth;
	private int screenHeight;

	private Activity activity;

	private GameSDKLoginListener loginListener;

	/**
	 * Replaced by getInstance whenever a different Activity asks; onBackPressed dismisses whatever
	 * this holds.
	 */
	public static LoginDialog2 instance;

	private ResourceLoader resourceHelper;

	private FacebookLoginListener facebookListener;

	private String version;

	private GoogleLoginListener googleListener;

	private NewUserSignUpListener newUserSignUpListener;

	/**
	 * One shared generator for every guest password, so each call draws from the same
	 * SecureRandom.
	 */
	private static final SecureRandom PASSWORD_RANDOM = new SecureRandom();

	/**
	 * Private, so callers go through getInstance and share the static instance.
	 */
	private LoginDialog2(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * Returns the shared dialog, made anew when the Activity passed in is not the one it was built
	 * on. Listeners set on it carry over between calls with the same Activity.
	 */
	public static LoginDialog2 getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new LoginDialog2(activity);
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The locale is applied before buildLayout so the StringResources lookups use it.
		// setupWindow must come before buildLayout because requestFeature throws once content has
		// been set through setContentView.
		super.onCreate(savedInstanceState);
		LocaleHelper.applySystemLanguage(activity);
		setupWindow();
		buildLayout();

	}

	/**
	 * Makes the dialog window fill the screen with a transparent background and no title. The
	 * dimming comes from the content view, not from the window.
	 */
	private void setupWindow() {
		Window dialogWindow = this.getWindow();
		dialogWindow.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// This is an assignment, not an OR, so FLAG_FULLSCREEN becomes the only flag left in these
		// attributes.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		// Taps on the dimmed area do nothing. The dialog closes only through back or a choice that
		// dismisses it.
		this.setCanceledOnTouchOutside(false);
	}

	private void buildLayout() {
		resourceHelper = new ResourceLoader(activity);

		// Display.getWidth/getHeight give raw pixels, so the root layout matches the physical
		// screen size at build time.
		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		LayoutParams contentLayoutParams = new LayoutParams(screenWidth,
				screenHeight);
		RelativeLayout contentLayout = new RelativeLayout(activity);
		// A black fill with alpha 100 of 255 gives a backdrop about 39% opaque, with the game
		// still visible behind it.
		contentLayout.setBackgroundColor(Color.parseColor("#000000"));
		contentLayout.getBackground().setAlpha(100);
		FrameLayout.LayoutParams ap = new FrameLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		ap.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(ap);
		setContentView(contentLayout, contentLayoutParams);

		LinearLayout llBackground = new LinearLayout(activity);
		llBackground.setBackground(resourceHelper.loadDrawable("bg.png"));
		llBackground.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams llBackgroundLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llBackgroundLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		llBackgroundLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llBackground.setGravity(Gravity.CENTER_HORIZONTAL);

		// The panel is 320 dp wide in both orientations. It is 290 dp tall in landscape and 344 dp
		// in portrait, giving the taller portrait buttons and padding room.
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			llBackgroundLayoutParams.height = DensityUtil.dip2px(activity, 290);
			llBackgroundLayoutParams.width = DensityUtil.dip2px(activity, 320);
		} else {
			llBackgroundLayoutParams.height = DensityUtil.dip2px(activity, 344);
			llBackgroundLayoutParams.width = DensityUtil.dip2px(activity, 320);
		}
		llBackgroundLayoutParams.setMargins(DensityUtil.dip2px(activity, 20), 0,
				DensityUtil.dip2px(activity, 20), 0);
		llBackground.setLayoutParams(llBackgroundLayoutParams);

		String titleKey = "default_login_title";
		String rightDrawable = "btn_question.png";
		// The right title icon opens the service dialog with a label built from a fixed prefix and
		// nine fresh random characters, so each tap shows a new label.
		TitleBarBuilder builder = new TitleBarBuilder().setTitle(
				StringResources.getString(activity, titleKey)).setRightDrawable(rightDrawable)
				.setListener(new TitleBarListener() {

					@Override
					public void onRightClick() {
						final String num = RandomStringUtil.generateRandomString(9);
						DebugLog.log("游客" + num);
						DialogHelper.showServiceDialog(activity, "游客" + num, "examplesdk");
					}

					@Override
					public void onLeftClick() {

					}
				});
		RelativeLayout titleBar = builder.build(activity, resourceHelper,
				false, true);

		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.setMargins(0, DensityUtil.dip2px(activity, 10), 0, 0);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(layoutParams);

		RelativeLayout googleLayout = new RelativeLayout(activity);

		// The stroke is 10 px in the same colour as the fill, so it adds no visible border. Radius
		// and stroke here are raw pixels, not dp.
		googleLayout.setBackground(createRoundedBackground(10,
				Color.parseColor("#e5e5e5"), Color.parseColor("#e5e5e5"), true,
				10));

		LinearLayout.LayoutParams googleLayoutParams;

		// Buttons are 266 dp wide. With 26 dp side margins that is 266 + 26 + 26 = 318 dp, which
		// fits inside the 320 dp panel. Height is 36 dp in landscape and 44 dp in portrait.
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			googleLayoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(activity, 266), DensityUtil.dip2px(activity, 36));
		} else {
			googleLayoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(activity, 266), DensityUtil.dip2px(activity, 44));
		}
		// Only the Google button has a top margin. With 18 dp below each of the first two buttons,
		// the gaps are 18 dp each.
		googleLayoutParams.setMargins(DensityUtil.dip2px(activity, 26),
				DensityUtil.dip2px(activity, 18), DensityUtil.dip2px(activity, 26),
				DensityUtil.dip2px(activity, 18));
		googleLayout.setLayoutParams(googleLayoutParams);

		ImageView googleLogo = new ImageView(activity);

		googleLogo.setBackground(this.resourceHelper
				.loadDrawable("google_new2.png"));
		RelativeLayout.LayoutParams googleLogoLayoutParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(activity, 24), LayoutParams.FILL_PARENT);
		googleLogoLayoutParams.setMargins(DensityUtil.dip2px(activity, 10),
				DensityUtil.dip2px(activity, 6), 0, DensityUtil.dip2px(activity, 6));
		googleLogo.setLayoutParams(googleLogoLayoutParams);

		TextView googleTextView = new TextView(activity);
		googleTextView.setTextColor(Color.parseColor("#666666"));
		googleTextView.setTextSize(DensityUtil.dip2px(activity, 5));
		googleTextView.setText(StringResources.getString(activity,
				"default_login_google"));
		RelativeLayout.LayoutParams googleTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		googleTextViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		googleTextView.setLayoutParams(googleTextViewLayoutParams);

		googleLayout.addView(googleLogo);
		googleLayout.addView(googleTextView);

		// The Facebook button repeats the Google button's structure. Only its colours, icon, text
		// and top margin differ.
		RelativeLayout facebookLayout = new RelativeLayout(activity);

		facebookLayout.setBackground(createRoundedBackground(10,
				Color.parseColor("#50AFCB"), Color.parseColor("#50AFCB"), true,
				10));

		LinearLayout.LayoutParams facebookLayoutParams;

		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			facebookLayoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(activity, 266), DensityUtil.dip2px(activity, 36));
		} else {
			facebookLayoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(activity, 266), DensityUtil.dip2px(activity, 44));
		}
		facebookLayoutParams.setMargins(DensityUtil.dip2px(activity, 26), 0,
				DensityUtil.dip2px(activity, 26), DensityUtil.dip2px(activity, 18));
		facebookLayout.setLayoutParams(facebookLayoutParams);

		ImageView facebookLogo = new ImageView(activity);
		facebookLogo.setBackground(resourceHelper
				.loadDrawable("facebook_new2.png"));
		RelativeLayout.LayoutParams facebookLogoLayoutParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(activity, 24), LayoutParams.FILL_PARENT);
		facebookLogoLayoutParams.setMargins(DensityUtil.dip2px(activity, 10),
				DensityUtil.dip2px(activity, 6), 0, DensityUtil.dip2px(activity, 6));
		facebookLogoLayoutParams.addRule(RelativeLayout.LEFT_OF);
		facebookLogo.setLayoutParams(facebookLogoLayoutParams);

		TextView facebookTextView = new TextView(activity);
		facebookTextView.setTextColor(Color.WHITE);
		facebookTextView.setTextSize(DensityUtil.dip2px(activity, 5));
		facebookTextView.setText(StringResources.getString(activity,
				"default_login_fb"));
		RelativeLayout.LayoutParams facebookTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		facebookTextViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		facebookTextView.setLayoutParams(facebookTextViewLayoutParams);

		facebookLayout.addView(facebookLogo);
		facebookLayout.addView(facebookTextView);

		// The account button follows the same pattern. Its bottom margin is smaller, 6 dp in
		// landscape and 10 dp in portrait, so the divider sits closer beneath it.
		RelativeLayout mgLayout = new RelativeLayout(activity);

		mgLayout.setBackground(createRoundedBackground(10,
				Color.parseColor("#FFA425"), Color.parseColor("#FFA425"), true,
				10));

		LinearLayout.LayoutParams mgLayoutParams;

		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			mgLayoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(activity, 266), DensityUtil.dip2px(activity, 36));
			mgLayoutParams.setMargins(DensityUtil.dip2px(activity, 26), 0,
					DensityUtil.dip2px(activity, 26), DensityUtil.dip2px(activity, 6));

		} else {
			mgLayoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(activity, 266), DensityUtil.dip2px(activity, 44));
			mgLayoutParams.setMargins(DensityUtil.dip2px(activity, 26), 0,
					DensityUtil.dip2px(activity, 26), DensityUtil.dip2px(activity, 10));
		}
		mgLayout.setLayoutParams(mgLayoutParams);

		ImageView mgLogo = new ImageView(activity);
		mgLogo.setBackground(resourceHelper.loadDrawable("zhanghao_new2.png"));
		RelativeLayout.LayoutParams mgLogoLayoutParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(activity, 24), LayoutParams.FILL_PARENT);
		mgLogoLayoutParams.setMargins(DensityUtil.dip2px(activity, 10),
				DensityUtil.dip2px(activity, 6), 0, DensityUtil.dip2px(activity, 6));
		mgLogoLayoutParams.addRule(RelativeLayout.LEFT_OF);
		mgLogo.setLayoutParams(mgLogoLayoutParams);

		TextView mgTextView = new TextView(activity);
		mgTextView.setTextColor(Color.WHITE);
		mgTextView.setTextSize(DensityUtil.dip2px(activity, 5));
		mgTextView.setText(StringResources.getString(activity, "default_login_mg"));
		RelativeLayout.LayoutParams mgTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mgTextViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mgTextView.setLayoutParams(mgTextViewLayoutParams);

		mgLayout.addView(mgLogo);
		mgLayout.addView(mgTextView);

		// The divider row has a gray hairline on each side with weight 1. The two lines split
		// whatever width is left after the centred text and its 6 dp margins.
		LinearLayout lineView = new LinearLayout(activity);
		LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
		lineView.setLayoutParams(lineViewParams);

		View leftLine = new View(activity);
		leftLine.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams leftLineParams = new LinearLayout.LayoutParams(
				0, DensityUtil.dip2px(activity, 0.5f), 1.0f);
		leftLineParams.gravity = Gravity.CENTER_VERTICAL;
		leftLine.setLayoutParams(leftLineParams);

		TextView lineTextView = new TextView(activity);
		lineTextView.setTextColor(Color.GRAY);
		lineTextView.setTextSize(DensityUtil.dip2px(activity, 4));
		lineTextView.setText(StringResources.getString(activity, "default_login_other"));
		LinearLayout.LayoutParams lineTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lineTextViewParams.setMargins(DensityUtil.dip2px(activity, 6), 0,
				DensityUtil.dip2px(activity, 6), 0);
		lineTextView.setGravity(4);
		lineTextView.setLayoutParams(lineTextViewParams);

		View rightLine = new View(activity);
		rightLine.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams rightLineParams = new LinearLayout.LayoutParams(
				0, DensityUtil.dip2px(activity, 0.5f), 1.0f);
		rightLineParams.gravity = Gravity.CENTER_VERTICAL;
		rightLine.setLayoutParams(rightLineParams);

		lineView.addView(leftLine);
		lineView.addView(lineTextView);
		lineView.addView(rightLine);

		// The guest row is a full-width 30 dp strip inset 26 dp on each side. The icon and text
		// are centred horizontally inside it.
		LinearLayout guestLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams guestLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dip2px(activity, 30));
		guestLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Orientation and padding are set on the divider row here. The padding sets the space
		// between the account button and the guest row, larger in portrait.
		lineView.setOrientation(LinearLayout.HORIZONTAL);
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			lineView.setPadding(0, DensityUtil.dip2px(activity, 8), 0,
					DensityUtil.dip2px(activity, 6));
		} else {
			lineView.setPadding(0, DensityUtil.dip2px(activity, 16), 0,
					DensityUtil.dip2px(activity, 14));
		}
		guestLayoutParams.setMargins(DensityUtil.dip2px(activity, 26), 0,
				DensityUtil.dip2px(activity, 26), 0);
		// Unlike the buttons above, this background is a light fill with a visible 0.5 dp gray
		// border.
		guestLayout.setBackground(createRoundedBackground(10,
				Color.parseColor("#EBEBEB"), Color.GRAY, true,
				DensityUtil.dip2px(activity, 0.5f)));
		guestLayout.setLayoutParams(guestLayoutParams);

		TextView guestText = new TextView(activity);
		guestText.setTextColor(Color.GRAY);
		guestText.setTextSize(DensityUtil.dip2px(activity, 4));
		guestText
				.setText(StringResources.getString(activity, "default_login_visitor"));
		LinearLayout.LayoutParams guestTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		guestTextParams.gravity = Gravity.CENTER;
		guestText.setLayoutParams(guestTextParams);

		ImageView guestIc = new ImageView(activity);
		guestIc.setBackground(resourceHelper.loadDrawable("ic_visitors.png"));
		LinearLayout.LayoutParams guestIcParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
		guestIcParams.setMargins(0, 0, DensityUtil.dip2px(activity, 5), 0);
		guestIc.setLayoutParams(guestIcParams);
		// This still takes effect although setLayoutParams was already called, because guestIc
		// holds this same params object and no layout pass has run yet.
		guestIcParams.gravity = Gravity.CENTER;
		guestLayout.addView(guestIc);
		guestLayout.addView(guestText);

		// Insertion order is top-to-bottom display order inside the vertical layout.
		layout.addView(googleLayout);
		layout.addView(facebookLayout);
		layout.addView(mgLayout);
		layout.addView(lineView);
		layout.addView(guestLayout);

		// 增加显示view
		llBackground.addView(titleBar);
		llBackground.addView(layout);
		contentLayout.addView(llBackground);

		// A tap with no Google listener set does nothing at all, not even logging. With a listener
		// set, the tap is recorded and reported with click code 2 before the listener runs.
		googleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (googleListener != null) {
					ClickLogger.record();
					EventReporter.reportOnclick(activity, Constants.ZENDANIX_GAME_ID,
							Constants.ZENDANIX_PACKET_ID, 2,
							System.currentTimeMillis(),
							Constants.SdkConfig.SDK_VERSION_NAME, "");
					googleListener.onGoogleLogin();
				}
			}
		});
		// The Facebook button follows the same pattern with click code 3. It hands the listener a
		// freshly built Guest object.
		facebookLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (facebookListener != null) {
					ClickLogger.record();
					EventReporter.reportOnclick(activity, Constants.ZENDANIX_GAME_ID,
							Constants.ZENDANIX_PACKET_ID, 3,
							System.currentTimeMillis(),
							Constants.SdkConfig.SDK_VERSION_NAME, "");
					facebookListener.onFacebookLogin(new Guest("", ""));
				}
			}
		});
		// This branch needs no listener. If stored accounts exist (non-null and non-empty), the
		// channel dialog opens. If the list is null or empty, the channel switch dialog opens. In
		// both cases the locale is applied before the next dialog and this dialog is dismissed
		// after it is shown.
		mgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<AccountInfo> accountses = AccountManager.getAccountList(activity);

				if (accountses != null && accountses.size() > 0) {
					// 切换语言
					LocaleHelper.applySystemLanguage(activity);
					DialogHelper.showChannelDialog(activity);
					LoginDialog2.this.dismiss();
				} else {
					LocaleHelper.applySystemLanguage(activity);
					DialogHelper.showChannelSwitchDialog(activity);
					LoginDialog2.this.dismiss();
				}

			}
		});
		// The guest tap is recorded and reported with click code 5 even when no sign-up listener
		// is set. Only the sign-up call is skipped in that case.
		guestLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickLogger.record();
				EventReporter.reportOnclick(activity, Constants.ZENDANIX_GAME_ID,
						Constants.ZENDANIX_PACKET_ID, 5,
						System.currentTimeMillis(), Constants.SdkConfig.SDK_VERSION_NAME,
						"");
				// The name has 8 random characters, so the password is 8 decimal digits. With the
				// "G" prefix the member name sent on is 9 characters long.
				String name = generateRandomName();
				String passwrod = generateRandomPassword(name.length());
				if (null != newUserSignUpListener) {
					newUserSignUpListener.onNewUserSignUp(new Member("G" + name,
							passwrod), 2);
				}
			}
		});

	}

	/**
	 * Listeners are read only inside the click handlers, so setting or replacing one after the
	 * dialog is shown takes effect on the next tap.
	 */
	public void setFacebookListener(FacebookLoginListener facebookListener) {
		this.facebookListener = facebookListener;
	}

	public void setGoogleListener(GoogleLoginListener googleListener) {
		this.googleListener = googleListener;
	}

	/**
	 * This listener is the one onBackPressed notifies. Nothing else in the shown code reads it.
	 */
	public void setLoginListener(GameSDKLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void setNewUserSignUpListener(
			NewUserSignUpListener newUserSignUpListener) {
		this.newUserSignUpListener = newUserSignUpListener;
	}

	@Override
	public void onBackPressed() {
		// This dismisses the static instance, which is this dialog as long as getInstance has not
		// since been called with another Activity. loginListener is called without a null check.
		LoginDialog2.instance.dismiss();
		loginListener.onLoginCancel();
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Delegates to RandomStringUtil for 8 characters. Guest sign-up depends on this length to size
	 * the password.
	 */
	public static String generateRandomName() {
		return RandomStringUtil.generateRandomString(8);
	}

	/**
	 * Appends one uniformly drawn digit 0–9 per position. For example, length 3 might give "507".
	 * Length 0 returns an empty string, and a negative length throws from the StringBuilder
	 * constructor.
	 */
	private static String generateRandomPassword(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(PASSWORD_RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * All eight radii are the same radius, so each of the four corners gets an equal x/y rounding.
	 * When isFill is false the fill is transparent and only the stroke shows. Radius and
	 * strokeWidth are pixels, and callers pass dip2px values when they need dp.
	 */
	public GradientDrawable createRoundedBackground(int radius, int fillColor,
			int borderColor, boolean isFill, int strokeWidth) {
		float[] radii = new float[] { radius, radius, radius, radius, radius, radius,
				radius, radius };
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadii(radii);
		shape.setColor(isFill ? fillColor : Color.TRANSPARENT);
		shape.setStroke(strokeWidth, borderColor);
		return shape;
	}
}
