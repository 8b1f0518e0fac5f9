/*
 * Shows a full-screen sign-up form that cannot be cancelled over an Activity, and turns what the
 * user does into calls on listeners the caller supplies. getInstance keeps one dialog per
 * Activity. The first show() builds the views through onCreate, configureWindow and buildContent;
 * after that, every show() fills the form with a generated "G"-prefixed account and an eight-digit
 * password. The register, Facebook, Google and guest buttons each report a click event and then
 * hand off. Register and guest send a Member to NewUserSignUpListener, and the social buttons call
 * their own listeners. Saved credentials in the private "config" preferences feed the guest and
 * state-2 Facebook paths, and several controls dismiss this form and open other dialogs through
 * DialogHelper.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.listener.FacebookLoginListener;
import mobi.zendanix.integrate.listener.GoogleLoginListener;
import mobi.zendanix.integrate.listener.GuestLoginCallback;
import mobi.zendanix.integrate.listener.GuestLoginListener;
import mobi.zendanix.integrate.listener.NewUserSignUpListener;
import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.widget.TitleBarBuilder;
import mobi.zendanix.integrate.util.ClickLogger;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.EventReporter;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.RandomStringUtil;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

import java.security.SecureRandom;

public class NewUserSignUpDialog extends Dialog {
    /**
     * The shared dialog is held statically, so later getInstance calls with the same Activity
     * reuse it and its built views. It keeps a reference to that Activity until a call with
     * another Activity replaces it.
     */
    protected static NewUserSignUpDialog instance;
    /**
     * Created in buildContent, so it is null until the first show(). Every image in the form comes
     * from it, including the register button's pressed and normal backgrounds swapped in by the
     * click handler.
     */
    ResourceLoader drawableLoader;
    Button registerButton;
    EditText usernameInput;
    EditText passwordInput;
    /**
     * Display size in pixels, read in buildContent and used only to size the content root so it
     * covers the whole display.
     */
    int screenWidth;
    int screenHeight;
    ImageView clearIcon;
    ImageView passwordToggleIcon; // 密码遮盖/显示图标
    /**
     * Filled by loadSavedCredentials from the "UN" and "PW" preference keys and null until that
     * runs. guestLogin and facebookLogin always call it before reading these fields.
     */
    String savedUsername;
    String savedPassword;
    int mode = 0;
    /**
     * new password not hidden
     */
    int passwordShown = 1; // 显示1 隐藏0
    private Activity activity;
    /**
     * Each listener stays null until its setter is called. Every use checks for null first, so an
     * unset listener makes that action do nothing rather than throw.
     */
    private NewUserSignUpListener newUserSignUpListener;
    private GuestLoginListener guestListener;
    private FacebookLoginListener facebookListener;
    private GoogleLoginListener googleListener;

    /**
     * Private, so instances come only from getInstance. The Activity is kept for building views,
     * loading resources and strings, and showing the dialogs that replace this one.
     */
    private NewUserSignUpDialog(Activity activity) {
        super(activity);
        LocaleHelper.applySystemLanguage(activity);
        this.activity = activity;
        // With cancelling disabled, the back key does not close the dialog, so the user leaves
        // only through the controls that call dismiss.
        setCancelable(false);
        // Returning false for every key, back included, leaves each key to the dialog's default
        // handling. With setCancelable(false) that default keeps the dialog open.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    return false;
                }
            }
        });
        DebugLog.log("NewUserSignUpDialog111");
    }

    /**
     * 设置新用户注册点击登入按钮事件的监听器
     *
     * @param facebookLoginListenter
     */
    public void setFacebookLoginListener(FacebookLoginListener facebookLoginListenter) {
        this.facebookListener = facebookLoginListenter;
    }

    /**
     * 设置新用户注册点击google按钮事件的监听器
     *
     * @param googleLoginListenter
     */
    public void setGoogleLoginListener(GoogleLoginListener googleLoginListenter) {
        this.googleListener = googleLoginListenter;
    }

    /**
     * 设置新用户注册点击游客账号事件的监听器
     *
     * @param guestLoginListenter
     */
    public void setGuestLoginListener(GuestLoginListener guestLoginListenter) {
        this.guestListener = guestLoginListenter;
    }

    /**
     * 获取NewUserSignUpDialog的实例
     *
     * @param activity
     * @return 返回NewUserSignUpDialog的实例
     */
    public static NewUserSignUpDialog getInstance(Activity activity) {
        // A call with a different Activity than the one the dialog was built on gets a new dialog.
        if (instance == null || instance.activity != activity) {
            instance = new NewUserSignUpDialog(activity);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog runs onCreate only on the first show of an instance, so the views below are built
        // once and reused on later shows of the same dialog.
        super.onCreate(savedInstanceState);
        LocaleHelper.applySystemLanguage(activity);
        // configureWindow must run before buildContent because requestFeature is only allowed
        // before setContentView adds content. Swapping the two calls makes requestFeature throw.
        configureWindow();
        buildContent();
        // Registers the callback on the shared tip dialog for this Activity, so a confirm there
        // runs guestLogin on this instance.
        GuestLoginTipDialog.getInstance(activity).setGuestTipListener(guestLoginCallback);
    }

    /**
     * 配置窗体的样式
     */
    @SuppressWarnings("deprecation")
    private void configureWindow() {
        Window dialogWindow = getWindow();
        // The window fills the screen with a transparent background, so the translucent root built
        // in buildContent is what dims the content behind it.
        dialogWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Assigning replaces every flag the window already had instead of adding fullscreen to
        // them.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);

    }

    @SuppressWarnings("deprecation")
    private void buildContent() {
        // Resets the shared static Constants.choose each time the form is built.
        Constants.choose = 0;
        drawableLoader = new ResourceLoader(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        // getWidth and getHeight return pixels. The pair becomes the root's layout size so the
        // dimming layer covers the whole display.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(screenWidth,
                screenHeight);
        RelativeLayout ll = new RelativeLayout(activity);
        ll.setBackgroundColor(Color.parseColor("#000000"));
        // Alpha 100 out of 255 makes the black root about 39% opaque, a dim layer behind the
        // centred card.
        ll.getBackground().setAlpha(100);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        llp.gravity = Gravity.CENTER;
        ll.setLayoutParams(llp);
        setContentView(ll, llContentParams);

        LinearLayout llt1 = new LinearLayout(activity);
        // The card is a vertical LinearLayout with a bitmap background, centred in the root. Every
        // visible control below is added to it.
        llt1.setBackground(drawableLoader.loadDrawable("bg.png"));
        llt1.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
        llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llt1.setGravity(Gravity.CENTER_HORIZONTAL);

        // The card has a fixed size: 320 x 290 dp in landscape and 320 x 344 dp in portrait, with
        // 20 dp side margins. The per-orientation sizes of the children below keep them inside the
        // shorter landscape height.
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            llpt.height = DensityUtil.dpToPx(activity, 290);
            llpt.width = DensityUtil.dpToPx(activity, 320);
        } else {
            llpt.height = DensityUtil.dpToPx(activity, 344);
            llpt.width = DensityUtil.dpToPx(activity, 320);
        }
        llpt.setMargins(DensityUtil.dpToPx(activity, 20), 0, DensityUtil.dpToPx(activity, 20), 0);
        llt1.setLayoutParams(llpt);

        String leftDrawable;
        String rightDrawable;
        leftDrawable = "back1.png";
        rightDrawable = "btn_question.png";

        // The left arrow and right help icon are wired through TitleBarListener. build returns the
        // bar view, which is added first to the card.
        TitleBarBuilder dialogTitle = new TitleBarBuilder().setTitle(StringResources.getString(activity, "register"))
                .setLeftDrawable(leftDrawable).setRightDrawable(rightDrawable).setListener(new TitleBarListener() {

                    @Override
                    public void onLeftClick() {
                        // The back arrow closes this dialog and opens the login dialog in its
                        // place.
                        dismiss();
                        DialogHelper.showChannelDialog(activity);
                    }

                    @Override
                    public void onRightClick() {
                        // Each help click makes a new nine-character random string and passes it,
                        // after a fixed prefix, to the service dialog, so no two clicks send the
                        // same value.
                        String randomNumber = RandomStringUtil.generateRandomString(9);
                        DebugLog.log("\u6e38\u5ba2" + randomNumber);
                        DialogHelper.showServiceDialog(activity, "\u6e38\u5ba2" + randomNumber, "acmegames");
                    }
                });
        RelativeLayout topBar = dialogTitle.build(activity, drawableLoader, true, true);

        LinearLayout input = new LinearLayout(activity);
        input.setPadding(0, 0, 0, 0);
        input.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.setMargins(DensityUtil.dpToPx(activity, 26), DensityUtil.dpToPx(activity, 18),
                DensityUtil.dpToPx(activity, 26), 0);
        input.setLayoutParams(inputParams);

        // The username field has 14 dp of left padding and a 16 x 18 dp icon. setBounds is
        // required because setCompoundDrawables, unlike the intrinsic-bounds variant, draws the
        // drawable with the bounds given.
        usernameInput = new EditText(activity);
        usernameInput.setPadding(DensityUtil.dpToPx(activity, 14), DensityUtil.dpToPx(activity, 2),
                DensityUtil.dpToPx(activity, 4), DensityUtil.dpToPx(activity, 2));
        Drawable left = drawableLoader.loadDrawable("zendanix_id.png");
        left.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 18));
        usernameInput.setCompoundDrawablePadding(DensityUtil.dpToPx(activity, 4));
        usernameInput.setCompoundDrawables(left, null, null, null);
        usernameInput.setHint(StringResources.getString(activity, "mg_login_account"));
        usernameInput.setTextSize(DensityUtil.dpToPx(activity, 4));
        usernameInput.setBackground(createRoundedBackground(10, Color.parseColor("#e5e5e5"),
                Color.parseColor("#e5e5e5"), true, 0));
        LinearLayout.LayoutParams editTextUserNameParams = null;
        // Field height is 40 dp in landscape and 44 dp in portrait. The password field below uses
        // the same split, with a 6 dp bottom margin in landscape instead of 10 dp.
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            editTextUserNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(activity, 40));
        } else {
            editTextUserNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(activity, 44));
        }
        editTextUserNameParams.setMargins(0, DensityUtil.dpToPx(activity, 4), 0,
                DensityUtil.dpToPx(activity, 10));
        editTextUserNameParams.gravity = Gravity.CENTER;
        usernameInput.setLayoutParams(editTextUserNameParams);

        // The password field and its show/hide icon share a RelativeLayout so the icon can sit
        // over the field's right end.
        RelativeLayout editTextNewPassWordFather = new RelativeLayout(activity);
        LinearLayout.LayoutParams editTextNewPassWordFatherParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextNewPassWordFather.setLayoutParams(editTextNewPassWordFatherParams);

        // password
        passwordInput = new EditText(activity);
        passwordInput.setCompoundDrawablePadding(DensityUtil.dpToPx(activity, 4));
        passwordInput.setPadding(DensityUtil.dpToPx(activity, 14), DensityUtil.dpToPx(activity, 2),
                DensityUtil.dpToPx(activity, 4), DensityUtil.dpToPx(activity, 2));
        passwordInput.setHint(StringResources.getString(activity, "mg_login_password"));
        passwordInput.setCompoundDrawablePadding(DensityUtil.dpToPx(activity, 4));
        passwordInput.setTextSize(DensityUtil.dpToPx(activity, 4));
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Drawable left2 = drawableLoader.loadDrawable("zendanix_password.png");
        left2.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 18));
        passwordInput.setCompoundDrawables(left2, null, null, null);

        passwordInput.setBackground(createRoundedBackground(10, Color.parseColor("#e5e5e5"),
                Color.parseColor("#e5e5e5"), true, 0));
        LinearLayout.LayoutParams editTextPassWordParams = null;
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            editTextPassWordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(activity, 40));
            editTextPassWordParams.setMargins(0, DensityUtil.dpToPx(activity, 4), 0,
                    DensityUtil.dpToPx(activity, 6));
        } else {
            editTextPassWordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(activity, 44));
            editTextPassWordParams.setMargins(0, DensityUtil.dpToPx(activity, 4), 0,
                    DensityUtil.dpToPx(activity, 10));
        }
        passwordInput.setLayoutParams(editTextPassWordParams);

        // hide the new password
        passwordToggleIcon = new ImageView(activity);
        // xianshi1.png goes with the plain-text state and xianshi.png with the masked state, the
        // same pairing the toggle listener uses.
        passwordToggleIcon.setBackground(drawableLoader.loadDrawable("xianshi1.png"));
        RelativeLayout.LayoutParams hideNewPassWordParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 15 right margin is in raw pixels, unlike the dp sizes around it. The 30 x 30 dp size
        // set below overrides the MATCH_PARENT passed to the constructor.
        hideNewPassWordParams.setMargins(0, 0, 15, 0);
        hideNewPassWordParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        hideNewPassWordParams.addRule(RelativeLayout.CENTER_VERTICAL);
        hideNewPassWordParams.height = DensityUtil.dpToPx(activity, 30);
        hideNewPassWordParams.width = DensityUtil.dpToPx(activity, 30);
        passwordToggleIcon.setLayoutParams(hideNewPassWordParams);
        // In a RelativeLayout later children draw on top, so adding the icon after the field keeps
        // it visible over the text area.
        editTextNewPassWordFather.addView(passwordInput);
        editTextNewPassWordFather.addView(passwordToggleIcon);

        input.addView(usernameInput);
        input.addView(editTextNewPassWordFather);

        registerButton = new Button(activity);
        registerButton.setPadding(0, 0, 0, 0);
        registerButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams registerButtonParams = null;
        // The register button is 36 dp tall with a 10 dp top gap in landscape, and 44 dp tall with
        // a 16 dp gap in portrait.
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            registerButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(activity, 36));
            registerButtonParams.setMargins(DensityUtil.dpToPx(activity, 26),
                    DensityUtil.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 26), 0);
        } else {
            registerButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(activity, 44));
            registerButtonParams.setMargins(DensityUtil.dpToPx(activity, 26),
                    DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 26), 0);
        }
        registerButton.setLayoutParams(registerButtonParams);
        // Orange fill with a 10 px stroke of the same colour, so the stroke reads as part of the
        // fill. The click handler later replaces this background with bitmap images.
        registerButton.setBackground(createRoundedBackground(10, Color.parseColor("#FFA424"),
                Color.parseColor("#FFA424"), true, 10));
        registerButton.setText(StringResources.getString(activity, "register"));
        registerButton.setTextColor(Color.parseColor("#FFFFFF"));
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            registerButton.setTextSize(DensityUtil.dpToPx(activity, 5));
        } else {
            registerButton.setTextSize(DensityUtil.dpToPx(activity, 6));
        }
        registerButton.setAllCaps(false);
        // another_sign_in

        LinearLayout visitorLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams visitorLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            visitorLayoutParams.setMargins(DensityUtil.dpToPx(activity, 26), DensityUtil.dpToPx(activity, 6),
                    DensityUtil.dpToPx(activity, 26), 0);
        } else {
            visitorLayoutParams.setMargins(DensityUtil.dpToPx(activity, 26),
                    DensityUtil.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 26), 0);
        }
        visitorLayout.setLayoutParams(visitorLayoutParams);
        // Two grey 0.5 dp lines, each with weight 1, share equally the width left over by the
        // label, making a divider with the text centred between them.
        View leftSlide = new View(activity);
        leftSlide.setBackgroundColor(Color.GRAY);
        LinearLayout.LayoutParams leftSlideParams = new LinearLayout.LayoutParams(0,
                DensityUtil.dpToPx(activity, 0.5f), 1.0f);
        leftSlideParams.gravity = Gravity.CENTER_VERTICAL;
        leftSlide.setLayoutParams(leftSlideParams);

        TextView visitorText = new TextView(activity);
        visitorText.setTextColor(Color.GRAY);
        visitorText.setTextSize(DensityUtil.dpToPx(activity, 4));
        visitorText.setText(StringResources.getString(activity, "another_login"));

        LinearLayout.LayoutParams visitorTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        visitorTextParams.setMargins(DensityUtil.dpToPx(activity, 6), 0, DensityUtil.dpToPx(activity, 6), 0);
        visitorText.setGravity(4);
        visitorText.setLayoutParams(visitorTextParams);

        View rightSlide = new View(activity);
        rightSlide.setBackgroundColor(Color.GRAY);
        LinearLayout.LayoutParams rightSlideParams = new LinearLayout.LayoutParams(0,
                DensityUtil.dpToPx(activity, 0.5f), 1.0f);
        rightSlideParams.gravity = Gravity.CENTER_VERTICAL;
        rightSlide.setLayoutParams(rightSlideParams);

        visitorLayout.addView(leftSlide);
        visitorLayout.addView(visitorText);
        visitorLayout.addView(rightSlide);

        // The agreement row holds plain lead-in text followed by an underlined blue label. Only
        // the label has a click handler.
        LinearLayout userAgreeLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams userAgreeLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userAgreeLayoutParams.setMargins(DensityUtil.dpToPx(activity, 26), DensityUtil.dpToPx(activity, 10),
                DensityUtil.dpToPx(activity, 26), 0);
        userAgreeLayout.setLayoutParams(userAgreeLayoutParams);
        TextView rmya = new TextView(activity);
        rmya.setText(StringResources.getString(activity, "mg_register_agree_one"));
        rmya.setTextColor(Color.parseColor("#0F0816"));
        rmya.setTextSize(DensityUtil.dpToPx(activity, 4));
        LinearLayout.LayoutParams rmyaParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rmyaParam.rightMargin = DensityUtil.dpToPx(activity, 6);
        rmya.setLayoutParams(rmyaParam);
        TextView ua = new TextView(activity);
        ua.setText(StringResources.getString(activity, "mg_register_agree_two"));
        ua.setTextColor(Color.parseColor("#278de1"));
        ua.setTextSize(DensityUtil.dpToPx(activity, 4));
        ua.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        LinearLayout.LayoutParams uaParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ua.setLayoutParams(uaParam);
        userAgreeLayout.addView(rmya);
        userAgreeLayout.addView(ua);
        // others
        RelativeLayout otherLoginLayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams otherLoginLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        otherLoginLayoutParam.setMargins(DensityUtil.dpToPx(activity, 26), 0,
                DensityUtil.dpToPx(activity, 26), 0);
        otherLoginLayout.setLayoutParams(otherLoginLayoutParam);
        Button btnFacebook = new Button(activity);
        RelativeLayout.LayoutParams btnFacebookParams = null;
        // Facebook and Google both align to the left edge, and Facebook is pushed 36 dp in. In
        // portrait the 30 dp Google icon ends 6 dp before it; in landscape the 26 dp icon leaves a
        // 10 dp gap.
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            btnFacebookParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 36),
                    DensityUtil.dpToPx(activity, 26));
        } else {
            btnFacebookParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 30),
                    DensityUtil.dpToPx(activity, 30));
        }
        btnFacebookParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnFacebookParams.setMargins(DensityUtil.dpToPx(activity, 36), 0, 0, 0);
        btnFacebook.setLayoutParams(btnFacebookParams);
        btnFacebook.setBackground(drawableLoader.loadDrawable("zendanix_facebook.png"));
        Button btnGoogle = new Button(activity);
        RelativeLayout.LayoutParams btnGoogleParams = null;
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            btnGoogleParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 26),
                    DensityUtil.dpToPx(activity, 26));
        } else {
            btnGoogleParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 30),
                    DensityUtil.dpToPx(activity, 30));
        }

        btnGoogleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnGoogle.setLayoutParams(btnGoogleParams);
        btnGoogle.setBackground(drawableLoader.loadDrawable("zendanix_google.png"));
        // The guest entry is a rounded square with a grey border at the right edge, 26 dp in
        // landscape and 30 dp in portrait. A smaller centred button inside it takes the clicks.
        RelativeLayout mgLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams mgLayoutParams = null;
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            mgLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 26),
                    DensityUtil.dpToPx(activity, 26));
        } else {
            mgLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 30),
                    DensityUtil.dpToPx(activity, 30));
        }

        mgLayout.setBackground(createRoundedBackground(10, Color.parseColor("#EBEBEB"), Color.GRAY,
                true, DensityUtil.dpToPx(activity, 0.5f)));
        mgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mgLayout.setLayoutParams(mgLayoutParams);
        Button btnMg = new Button(activity);
        RelativeLayout.LayoutParams btnMgParams = null;
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            btnMgParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 14),
                    DensityUtil.dpToPx(activity, 14));
        } else {
            btnMgParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 20),
                    DensityUtil.dpToPx(activity, 20));
        }
        btnMgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        btnMg.setLayoutParams(btnMgParams);
        btnMg.setBackground(drawableLoader.loadDrawable("zendanix_visitors2.png"));
        mgLayout.addView(btnMg);
        otherLoginLayout.addView(btnGoogle);
        otherLoginLayout.addView(btnFacebook);
        otherLoginLayout.addView(mgLayout);

        // Vertical order in the card: title bar, inputs, register button, agreement row, divider,
        // and the row of other sign-in icons.
        llt1.addView(topBar);
        llt1.addView(input);
        llt1.addView(registerButton);
        llt1.addView(userAgreeLayout);
        llt1.addView(visitorLayout);
        llt1.addView(otherLoginLayout);
        ll.addView(llt1);

        registerButton.setOnClickListener(signUpClickListener);
        btnFacebook.setOnClickListener(facebookClickListener);
        btnGoogle.setOnClickListener(googleClickListener);
        passwordToggleIcon.setOnClickListener(passwordToggleListener);
        // Only characters from the "restrictions" string resource can be typed into the username
        // field. Other characters are filtered out at entry.
        usernameInput.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                return StringResources.getString(activity, "restrictions").toCharArray();
            }
        });
        // Tapping the agreement label dismisses this form before DialogHelper opens the info
        // dialog, so the two are not shown together.
        ua.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                DialogHelper.showChannelInfoDialog(activity);
            }
        });
        btnMg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guest icon bypasses the form. It generates its own account and password,
                // sends them with type 2 where the register button uses 1, and leaves the visible
                // fields unchanged.
                ClickLogger.record();
                EventReporter.reportOnclick(activity, Constants.ZENDANIX_GAME_ID,
                        Constants.ZENDANIX_PACKET_ID, 5, System.currentTimeMillis(),
                        Constants.SdkConfig.SDK_VERSION_NAME, "");
                String username = generateRandomUsername();
                String password = generateRandomPassword();
                if (newUserSignUpListener != null) {
                    newUserSignUpListener.onNewUserSignUp(new Member("G" + username, password),
                            2);
                }
            }
        });
        // This final step overrides the password input type set earlier, so the form always opens
        // with the password in plain text. passwordShown must match that state, or the first
        // toggle would do the wrong thing.
        passwordToggleIcon.setBackground(drawableLoader.loadDrawable("xianshi1.png"));
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // 明文显示
        passwordShown = 1;
    }

    /**
     * Facebook button: logs, records and reports the click, then calls facebookLogin(1), which
     * sends an empty Guest instead of saved credentials.
     */
    private View.OnClickListener facebookClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.e("clickListenerFaceBook","clickListenerFaceBook");
            ClickLogger.record();
            EventReporter.reportOnclick(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                    3, System.currentTimeMillis(), Constants.SdkConfig.SDK_VERSION_NAME, "");
            facebookLogin(1);
        }
    };

    /**
     * Google button: records and reports the click, then calls googleLogin, which only forwards to
     * the listener when one is set.
     */
    private View.OnClickListener googleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ClickLogger.record();
            EventReporter.reportOnclick(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                    2, System.currentTimeMillis(), Constants.SdkConfig.SDK_VERSION_NAME, "");
            googleLogin();
        }
    };

    /**
     * 游客登入
     */
    public void guestLogin() {
        // Credentials load only when a listener exists. Both empty means nothing is saved, so the
        // listener is asked to sign up. Otherwise it logs in with the saved pair, even when only
        // one of the two is non-empty.
        if (guestListener != null) {
            loadSavedCredentials();
            if (savedUsername.equals("") && savedPassword.equals("")) {
                guestListener.onGuestSignUp();
            } else {
                guestListener.onGuestLogin(new Guest(savedUsername, savedPassword));
            }
        }
    }

    /**
     * google登录
     */
    public void googleLogin() {
        if (googleListener != null) {
            googleListener.onGoogleLogin();
        }
    }

    /**
     * facebook登录，state为2时使用本地保存的账号
     *
     * @param state
     */
    public void facebookLogin(int state) {
        // Loads saved credentials before the null and state checks, so the fields refresh on every
        // call. State 1 sends an empty Guest. State 2 sends the saved pair, or onWrongSend(1) when
        // both are empty. Any other state does nothing.
        loadSavedCredentials();
        if (facebookListener != null) {
            if (state == 1) {
                facebookListener.onFacebookLogin(new Guest("", ""));
            } else if (state == 2) {
                if (savedUsername.equals("") && savedPassword.equals("")) {
                    facebookListener.onWrongSend(1);
                } else {
                    facebookListener.onFacebookLogin(new Guest(savedUsername, savedPassword));
                }
            }
        }
    }

    private View.OnClickListener guestTipsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GuestLoginTipDialog guestTipDialog = GuestLoginTipDialog.getInstance(activity);
            guestTipDialog.setGuestTipListener(guestLoginCallback);
            guestTipDialog.show();
        }
    };
    /**
     * Callback for the guest tip dialog. Confirm closes the tip and continues with guestLogin;
     * cancel only closes the tip, leaving this sign-up form on screen.
     */
    GuestLoginCallback guestLoginCallback = new GuestLoginCallback() {
        @Override
        public void onConfirm() {
            // 继续游客
            GuestLoginTipDialog.getInstance(activity).dismiss();
            guestLogin();
        }

        @Override
        public void onCancel() {
            // 注册账号
            GuestLoginTipDialog.getInstance(activity).dismiss();
        }
    };
    private View.OnClickListener passwordToggleListener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View v) {
            // passwordShown is 1 when the password is shown and 0 when it is masked. Each click
            // flips both the icon and the input type. Any other value leaves the view unchanged.
            if (passwordShown == 0) {
                passwordToggleIcon.setBackground(drawableLoader.loadDrawable("xianshi1.png"));
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                passwordShown = 1;
            } else if (passwordShown == 1) {
                passwordToggleIcon.setBackground(drawableLoader.loadDrawable("xianshi.png"));
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordShown = 0;

            }
        }
    };
    /**
     * Time in ms of the last register click that was passed on. It starts at 0, so the first click
     * always clears the 3000 ms gap.
     */
    private long lastSubmitTime = 0l;
    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NewUserSignUpDialog.this.dismiss();
            DialogHelper.showChannelDialog(activity);
        }
    };
    /**
     * 点击随机生产账号监听器
     */
    private View.OnClickListener randomAccountListener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View view) {
            // This fills the form with a new "G"-prefixed random account and shows the password in
            // plain text. It does not change passwordShown.
            String username = generateRandomUsername();
            usernameInput.setText("G" + username);
            passwordInput.setText(generateRandomPassword());
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordToggleIcon.setBackground(drawableLoader.loadDrawable("xianshi1.png"));
        }
    };
    private View.OnClickListener signUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The empty checks run before the debounce and report through newUserSignUp states 1
            // and 2. Repeated taps on an empty field each send an error.
            EventReporter.reportOnclick(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                    6, System.currentTimeMillis(), Constants.SdkConfig.SDK_VERSION_NAME, "");
            if (usernameInput.getEditableText().toString().equals("")) {
                // 账号为空
                newUserSignUp(1);
                return;
            } else if (passwordInput.getEditableText().toString().equals("")) {
                // 密码为空
                newUserSignUp(2);
                return;
            } else {
                // Every click with both fields filled, whether sent or dropped, shows the pressed
                // image at once. It also queues a reset to the normal image 3000 ms later through
                // a Handler on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread 3000 ms after the click, whether or not
                                // the dialog is still showing.
                                registerButton.setBackground(drawableLoader
                                        .loadDrawable("bottom2.png"));
                            }
                        }, 3000);
                    }
                });
                long curTime = System.currentTimeMillis();
                registerButton.setBackground(drawableLoader.loadDrawable("bottom4.png"));

                // With lastSubmitTime at 10000, a click at 12000 (gap 2000) is dropped and one at
                // 13001 (gap 3001) is sent. Only sent clicks move lastSubmitTime, so the window
                // counts from the last request sent.
                if (curTime - lastSubmitTime > 3000) {
                    lastSubmitTime = curTime;
                    newUserSignUp(0);
                }
            }

        }

    };

    /**
     * Reads the private "config" preferences. A missing key gives "", so callers can
     * compare with "" without a null check.
     */
    public void loadSavedCredentials() {
        SharedPreferences config = activity.getSharedPreferences("config", Activity.MODE_PRIVATE);
        savedUsername = config.getString("UN", "").toString();
        savedPassword = config.getString("PW", "").toString();
    }

    /**
     * 设置新用户注册成功与否的监听器
     *
     * @param newUserSignUpListenter
     */
    public void setNewUserSignUpListener(NewUserSignUpListener newUserSignUpListenter) {
        this.newUserSignUpListener = newUserSignUpListenter;
    }

    /**
     * 执行新用户注册
     *
     * @param state
     */
    public void newUserSignUp(int state) {
        // State 0 sends the typed username and password as they are, with type 1. States 1 and 2
        // send the blank-account and blank-password messages. Any other state, or a missing
        // listener, does nothing.
        if (newUserSignUpListener != null) {
            if (state == 0) {
                newUserSignUpListener.onNewUserSignUp(
                        new Member(usernameInput.getEditableText().toString(), passwordInput
                                .getEditableText().toString()), 1);
            } else if (state == 1) {
                newUserSignUpListener.onWrongSend(StringResources.getString(activity, "account_unable_blank"));
            } else if (state == 2) {
                newUserSignUpListener.onWrongSend(StringResources.getString(activity, "password_unable_blank"));
            }
        }
    }

    /**
     * 随机明字符串
     *
     * @return
     */
    public static String generateRandomUsername() {
        // Asks RandomStringUtil for eight characters. Callers add the "G" prefix themselves before
        // placing the result in the form or a Member.
        return RandomStringUtil.generateRandomString(8);
    }

    /**
     * Appends eight digits, each from SecureRandom.nextInt(10) in the range 0 to 9. The draws
     * 4,0,7,1,9,3,2,8 give "40719328". Because the result is a string, leading zeros stay and the
     * length is always 8.
     */
    static String generateRandomPassword() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * dialog重写show方法，加载窗口时生成随机账号
     */
    @Override
    public void show() {
        // super.show must come first. On the first show it runs onCreate, which creates
        // usernameInput and passwordInput, and calling setText before that would hit null fields.
        // Each show overwrites whatever was typed with a new random account.
        super.show();
        String username = generateRandomUsername();
        usernameInput.setText("G" + username);
        passwordInput.setText(generateRandomPassword());
    }

    /**
     * The eight radii are the x and y values for the four corners, all equal here. radius and
     * strokeWidth are in pixels, so callers convert dp first where needed. When isFill is
     * false the fill is transparent and only the stroke is drawn.
     */
    public GradientDrawable createRoundedBackground(int radius, int colorBg, int colorStroke,
                                                    boolean isFill, int strokeWidth) {
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius,
                radius};

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        // The register button passes its fill colour as the stroke colour, so its border blends
        // in. The guest square passes grey, which gives a visible outline around its light fill.
        drawable.setColor(isFill ? colorBg : Color.TRANSPARENT);
        drawable.setStroke(strokeWidth, colorStroke);
        return drawable;
    }
}
