/*
 * Shows a full-screen, code-built step of password retrieval in which the user enters a
 * verification code sent for an account and submits it. getInstance keeps one dialog per Activity
 * in a static field, and on every call it stores the account in a static field too, so the latest
 * caller's account is the one sent to AccountApi. onCreate applies the language, prepares the
 * window and builds the views. Each show clears the code box and starts a 60-second countdown that
 * disables the resend link, and dismiss cancels it. Submit passes the typed code to
 * AccountApi.verifyCode, resend calls sendCode and restarts the countdown, and the back image
 * returns to the channel dialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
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
import android.widget.Toast;

import mobi.zendanix.integrate.api.AccountApi;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.listener.RetrievePasswordListener;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

public class RetrievePasswordDialog2 extends Dialog {

    /**
     * Owner activity: it supplies the views, strings, display size and toast thread, and
     * getInstance compares against it.
     */
    public Activity activity;

    /**
     * Display size in pixels, read in buildLayout and used as the exact size of the content view.
     */
    int screenWidth;
    int screenHeight;

    ResourceLoader drawableLoader;

    EditText codeInput;

    EditText secondInput;

    Button submitButton;

    /**
     * Static, so it is shared by all instances and overwritten by every getInstance call, even
     * when the cached dialog is reused.
     */
    private static String loginAccount;

    public static int sState;

    /**
     * Created anew on every show and cancelled in dismiss; the resend handler restarts whichever
     * timer the last show created.
     */
    private CountDownTimer countDownTimer;
    private TextView sendCodeView;


    /**
     * Reset to 0 at the start of every buildLayout.
     */
    public static int layoutPhase = 0;
    protected static RetrievePasswordDialog2 instance;

    public static RetrievePasswordDialog2 getInstance(Activity activity,String loginAccount) {
        // A new dialog is made only on first use or for a different Activity object; otherwise the
        // same dialog comes back with its existing views.
        if (instance == null || instance.activity != activity) {
            instance = new RetrievePasswordDialog2(activity);
        }
        RetrievePasswordDialog2.loginAccount = loginAccount;
        return instance;
    }

    private RetrievePasswordDialog2(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    @Override
    public void show() {
        // The superclass show runs onCreate on first display, so codeInput and sendCodeView exist
        // before the lines below use them.
        super.show();
        // 清空输入框数据
        if (codeInput != null) {
            // Clears any code left over from the last time this reused dialog was shown.
            codeInput.setText("");
        }

        // 60 000 ms in total, ticking every 1000 ms; each tick shows the whole seconds left, for
        // example 45 500 ms / 1000 = 45, shown as "45S". When it finishes, the link is re-enabled
        // with the send-again text.
        countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabled on every tick so that no new code can be requested while the countdown
                // runs.
                sendCodeView.setEnabled(false);
                sendCodeView.setText((millisUntilFinished / 1000) + "S");
            }

            @Override
            public void onFinish() {
                sendCodeView.setEnabled(true);
                sendCodeView.setText(StringResources.getString(activity,"forget_password_send_agin"));

            }
        };
        // The countdown starts as soon as the dialog appears, so the first resend is possible only
        // after a minute.
        countDownTimer.start();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops pending ticks so they no longer update the link once the dialog is closed.
        countDownTimer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before buildLayout looks up any string resource.
        LocaleHelper.applySystemLanguage(activity);
        setupWindow();
        buildLayout();
    }

    private void setupWindow() {

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow
                .setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN; // 全屏
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);

        // Outside touches are ignored; the dialog closes through the back image, the system back
        // key or a dismiss call.
        setCanceledOnTouchOutside(false);
    }

    private void buildLayout() {
        layoutPhase = 0;
        // 初始化drawable加载器和控件尺寸
        drawableLoader = new ResourceLoader(activity);

        // The display's current width and height in pixels become the explicit size passed with
        // the content view.
        Display display =  activity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        // 整个布局1
        RelativeLayout ll = new RelativeLayout(activity);
        // 设置背景以及透明度
        ll.setBackgroundColor(Color.parseColor("#000000"));
        // Alpha 255 makes the backdrop fully opaque black, hiding whatever lies behind the dialog.
        ll.getBackground().setAlpha(255);
        // 设置布局1的位置
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        llp.gravity = Gravity.CENTER;
        ll.setLayoutParams(llp);

        // 将布局1设置为内容视图
        setContentView(ll, llContentParams);

        // 中间主体容器布局2
        LinearLayout llt1 = new LinearLayout(activity);
        llt1.setBackground(drawableLoader.loadDrawable("bg.png"));
        llt1.setOrientation(LinearLayout.VERTICAL);
        // Raw pixel values here and in the later setMargins and setPadding calls with plain
        // numbers, unlike the sizes passed through dip2px.
        llt1.setPadding(0, 10, 0, 10);
        RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
        llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The panel is 320 dp wide in both cases; landscape gets a 290 dp height and any other
        // orientation 344 dp, each with 20 dp side margins.
        if(Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
            llpt.height = DensityUtil
                    .dip2px(activity, 290);
            llpt.width = DensityUtil
                    .dip2px(activity, 320);
        }else{
            llpt.height = DensityUtil
                    .dip2px(activity, 344);
            llpt.width = DensityUtil
                    .dip2px(activity, 320);
        }
        llpt.setMargins(DensityUtil.dip2px(activity, 20), 0, DensityUtil.dip2px(activity, 20), 0);
        llt1.setLayoutParams(llpt);

        // 上层的图片,是个返回按钮，header
        RelativeLayout topBar = new RelativeLayout(activity);
        topBar.setPadding(0,0,0,0);
        LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topBarParams.weight = 1;
        topBarParams.gravity = Gravity.CENTER;
        topBarParams.width = DensityUtil
                .dip2px(activity, 180);
        if(Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
            topBarParams.height = DensityUtil.dip2px(activity, 30);
        }else{
            topBarParams.height = DensityUtil.dip2px(activity, 50);
        }

        // Back image pinned to the header's top left at 55 x 55 dp; its click handler is attached
        // at the end of buildLayout.
        ImageView textViewBack = new ImageView(activity);
        textViewBack.setBackground(drawableLoader.loadDrawable("back1.png"));
        RelativeLayout.LayoutParams textViewBackParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textViewBackParam.height = DensityUtil
                .dip2px(activity, 55);
        textViewBackParam.width = DensityUtil
                .dip2px(activity, 55);
        textViewBack.setLayoutParams(textViewBackParam);


        // Title text centred across the top of the header in a 250 x 40 dp box.
        TextView getBackPassword = new TextView(activity);
        getBackPassword.setText(StringResources.getString(activity, "retrieve_password"));
        getBackPassword.setGravity(Gravity.CENTER);
        getBackPassword.setTextColor(Color.parseColor("#5092ca"));
        getBackPassword.setTextSize(25);
        RelativeLayout.LayoutParams newUserSignUpParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        newUserSignUpParams.setMargins(0, 20, 0, 0);
        newUserSignUpParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        newUserSignUpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        newUserSignUpParams.height = DensityUtil
                .dip2px(activity, 40);
        newUserSignUpParams.width = DensityUtil
                .dip2px(activity, 250);
        getBackPassword.setLayoutParams(newUserSignUpParams);

        topBar.addView(textViewBack);
        topBar.addView(getBackPassword);

        LinearLayout input = new LinearLayout(activity);
        input.setPadding(0,20,0,25);
        input.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        inputParams.weight = 4;
        inputParams.gravity = Gravity.CENTER;
        inputParams.height = DensityUtil
                .dip2px(activity, 10);
        inputParams.width = DensityUtil.dip2px(activity, 200);


        // 验证码提示布局
        LinearLayout  messageLayout = new LinearLayout(activity);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        messageLayoutParams.setMargins(0, 0, 0, 0);
        messageLayoutParams.gravity = Gravity.CENTER;
        messageLayoutParams.weight = -1.0f;
        messageLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        messageLayout.setLayoutParams(messageLayoutParams);


        TextView tipsTv = new TextView(activity);
        tipsTv.setTextSize(15);
        tipsTv.setText(StringResources.getString(activity,"input_code"));
        tipsTv.setTextColor(Color.parseColor("#868686"));
        LinearLayout.LayoutParams tipsTvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        tipsTvParams.setMargins(DensityUtil
                .dip2px(activity, 10), 0, 0, 0);
        tipsTvParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        tipsTv.setLayoutParams(tipsTvParams);
        messageLayout.addView(tipsTv);

        // Resend link; its text and enabled state are set only by the countdown's callbacks.
        sendCodeView = new TextView(activity);
        sendCodeView.setTextColor(Color.parseColor(Constants.COLOR.BLUE));
        LinearLayout.LayoutParams mSendAgainTvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mSendAgainTvParams.setMargins(DensityUtil
                .dip2px(activity, 10), 0, 0, 0);
        messageLayout.addView(sendCodeView, mSendAgainTvParams);

        // 验证码输入框

        codeInput = new EditText(activity);
        // Single-line field for the code, 40 dp tall and 300 dp wide; show empties it each time.
        codeInput.setPadding(10,6,10,6);
        codeInput.setHint(StringResources.getString(activity,"forget_password_code"));
        codeInput.setTextSize(16);
        codeInput.setSingleLine();
        codeInput.setBackground(drawableLoader.loadDrawable("line.png"));
        // 设置验证码Edit Text的大小
        LinearLayout.LayoutParams editTextUserNameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        editTextUserNameParams.setMargins(0,10,0,21);
        editTextUserNameParams.gravity = Gravity.CENTER;
        editTextUserNameParams.weight = 1;
        editTextUserNameParams.height = DensityUtil
                .dip2px(activity, 40);
        editTextUserNameParams.width = DensityUtil.dip2px(activity, 300);
        codeInput.setLayoutParams(editTextUserNameParams);

        input.addView(messageLayout);
        input.addView(codeInput);



        LinearLayout buttonBar = new LinearLayout(activity);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Submit bar 40 dp tall, with raw-pixel margins of 70 on the left and right.
        buttonBarParams.setMargins(70,20,70,10);
        buttonBarParams.weight = 1;
        buttonBarParams.gravity = Gravity.CENTER;
        buttonBarParams.height = DensityUtil
                .dip2px(activity, 40);
        buttonBarParams.width = DensityUtil.dip2px(activity, 300);
        buttonBar.setLayoutParams(buttonBarParams);
        //Button 属性
        submitButton = new Button(activity);
        submitButton.setPadding(3, 3, 3, 3);
        submitButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonSignInParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonSignInParams.setMargins(0,0,0,0);
        buttonSignInParams.height = DensityUtil
                .dip2px(activity, 40);
        buttonSignInParams.width = DensityUtil
                .dip2px(activity, 300);
        buttonSignInParams.gravity = Gravity.CENTER;
        submitButton.setLayoutParams(buttonSignInParams);
        submitButton.setBackground(drawableLoader.loadDrawable("bottom3.png"));
        submitButton.setTextColor(Color.parseColor("#F8F8F8"));
        submitButton.setTextColor(Color.parseColor("#F8F8F8"));
        submitButton.setText(StringResources.getString(activity, "forget_password_submit"));
        submitButton.setTextColor(Color.parseColor("#FFFFFF"));
        submitButton.setTextSize(20);
        submitButton.setAllCaps(false);
        buttonBar.addView(submitButton);
        // The order in which they are added sets the vertical order: header, input block, then
        // submit bar.
        llt1.addView(topBar);
        llt1.addView(input);
        llt1.addView(buttonBar);

        // 讲llt1设置到ll中
        ll.addView(llt1);

        //back按钮点击事件
        textViewBack.setOnClickListener(backClickListener);
        //提交按钮点击事件
        submitButton.setOnClickListener(submitClickListener);
        //重新发送验证码点击事件
        sendCodeView.setOnClickListener(sendCodeClickListener);
    }

    /**
     * Closes this dialog and opens the channel dialog through DialogHelper.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RetrievePasswordDialog2.this.dismiss();
            DialogHelper.showChannelDialog(activity);
        }
    };

    // 提交事件，验证码校验
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only an empty string is rejected with a toast; any other text, spaces included, goes
            // as is to verifyCode with the stored account. This listener neither dismisses the
            // dialog nor waits for a reply.
            String code = codeInput.getText().toString();
            if (code.equals("")) {

                showToast(StringResources
                        .getString(activity,
                                "forget_password_input_code_tips"));
            } else {
                AccountApi.getInstance().verifyCode(loginAccount,code);
            }
        }
    };

    private View.OnClickListener sendCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Requests a new code for the stored account, then restarts the timer created in show,
            // which disables the link for another 60 seconds.
            AccountApi.getInstance().sendCode(loginAccount);
            countDownTimer.start();
        }
    };

    private RetrievePasswordListener retrieveListener;

    public void setRetrieveListener(RetrievePasswordListener retrievePasswordListener) {
        this.retrieveListener = retrievePasswordListener;
    }

    private void showToast(final String text) {
        // Posted through runOnUiThread so the toast can be raised from any thread; on the UI
        // thread it runs at once.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }




}
