/*
 * Builds a prompt entirely in code that offers a guest login or a registration choice, and reuses
 * one dialog per context. getInstance keeps the dialog in a static field and builds a new one only
 * when it is asked for with a different context. onCreate runs setupWindow before buildLayout,
 * because Android allows requestFeature only before setContentView adds content. The layout is a
 * dimmed backdrop that closes the dialog when tapped, holding a fixed-size panel with two tip
 * texts and two buttons. The button clicks go to the GuestLoginCallback given through
 * setGuestTipListener.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.listener.GuestLoginCallback;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

/**
 * Description：游客登录提示弹窗
 */
public class GuestLoginTipDialog extends Dialog {

    /**
     * Created anew on every buildLayout call; it loads the panel and button backgrounds by file
     * name.
     */
    ResourceLoader drawableLoader;

    /**
     * Copied from DialogActivity's static width each time the layout is built.
     */
    int dialogWidth;

    int dialogHeight;

    /**
     * 游客登录监听器
     *
     */
    private GuestLoginCallback guestTipListener;

    /**
     * Both button handlers call this listener, so it has to be set before the dialog is shown for
     * the taps to reach the caller.
     */
    public void setGuestTipListener(GuestLoginCallback guestTipListener) {
        this.guestTipListener = guestTipListener;
    }

    /**
     * activity上下文
     */
    public Context context;

    /**
     * Shared cache behind getInstance: it holds the last dialog, and through it that dialog's
     * context, until a call with another context replaces it.
     */
    protected static GuestLoginTipDialog instance;

    /**
     * 游客登录按钮
     */
    Button guestLoginButton;
    /**
     * 注册按钮
     */
    Button registerButton;

    /**
     * 描述：获取一个实例
     *
     * @param context
     *            Activity上下文
     */
    public static GuestLoginTipDialog getInstance(Context context) {
        // Compares by identity: a new dialog is made on first use or when the caller passes
        // another context object, otherwise the cached one is returned with its listener. Example:
        // two calls from the same Activity return the same dialog, and a call from a second
        // Activity replaces it.
        if (instance == null || instance.context != context) {
            instance = new GuestLoginTipDialog(context);
        }
        return instance;
    }

    /**
     * 私有化构造函数
     *
     * @param context
     *            activity上下文
     */
    private GuestLoginTipDialog(Context context) {
        super(context);
        // Kept so that strings and drawables are looked up through the caller's context, and so
        // that getInstance can compare it.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup must come first, since its requestFeature call is only allowed before
        // buildLayout sets the content view.
        setupWindow();
        buildLayout();
    }

