/*
 * Shows a full-screen dialog with a centred panel where the user types a new password twice and
 * submits it. The password and confirmation are sent with the account and verification code to
 * AccountApi.resetPassword. One shared dialog is kept per activity: getInstance stores the account
 * and code in static fields, which the submit listener reads when tapped. onCreate applies the
 * system language, prepares the window and then builds every view in code. The back icon closes
 * this dialog and opens the channel dialog. submitPassword hands the first entry to the listener
 * given to setRetrieveListener.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.listener.RetrievePasswordListener;
import mobi.zendanix.integrate.api.AccountApi;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

public class ForgetPasswordDialog extends Dialog {
    public static int pageIndex;
    /**
     * Reset to 0 each time buildLayout runs, so every newly built dialog starts from this value.
     */
    public static int inputState = 0;
    /**
     * The shared dialog returned by getInstance; it is replaced when a different activity asks for
     * it.
     */
    protected static ForgetPasswordDialog instance;
    public Activity activity;
    int screenWidth;//窗口宽度
    int screenHeight;//窗口高度
    /**
     * Loads the panel, icon, input and button drawables by file name; it is created in
     * buildLayout, so it is null before the first show.
     */
    ResourceLoader helper;
    Button submitButton;
    EditText passwordInput;
    EditText confirmInput;
    /**
     * Null until setRetrieveListener is called; submitPassword dereferences it without a check, so
     * it must be set first.
     */
    private RetrievePasswordListener retrieveListener;
    /**
     * Static, so every call to getInstance overwrites the account that the next submit sends.
     */
    private static String loginAccount;
    private static String verifyCode;
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismissing before opening the channel dialog leaves that dialog as the only one
            // showing on this activity.
            dismiss();
            DialogHelper.showChannelDialog(activity);
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both entries go to resetPassword as typed; this listener does not compare them, and
            // the account and code are the ones from the latest getInstance call.
            AccountApi.getInstance().resetPassword(loginAccount, passwordInput.getText().toString(),
                    confirmInput.getText().toString(), verifyCode);
        }

    };

    /**
     * 显示时清空输入框
     */
    @Override
    public void show() {
        // On the first call, super.show() runs onCreate, which creates the inputs, so the clearing
        // below also applies then; the null check only skips it if they still do not exist.
        super.show();
        if (passwordInput != null && confirmInput != null) {
            passwordInput.setText("");
            confirmInput.setText("");
        }
    }

    /**
     * 构造方法传上下文
     *
     * @param activity
     */
    private ForgetPasswordDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The dialog is made anew when the activity passed in is not the one it was built on. The
     * account and code are overwritten on every call, so call this again before each show to
     * submit the right pair.
     */
    public static ForgetPasswordDialog getInstance(Activity activity,
                                                   String loginAccount, String verifyCode) {
        // The dialog holds the activity given to its constructor as its context, and the test
        // compares references, so any different activity object gets a new dialog.
        if (instance == null || instance.activity != activity) {
            instance = new ForgetPasswordDialog(activity);
        }
        ForgetPasswordDialog.loginAccount = loginAccount;
        ForgetPasswordDialog.verifyCode = verifyCode;
        return instance;
    }

    /**
     * 在这里面创建布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applySystemLanguage(activity);
        // setupWindow must run before buildLayout, because its requestFeature call has to come
        // before setContentView inside buildLayout; Android throws if a feature is requested after
        // content is added.
        setupWindow();
        buildLayout();
    }

    private void setupWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE); // 此句必须在setContentView()之前，去掉标题栏
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL); // 水平居中
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        // Plain assignment replaces any flags already on the window with FLAG_FULLSCREEN alone.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(false); // 点击外部不可取消

    }

    private void buildLayout() {
        inputState = 0;
        helper = new ResourceLoader(activity);
        // 获取窗口宽度
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Screen size in pixels; the root view is sized to the whole display with it.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        ViewGroup.LayoutParams _LayoutParamsContent = new ViewGroup.LayoutParams(
                screenWidth, screenHeight);
        // 背景
        RelativeLayout ll = new RelativeLayout(activity);
        ll.setBackgroundColor(Color.parseColor("#000000"));
        // Alpha 255 of 255 makes the black backdrop fully opaque, hiding whatever is behind the
        // dialog.
        ll.getBackground().setAlpha(255);
        FrameLayout.LayoutParams _LayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        _LayoutParams.gravity = Gravity.CENTER;
        ll.setLayoutParams(_LayoutParams);
        setContentView(ll, _LayoutParamsContent);

        // 内容
        LinearLayout llt1 = new LinearLayout(activity);

        llt1.setBackground(helper.loadDrawable("bg.png"));
        llt1.setOrientation(LinearLayout.VERTICAL);
        llt1.setPadding(0, 10, 0, 10);

        // WRAP_CONTENT is only a starting value; the branch below replaces both dimensions with
        // fixed dp sizes.
        RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
        llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // When SCREENT_ORIENT is LANDSCAPE the panel is 320 x 290 dp, otherwise 320 x 344 dp.
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            llpt.height = DensityUtil.dip2px(activity, 290);
            llpt.width = DensityUtil.dip2px(activity, 320);
        } else {
            llpt.height = DensityUtil.dip2px(activity, 344);
            llpt.width = DensityUtil.dip2px(activity, 320);
        }
        // 20 dp on the left and right keeps the panel off the screen edges on narrow displays.
        llpt.setMargins(DensityUtil.dip2px(activity, 20), 0, DensityUtil.dip2px(activity, 20), 0);
        llt1.setLayoutParams(llpt);
        // 标题栏目
        RelativeLayout topBar = new RelativeLayout(activity);
        topBar.setPadding(0, 0, 0, 0);
        // 设置topBar的参数。
        LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topBarParams.weight = 1;
        topBarParams.gravity = Gravity.CENTER;

        // The branch below sets the final height, 30 dp when SCREENT_ORIENT is LANDSCAPE and 50 dp
        // otherwise.
        topBarParams.height = DensityUtil.dip2px(activity, 50);
        // The top bar is 180 dp wide in both orientations.
        topBarParams.width = DensityUtil.dip2px(activity, 180);
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            topBarParams.height = DensityUtil.dip2px(activity, 30);
        } else {
            topBarParams.height = DensityUtil.dip2px(activity, 50);
        }
        // ImageView
        ImageView textViewBack = new ImageView(activity);

        textViewBack.setBackground(helper.loadDrawable("back1.png"));
        RelativeLayout.LayoutParams textViewBackParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The back icon is a fixed 55 dp square pinned to the top-left of the top bar.
        textViewBackParam.height = DensityUtil.dip2px(activity, 55);
        textViewBackParam.width = DensityUtil.dip2px(activity, 55);
        textViewBack.setLayoutParams(textViewBackParam);

        TextView getBackPassword = new TextView(activity);


        getBackPassword.setText(StringResources.getString(activity,"retrieve_password"));

        getBackPassword.setGravity(Gravity.CENTER);
        getBackPassword.setTextColor(Color.parseColor("#5092ca"));
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            // The value from DensityUtil.dip2px is passed as the text size, which
            // TextView.setTextSize reads in sp units.
            getBackPassword.setTextSize(DensityUtil.dip2px(activity, 6));
        } else {
            getBackPassword.setTextSize(DensityUtil.dip2px(activity, 7));
        }
        RelativeLayout.LayoutParams newUserSignUpParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // This 20 is in raw pixels, unlike the dp-converted sizes around it.
        newUserSignUpParams.setMargins(0, 20, 0, 0);
        newUserSignUpParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        newUserSignUpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The title is centred across a fixed 40 dp by 250 dp box, overriding the MATCH_PARENT
        // height given above.
        newUserSignUpParams.height = DensityUtil.dip2px(activity, 40);
        newUserSignUpParams.width = DensityUtil.dip2px(activity, 250);
        getBackPassword.setLayoutParams(newUserSignUpParams);

        topBar.addView(textViewBack);
        topBar.addView(getBackPassword);

        // 输入框
        LinearLayout input = new LinearLayout(activity);
        input.setPadding(0, 20, 0, 25);
        input.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        inputParams.weight = 4;
        inputParams.gravity = Gravity.CENTER;

        inputParams.height = DensityUtil.dip2px(activity, 10);
        inputParams.width = DensityUtil.dip2px(activity, 200);

        LinearLayout messageLayout = new LinearLayout(activity);
        messageLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        messageLayoutParams.setMargins(0, 0, 0, 0);
        messageLayoutParams.gravity = Gravity.CENTER;

        // These two lines replace the MATCH_PARENT values from the constructor, so the row fills
        // the width but only wraps its height.
        messageLayoutParams.width = LayoutParams.MATCH_PARENT;
        messageLayoutParams.height = LayoutParams.WRAP_CONTENT;
        messageLayout.setLayoutParams(messageLayoutParams);

        // 第一行，新密码提示文本
        TextView tipsTv = new TextView(activity);

        tipsTv.setTextSize(15);

        tipsTv.setText(StringResources.getString(activity,"new_password_tips"));
        tipsTv.setTextColor(Color.parseColor("#868686"));
        LinearLayout.LayoutParams tipsTvParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tipsTvParams.setMargins(DensityUtil.dip2px(activity, 10), 0, 0, 0);
        // A fixed 280 dp width with a 10 dp left margin aligns the tip text with the inputs below
        // it.
        tipsTvParams.width = DensityUtil.dip2px(activity, 280);
        tipsTv.setLayoutParams(tipsTvParams);
        messageLayout.addView(tipsTv);

        // 输入密码
        passwordInput = new EditText(activity);
        // The padding is in raw pixels.
        passwordInput.setPadding(10, 5, 10, 6);
        passwordInput.setHint(StringResources.getString(activity,"new_login_password"));
        passwordInput.setTextSize(16);
        passwordInput.setSingleLine();// 是否单行显示，true为单行
        passwordInput.setBackground(helper.loadDrawable("line.png"));
        LinearLayout.LayoutParams passwordEtParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// 设置输入框边距
        passwordEtParams.setMargins(0, 10, 0, 21);
        passwordEtParams.gravity = Gravity.CENTER;
        passwordEtParams.weight = 1;
        // Each input is a fixed 40 dp by 300 dp, overriding the MATCH_PARENT values passed to the
        // constructor.
        passwordEtParams.height = DensityUtil.dip2px(activity, 40);
        passwordEtParams.width = DensityUtil.dip2px(activity, 300);
        passwordInput.setLayoutParams(passwordEtParams);
        // 再次输入密码
        confirmInput = new EditText(activity);
        confirmInput.setPadding(10, 6, 10, 6);
        confirmInput.setHint(StringResources.getString(activity,"password_agin"));
        confirmInput.setTextSize(16);
        confirmInput.setSingleLine();// 是否单行显示，true为单行
        confirmInput.setBackground(helper.loadDrawable("line.png"));

        // ========设置边距============
        LinearLayout.LayoutParams passwordAgainEtParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        passwordAgainEtParams.setMargins(0, 10, 0, 21);
        passwordAgainEtParams.gravity = Gravity.CENTER;
        passwordAgainEtParams.weight = 1;
        passwordAgainEtParams.height = DensityUtil.dip2px(activity, 40);
        passwordAgainEtParams.width = DensityUtil.dip2px(activity, 300);
        confirmInput.setLayoutParams(passwordAgainEtParams);
        
        
        // The order in which the views are added sets the vertical order: the tip first, then the
        // new password, then the confirmation.
        input.addView(messageLayout);
        input.addView(passwordInput);
        input.addView(confirmInput);
        
        

        // 底部按钮
        LinearLayout buttonBar = new LinearLayout(activity);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, while the bar's size below is in dp.
        buttonBarParams.setMargins(70, 20, 70, 10);
        buttonBarParams.weight = 1;
        buttonBarParams.gravity = Gravity.CENTER;

        buttonBarParams.height = DensityUtil.dip2px(activity, 40);
        buttonBarParams.width = DensityUtil.dip2px(activity, 300);
        buttonBar.setLayoutParams(buttonBarParams);

        // 提交
        submitButton = new Button(activity);
        submitButton.setPadding(3, 3, 3, 3);
        submitButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonSignInParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonSignInParams.setMargins(0, 0, 0, 0);
        buttonSignInParams.height = DensityUtil.dip2px(activity, 40);
        buttonSignInParams.width = DensityUtil.dip2px(activity, 300);
        buttonSignInParams.gravity = Gravity.CENTER;
        submitButton.setLayoutParams(buttonSignInParams);
        submitButton.setBackground(helper.loadDrawable("bottom3.png"));
        submitButton.setTextColor(Color.parseColor("#F8F8F8"));
        submitButton.setTextColor(Color.parseColor("#F8F8F8"));
        submitButton.setText(StringResources
                .getString(activity, "forget_password_submit"));
        // Only the last text-colour call takes effect, so the label is drawn in #FFFFFF.
        submitButton.setTextColor(Color.parseColor("#FFFFFF"));

        submitButton.setTextSize(20);
        // Keeps the label in the string resource's own casing, rather than letting the button
        // style upper-case it.
        submitButton.setAllCaps(false);

        buttonBar.addView(submitButton);

        llt1.addView(topBar);
        llt1.addView(input);
        llt1.addView(buttonBar);
        ll.addView(llt1);

        // Listeners are attached only after every view exists; onCreate does not run again for the
        // same dialog.
        textViewBack.setOnClickListener(backClickListener);
        submitButton.setOnClickListener(submitClickListener);

    }

    public void setRetrieveListener(RetrievePasswordListener retrievePasswordListener) {
        this.retrieveListener = retrievePasswordListener;
    }

    /**
     * Passes only the first entry to the listener. It throws NullPointerException if no listener
     * was set or if the dialog has not yet been shown, since the inputs are created in onCreate.
     */
    public void submitPassword() {
        retrieveListener.onRePassword(passwordInput.getText().toString());
    }
}
