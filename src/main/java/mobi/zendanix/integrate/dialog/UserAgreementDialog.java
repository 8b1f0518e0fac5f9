/*
 * Shows a full-screen dialog whose centered panel holds a title bar and a web view that loads the
 * service agreement page for the current package id and language. getInstance keeps one instance
 * for each host activity. On first show, onCreate applies the system language, sets up the window,
 * then builds the views. The title bar comes from TitleBarBuilder. Its left button closes this
 * dialog, applies the system language again and opens the channel switch dialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.widget.TitleBarBuilder;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

public class UserAgreementDialog extends Dialog {
    /**
     * Replaced whenever getInstance receives an activity other than the one the stored instance
     * was built with.
     */
    protected static UserAgreementDialog instance;
    ResourceLoader resourceLoader;
    private int screenWidth;
    private int screenHeight;
    /**
     * The host activity, compared by reference in getInstance and used as the context for every
     * view.
     */
    private Activity activity;

    /**
     * Private, so instances come only from getInstance.
     */
    private UserAgreementDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Same single-instance rule as the other dialogs: made anew for another activity.
     */
    public static UserAgreementDialog getInstance(Activity activity) {
        if (UserAgreementDialog.instance == null || UserAgreementDialog.instance.activity != activity) {
            UserAgreementDialog.instance = new UserAgreementDialog(activity);
        }
        return UserAgreementDialog.instance;
    }

    /**
     * The order matters. configureWindow requests the no-title feature, and that has to happen
     * before buildLayout calls setContentView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applySystemLanguage(this.activity);
        this.configureWindow();
        this.buildLayout();
    }

    private void configureWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Fullscreen ends up as the only flag set, because the assignment overwrites any flags the
        // window already had.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // Touches outside the content do not close the dialog.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Public, but it relies on onCreate having run configureWindow first, because a window feature
     * cannot be requested once content is set.
     */
    public void buildLayout() {
        this.resourceLoader = new ResourceLoader(this.activity);
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
        ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(this.screenWidth, this.screenHeight);
        RelativeLayout ll = new RelativeLayout(this.activity);
        ll.setBackgroundColor(Color.parseColor("#000000"));
        ll.getBackground().setAlpha(255);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        llp.gravity = Gravity.CENTER;
        ll.setLayoutParams(llp);
        this.setContentView(ll, llContentParams);
        LinearLayout llt1 = new LinearLayout(this.activity);
        llt1.setBackground(ResourceLoader.loadDrawable("bg.png"));
        llt1.setOrientation(LinearLayout.VERTICAL);
        llt1.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
        llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The panel is 320dp wide in both cases. Its height is 290dp in LANDSCAPE, and
        // 344dp otherwise.
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            llpt.height = DensityUtil.dpToPx(this.activity, 290.0F);
            llpt.width = DensityUtil.dpToPx(this.activity, 320.0F);
        } else {
            llpt.height = DensityUtil.dpToPx(this.activity, 344.0F);
            llpt.width = DensityUtil.dpToPx(this.activity, 320.0F);
        }
        llpt.setMargins(DensityUtil.dpToPx(this.activity, 20.0F), 0, DensityUtil.dpToPx(this.activity, 20.0F), 0);
        llt1.setLayoutParams(llpt);
        //top bar
        TitleBarBuilder dialogTitle = new TitleBarBuilder()
                .setTitle(StringResources.getString(this.activity, "user_agreement")) // 设置主标题
                .setLeftDrawable("back1.png") // 设置左侧按钮图片
                .setListener(new TitleBarListener() {
                    @Override
                    public void onRightClick() {

                    }

                    @Override
                    public void onLeftClick() {
                        UserAgreementDialog.this.dismiss();
                        // The language is applied again after dismissal, before the channel switch
                        // dialog is created.
                        LocaleHelper.applySystemLanguage(UserAgreementDialog.this.activity);
                        DialogHelper.showChannelSwitchDialog( UserAgreementDialog.this.activity);


                    }
                });
        RelativeLayout topBar = dialogTitle.build(activity, resourceLoader,true,false);

        //tipview
        TextView titleView = new TextView(this.activity);
        titleView.setText(StringResources.getString(this.activity, "user_agreement"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#ee934d"));
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            titleView.setTextSize(DensityUtil.dpToPx(this.activity, 6.0F));
        } else {
            titleView.setTextSize(DensityUtil.dpToPx(this.activity, 7.0F));
        }
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleViewParams.setMargins(0, 20, 0, 0);
        titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleViewParams.height = DensityUtil.dpToPx(this.activity, 40.0F);
        titleViewParams.width = DensityUtil.dpToPx(this.activity, 250.0F);
        titleView.setLayoutParams(titleViewParams);
        //input
        LinearLayout input = new LinearLayout(this.activity);
        // Padding of 80 raw pixels on the left and right narrows the web view inside the panel.
        input.setPadding(80, 0, 80, 0);
        input.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputParams.weight = 8.0F;
        inputParams.gravity = Gravity.CENTER;
        inputParams.height = DensityUtil.dpToPx(this.activity, 610.0F);
        inputParams.width = DensityUtil.dpToPx(this.activity, 180.0F);
        //webview
        WebView myWebView = new WebView(this.activity);
        LinearLayout.LayoutParams myWebViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        myWebViewParams.gravity = Gravity.CENTER;
        myWebView.setLayoutParams(myWebViewParams);
        // The page address takes the package id and the language type from Constants as query
        // parameters.
        myWebView.loadUrl("https://passport.vendor.example/service/agreement?package_id=" + Constants.ZENDANIX_PACKET_ID + "&lang=" + Constants.LANGUAGE_TYPE);
        // A plain WebViewClient makes links on the page open inside this web view instead of being
        // handed to another app.
        myWebView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        input.addView(myWebView);

        // The title bar goes above the web view column, and the panel goes into the root that was
        // already set as the content view.
        llt1.addView(topBar);
        llt1.addView(input);
        ll.addView(llt1);
    }
}
