/*
 * Shows a full-screen, title-less account-binding prompt whose whole view tree is built in code,
 * and routes the player's choice back into the login flow. Callers take the shared dialog from
 * getInstance, then set the user info, login type, listener and device info before showing it.
 * onCreate applies the system language, then sets up the window, then builds the views. Each
 * button reads the checked flag kept by the toggle image: when checked it stores the current time
 * under "bundle"/"seventDayTime" through AccountManager. It then either opens a further binding
 * dialog through DialogHelper or reports login success and fetches push messages for the login
 * account.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.push.MessagePush;
import mobi.zendanix.integrate.util.AccountManager;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DeviceInfo;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.RandomStringUtil;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

/**
 * 账号绑定弹出对话框
 */

public class LoginDialog extends Dialog {
    /**
     * Activity this dialog was created for; getInstance compares against it by reference, and
     * every handler posts its work to it with runOnUiThread.
     */
    private Activity activity;

    protected SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Single shared dialog; the click handlers and onBackPressed dismiss this field rather than
     * this, so they act on whatever dialog it holds when they run.
     */
    public static LoginDialog instance;
    private UserInfo userInfo;
    private GameSDKLoginListener loginListener;

    /**
     * Toggle state of the image beside the seven-day text; starts unchecked, flipped only by
     * toggleListener, and read by the confirm, cancel and close handlers to decide whether to
     * store the timestamp.
     */
    private boolean checked = false;
    private ImageView toggleImage;
    /**
     * Chooses the confirm path: 1 opens the plain bind dialog, 2 opens the other bind dialog with
     * userInfo and deviceInfo, and any other value reports login success directly. Default is 1
     * until setLoginType changes it.
     */
    private int loginType = 1;
    private DeviceInfo deviceInfo;
    private ResourceLoader resourceLoader;
    private int screenWidth;
    private int screenHeight;