    /**
     * 描述：创建布局
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void buildLayout() {

        drawableLoader = new ResourceLoader(context);

        DebugLog.log("GuestLoginTipsDialod    onCreateView");

        // Copied from DialogActivity's static size fields; the panel below is sized in fixed dp
        // values.
        dialogWidth = DialogActivity.dialogWidth;
        dialogHeight = DialogActivity.dialogHeight;

        RelativeLayout ll = new RelativeLayout(getContext());
        ll.setBackgroundColor(Color.parseColor("#000000"));
        // Alpha 128 out of 255 makes the black backdrop about half transparent, so the screen
        // behind stays visible but dimmed.
        ll.getBackground().setAlpha(128);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Tapping the dimmed area outside the panel closes the dialog without calling the
        // listener.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuestLoginTipDialog.this.dismiss();
            }
        });
        llp.gravity = Gravity.CENTER;
        ll.setLayoutParams(llp);

        // 整个布局2
        LinearLayout llt1 = new LinearLayout(getContext());
        // Panel holding the tips and buttons, with 10 dp of padding on every side, converted to
        // pixels by DensityUtil.dip2px.
        llt1.setBackground(drawableLoader.loadDrawable("bg.png"));
        llt1.setOrientation(LinearLayout.VERTICAL);
        llt1.setPadding(DensityUtil
                        .dip2px(getContext(), 10), DensityUtil
                        .dip2px(getContext(), 10),
                DensityUtil.dip2px(getContext(), 10),
                DensityUtil.dip2px(getContext(), 10));
        RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
        llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llt1.setGravity(Gravity.CENTER_HORIZONTAL);
        // Fixed 300 x 150 dp panel centred in the backdrop; the texts and button bar have to fit
        // inside this height.
        llpt.height = DensityUtil.dip2px(getContext(), 150);
        llpt.width = DensityUtil.dip2px(getContext(), 300);
        llt1.setLayoutParams(llpt);
        // 拦截点击，避免点到内容区域时关闭弹窗
        llt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ll.addView(llt1);

        TextView tvTip1 = new TextView(getContext());
        // Both tip texts are looked up by key through StringResources in the caller's context.
        tvTip1.setText(StringResources.getString(context, "guest_login_tip1"));
        tvTip1.setTextColor(Color.parseColor("#EC8D4D"));
        tvTip1.setTextSize(12);

        LinearLayout.LayoutParams tvTip1Param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTip1Param.topMargin = DensityUtil.dip2px(getContext(), 10);
        tvTip1.setLayoutParams(tvTip1Param);

        TextView tvTip2 = new TextView(getContext());
        tvTip2.setText(StringResources.getString(context, "guest_login_tip2"));
        tvTip2.setTextColor(Color.parseColor("#EC8D4D"));
        tvTip2.setTextSize(12);

        LinearLayout.LayoutParams tvTip2Param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTip2.setLayoutParams(tvTip2Param);

        llt1.addView(tvTip1);
        llt1.addView(tvTip2);

        LinearLayout buttonBar = new LinearLayout(getContext());
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);

        // Width 300 dp, height 0 with weight 1: the bar takes whatever panel height the two tips
        // leave over and centres the buttons vertically within it.
        LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 300),
                0, 1);
        buttonBar.setGravity(Gravity.CENTER_VERTICAL);
        buttonBar.setLayoutParams(buttonBarParams);

        guestLoginButton = new Button(getContext());
        guestLoginButton.setPadding(3, 3, 3, 3);
        guestLoginButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams btnGuestLoginParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 32 x 100 dp button with a 30 dp left and a 40 dp right margin; together with the
        // register button's 100 dp width and 30 dp right margin this gives 30+100+40+100+30 = 300
        // dp, the bar's width.
        btnGuestLoginParams.height = DensityUtil
                .dip2px(getContext(), 32);
        btnGuestLoginParams.width = DensityUtil
                .dip2px(getContext(), 100);
        btnGuestLoginParams.rightMargin = DensityUtil.dip2px(getContext(), 40);
        btnGuestLoginParams.leftMargin = DensityUtil.dip2px(getContext(), 30);
        guestLoginButton.setLayoutParams(btnGuestLoginParams);
        guestLoginButton.setBackground(drawableLoader.loadDrawable("bottom1.png"));
        guestLoginButton.setTextColor(Color.parseColor("#F8F8F8"));
        guestLoginButton.setText(StringResources
                .getString(context, "guest_login"));
        guestLoginButton.setTextColor(Color.parseColor("#FFFFFF"));
        guestLoginButton.setTextSize(14);
        // Keeps the casing of the resource text instead of the upper-casing that button themes may
        // apply.
        guestLoginButton.setAllCaps(false);
        guestLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest login is reported as onConfirm; the dialog does not dismiss itself here,
                // so closing it is up to the listener.
                guestTipListener.onConfirm();
            }
        });

        registerButton = new Button(getContext());
        registerButton.setPadding(3, 3, 3, 3);
        registerButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams btnRegisterParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        btnRegisterParams.height = DensityUtil
                .dip2px(getContext(), 32);
        btnRegisterParams.width = DensityUtil
                .dip2px(getContext(), 100);
        btnRegisterParams.rightMargin = DensityUtil.dip2px(getContext(), 30);
        registerButton.setLayoutParams(btnRegisterParams);
        registerButton.setBackground(drawableLoader.loadDrawable("bottom2.png"));
        registerButton.setText(StringResources.getString(context, "register"));
        registerButton.setTextColor(Color.parseColor("#FFFFFF"));
        registerButton.setTextSize(14);
        registerButton.setAllCaps(false);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register is reported as onCancel, again without dismissing the dialog.
                guestTipListener.onCancel();
            }
        });
        buttonBar.addView(guestLoginButton);
        buttonBar.addView(registerButton);
        llt1.addView(buttonBar);

        // The backdrop becomes the content; because the window wraps its content, this view's
        // measured size decides the window size.
        setContentView(ll);
    }

    /**
     * 描述：创建窗口，并制定大小
     */
    private void setupWindow() {

        Window dialogWindow = getWindow();
        // Wrap-content size and a transparent window background mean only the views from
        // buildLayout are drawn.
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow
                .setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN; // 全屏
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);

        // Touches outside the window also cancel it, in addition to the backdrop's own click
        // handler.
        setCanceledOnTouchOutside(true);
        // Runs before buildLayout, so the language is applied before any string resource is read.
        LocaleHelper.applySystemLanguage(getContext());
    }

    @Override
    public void onBackPressed() {
        // Back simply dismisses the dialog and never notifies the listener.
        GuestLoginTipDialog.this.dismiss();
    }

}