    /**
     * Private so that instances come only through getInstance.
     */
    private LoginDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Returns the shared dialog, made anew when the Activity passed here is not the one it keeps.
     * instance is never cleared in this class.
     */
    public static LoginDialog getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new LoginDialog(activity);
        }
        return instance;
    }

    /**
     * The order matters: initWindow calls requestFeature, which the platform accepts only before
     * content is set, and initViews is where setContentView runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applySystemLanguage(activity);
        initWindow();
        initViews();
    }

    /**
     * Fills the whole window with a transparent background, drops the title bar and goes full
     * screen, so the black root layout built in initViews covers the screen.
     */
    private void initWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow
                .setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Assigning the flags field replaces whatever flags the window already had with
        // FLAG_FULLSCREEN alone.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // Taps outside do not close the dialog, so it ends only through its buttons or the back
        // key.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the tree: a black full-screen RelativeLayout holding one centred 400x300 dp panel
     * with a header row (title and close image), a description, the toggle row, and a row of two
     * buttons. The resource loader created here is also used later by toggleListener, so clicks
     * rely on this having run.
     */
    private void initViews() {
        resourceLoader = new ResourceLoader(activity);
        // Display.getWidth and getHeight give the size in pixels; they size the root content to
        // the full screen.
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 屏幕宽度
        screenWidth = display.getWidth();
        // 屏幕高度
        screenHeight = display.getHeight();
        ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(
                screenWidth, screenHeight);

        RelativeLayout ll = new RelativeLayout(activity);

        ll.setBackgroundColor(Color.parseColor("#000000"));
        // Alpha 255 keeps the black backdrop fully opaque, hiding the activity behind it.
        ll.getBackground().setAlpha(255);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        llp.gravity = Gravity.CENTER;
        ll.setLayoutParams(llp);
        setContentView(ll, llContentParams);

        LinearLayout llt1 = new LinearLayout(activity);
        llt1.setBackground(resourceLoader.loadDrawable("bg.png"));
        llt1.setOrientation(LinearLayout.VERTICAL);
        llt1.setPadding(0, DensityUtil.dipToPx(activity, 10), 0, DensityUtil.dipToPx(activity, 10));
        // Panel is fixed at 300 dp high and 400 dp wide, with 20 dp side margins, and centred in
        // the black root.
        RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
        llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llt1.setGravity(Gravity.CENTER_HORIZONTAL);
        llpt.height = DensityUtil.dipToPx(activity, 300);
        llpt.width = DensityUtil.dipToPx(activity, 400);
        llpt.setMargins(DensityUtil.dipToPx(activity, 20), 0, DensityUtil.dipToPx(activity, 20), 0);
        llt1.setLayoutParams(llpt);

        LinearLayout topLayout = new LinearLayout(activity);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setPadding(DensityUtil.dipToPx(activity, 20), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 20),
                DensityUtil.dipToPx(activity, 10));
        LinearLayout.LayoutParams topLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topLayout.setLayoutParams(topLayoutParams);

        TextView bindingTv = new TextView(activity);
        bindingTv.setText("Account Binding");
        // Zero width with weight 1 lets the title take all header space left after the 50 dp close
        // image, pushing that image to the right edge.
        LayoutParams bindingTvLayout = new LinearLayout.LayoutParams(
                DensityUtil.dipToPx(activity, 0), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        bindingTv.setLayoutParams(bindingTvLayout);
        bindingTv.setTextColor(Color.parseColor("#ec8d4d"));
        bindingTv.setTextSize(DensityUtil.dipToPx(activity, 10));

        ImageView closeDialogBtn = new ImageView(activity);
        closeDialogBtn.setBackground(resourceLoader.loadDrawable("close.png"));
        LinearLayout.LayoutParams closeDialogBtnParams = new LayoutParams(
                DensityUtil.dipToPx(activity, 50), DensityUtil.dipToPx(activity, 50));
        closeDialogBtn.setLayoutParams(closeDialogBtnParams);


        topLayout.addView(bindingTv);
        topLayout.addView(closeDialogBtn);

        TextView describeTv = new TextView(activity);
        describeTv.setText(StringResources.getString(activity, "bundle_choose_title"));
        describeTv.setTextColor(Color.BLACK);
        describeTv.setTextSize(DensityUtil.dipToPx(activity, 7));
        LinearLayout.LayoutParams describeTvLayout = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        describeTv.setPadding(DensityUtil.dipToPx(activity, 20), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10),
                DensityUtil.dipToPx(activity, 10));

        describeTv.setLayoutParams(describeTvLayout);


        LinearLayout seventDayLayout = new LinearLayout(activity);
        seventDayLayout.setOrientation(LinearLayout.HORIZONTAL);
        seventDayLayout.setPadding(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10));
        LinearLayout.LayoutParams seventDayLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        seventDayLayout.setLayoutParams(seventDayLayoutParams);

        // Toggle image starts with the unchecked drawable, matching checked == false;
        // toggleListener swaps it with the checked one.
        toggleImage = new ImageView(activity);
        toggleImage.setPadding(0, 0, 0, 0);
        toggleImage.setBackground(resourceLoader.loadDrawable("fankuan.png"));

        LinearLayout.LayoutParams seventDayImgParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        seventDayImgParam.height = DensityUtil.dipToPx(activity, 23);
        seventDayImgParam.width = DensityUtil.dipToPx(activity, 23);
        toggleImage.setLayoutParams(seventDayImgParam);
        toggleImage.setOnClickListener(toggleListener);
        TextView seventDayTv = new TextView(activity);
        seventDayTv.setText(StringResources.getString(activity, "bundle_choose_sevent_describe"));
        seventDayTv.setTextColor(Color.BLACK);

        seventDayLayout.addView(toggleImage);
        seventDayLayout.addView(seventDayTv);

        // RelativeLayout lets the confirm button align to the left edge and the "No" button to the
        // right within one row.
        RelativeLayout twoBtnLayout = new RelativeLayout(activity);
        twoBtnLayout.setPadding(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10),
                DensityUtil.dipToPx(activity, 10));
        RelativeLayout.LayoutParams twoBtnLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        twoBtnLayout.setLayoutParams(twoBtnLayoutParams);

        //btn left
        Button bundingNowBtn = new Button(activity);
        bundingNowBtn.setText(StringResources.getString(activity, "bundle_choose_bundle_now_btn"));
        RelativeLayout.LayoutParams bundingNowBtnParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, DensityUtil.dipToPx(activity, 40));
        bundingNowBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bundingNowBtn.setTextColor(Color.WHITE);
        bundingNowBtn.setPadding(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10));
        bundingNowBtn.setTextSize(DensityUtil.dipToPx(activity, 6));
        bundingNowBtn.setBackground(resourceLoader.loadDrawable("bottom2.png"));

        bundingNowBtnParams.setMargins(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 0),// 左，上
                DensityUtil.dipToPx(activity, 0), DensityUtil.dipToPx(activity, 0));// 右，下
        bundingNowBtn.setLayoutParams(bundingNowBtnParams);

        //btn right
        Button cancelBtn = new Button(activity);
        cancelBtn.setText("No");
        cancelBtn.setTextColor(Color.BLACK);
        cancelBtn.setBackgroundColor(Color.GRAY);
        cancelBtn.setTextSize(DensityUtil.dipToPx(activity, 6));
        RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, DensityUtil.dipToPx(activity, 40));
        cancelBtn.setPadding(DensityUtil.dipToPx(activity, 20), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 20), DensityUtil.dipToPx(activity, 10));
        cancelBtnParams.setMargins(DensityUtil.dipToPx(activity, 0), DensityUtil.dipToPx(activity, 0),// 左，上
                DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 0));// 右，下
        cancelBtn.setLayoutParams(cancelBtnParams);
        // The rule is added to the same params object already given to the button, so it still
        // takes effect when the view is laid out.
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Listeners are attached only here, so the handlers below need initViews, and therefore
        // onCreate, to have run.
        cancelBtn.setOnClickListener(cancelListener);
        bundingNowBtn.setOnClickListener(confirmListener);
        closeDialogBtn.setOnClickListener(closeListener);
        twoBtnLayout.addView(bundingNowBtn);
        twoBtnLayout.addView(cancelBtn);
        // Children are added top to bottom in this order because the panel is a vertical
        // LinearLayout.
        llt1.addView(topLayout);
        llt1.addView(describeTv);
        llt1.addView(seventDayLayout);
        llt1.addView(twoBtnLayout);
        ll.addView(llt1);
    }

    // 切换勾选状态及图标
    private View.OnClickListener toggleListener = new View.OnClickListener() {
        // Each tap flips checked and swaps the drawable to match: unchecked shows fankuan.png,
        // checked shows fankuan_2.png.
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onClick(View v) {
            if (checked) {
                toggleImage.setBackground(resourceLoader.loadDrawable("fankuan.png"));
                checked = false;
            } else {
                toggleImage.setBackground(resourceLoader.loadDrawable("fankuan_2.png"));
                checked = true;
            }
        }
    };

    /**
     * Confirm: the two branches below differ only in the timestamp save. For example, with checked
     * true and loginType 2, the time is saved, then the second bind dialog opens and this one is
     * dismissed.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (checked) {
                // 勾选时记录当前时间
                AccountManager.saveLong(activity, "bundle",
                        "seventDayTime", System.currentTimeMillis());
                // Types 1 and 2 post their work through runOnUiThread; since clicks arrive on the
                // UI thread, the runnable runs at once.
                if (loginType == 1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showMessageAccountBindDialog(activity);
                            instance.dismiss();
                        }
                    });
                } else if (loginType == 2) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper
                                    .showMessageMgAccountBindDialog(activity, userInfo, deviceInfo);
                            instance.dismiss();
                        }
                    });
                } else {
                    loginListener.onLoginSuccess(userInfo);
                    MessagePush.getInstance().fetchMessages(
                            userInfo.getLoginAccount());
                    instance.dismiss();
                }
            } else {

                // Unchecked path: same routing by loginType as above, but no timestamp is stored.
                if (loginType == 1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showMessageAccountBindDialog(activity);
                            instance.dismiss();
                        }
                    });
                } else if (loginType == 2) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper
                                    .showMessageMgAccountBindDialog(activity, userInfo, deviceInfo);
                            instance.dismiss();
                        }
                    });
                } else {
                    loginListener.onLoginSuccess(userInfo);
                    MessagePush.getInstance().fetchMessages(
                            userInfo.getLoginAccount());
                    instance.dismiss();
                }
            }


        }
    };

    /**
     * "No" button: skips binding and reports success with the current userInfo, storing the
     * timestamp first when the toggle is checked.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checked) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.saveLong(activity, "bundle",
                                "seventDayTime", System.currentTimeMillis());
                        loginListener.onLoginSuccess(userInfo);
                        MessagePush.getInstance().fetchMessages(
                                userInfo.getLoginAccount());
                        instance.dismiss();

                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginListener.onLoginSuccess(userInfo);
                        MessagePush.getInstance().fetchMessages(
                                userInfo.getLoginAccount());
                        instance.dismiss();
                    }
                });
            }
        }
    };

    /**
     * Close image: same outcome as the "No" button, except the dialog is dismissed before the
     * listener is told of success.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checked) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.saveLong(activity, "bundle",
                                "seventDayTime", System.currentTimeMillis());
                        instance.dismiss();
                        loginListener.onLoginSuccess(userInfo);
                        MessagePush.getInstance().fetchMessages(
                                userInfo.getLoginAccount());

                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.dismiss();
                        loginListener.onLoginSuccess(userInfo);
                        MessagePush.getInstance().fetchMessages(userInfo.getLoginAccount());

                    }
                });
            }
        }
    };

    /**
     * Does not call super, so the back key never closes the dialog by itself; each branch
     * dismisses it after notifying the listener.
     */
    @Override
    public void onBackPressed() {
        // With user info present, back counts as finishing login without binding: success is
        // reported and messages are fetched.
        if (userInfo != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginListener.onLoginSuccess(userInfo);
                    MessagePush.getInstance().fetchMessages(
                            userInfo.getLoginAccount());
                    instance.dismiss();
                }
            });
        } else {
            // Without user info there is no account to report, so the listener gets failure code 1
            // with a fixed message.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginListener.onLoginFailed(1,
                            "userinfo is null!");
                    instance.dismiss();
                }
            });
        }

    }

    /**
     * Returns an eight-character string from RandomStringUtil.
     */
    public static String generateRandomNumber() {
        return RandomStringUtil.generateRandomString(8);
    }

    /**
     * Makes a rounded rectangle with the same radius on all corners. Filled: the color is the fill
     * and the stroke width is 0. Outline: the fill is transparent and the stroke uses borderWidth
     * in the color. For example, (8, RED, false, 2) gives a 2-pixel red outline.
     */
    public GradientDrawable createRoundDrawable(int rad, int color,
                                                boolean isFill, int borderWidth) {
        // setCornerRadii takes an x and y radius for each of the four corners, hence eight entries
        // set to the same value.
        float[] rads = new float[8];
        rads[0] = rad;
        rads[1] = rad;
        rads[2] = rad;
        rads[3] = rad;
        rads[4] = rad;
        rads[5] = rad;
        rads[6] = rad;
        rads[7] = rad;

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(rads);
        gd.setColor(isFill ? color : Color.TRANSPARENT);
        gd.setStroke(isFill ? 0 : borderWidth, color);
        return gd;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Returns the shared instance so calls can be chained, e.g.
     * getInstance(a).setUserInfo(u).setLoginType(2).
     */
    public LoginDialog setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        return instance;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Read by confirmListener when the confirm button is tapped, so it can still change after the
     * dialog is shown.
     */
    public LoginDialog setLoginType(int loginType) {
        this.loginType = loginType;
        return instance;
    }

    public GameSDKLoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * Returns nothing, so it cannot be chained. It must be called before any button or back press,
     * because every handler calls the listener without a null check.
     */
    public void setLoginListener(GameSDKLoginListener gameSDKLoginListener) {
        this.loginListener = gameSDKLoginListener;
    }

    /**
     * deviceInfo is only passed to the second bind dialog when loginType is 2; this setter returns
     * this rather than the shared instance.
     */
    public LoginDialog setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

}
