/*
 * Shows a full-screen dialog that collects an old password, a new password and a confirmation,
 * checks them locally, and passes the result to a ModifyPasswordCallback. One shared instance is
 * kept per activity through getInstance. On first show, onCreate applies the system language, sets
 * up the window and builds the whole view tree in code; every show then re-reads shared
 * preferences and clears the three fields. Each field has its own eye toggle and 0/1 flag that
 * switch the input between masked and visible. Submit checks the fields in a fixed order and calls
 * reportState, which either sends a ModifyPasswordBean or a localized error text to the callback;
 * acting on the bean is left to the callback's owner.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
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

import mobi.zendanix.integrate.listener.ModifyPasswordCallback;
import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.widget.TitleBarBuilder;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

/**
 * The dialog keeps its own Activity reference and uses it for resources, display size, strings and
 * preferences, so each instance is bound to the activity it was built on.
 */
public class ModifyPasswordDialog extends Dialog {
    private Activity activity;
    /**
     * The instance is shared through getInstance and replaced whenever a different activity asks
     * for it. The views, visibility flags and callback therefore belong to whichever activity last
     * made the dialog.
     */
    protected static ModifyPasswordDialog instance;

    private EditText oldPasswordInput;

    private EditText newPasswordInput;

    private EditText confirmPasswordInput;

    private ImageView oldPasswordToggle;
    private ImageView newPasswordToggle;
    private ImageView confirmPasswordToggle;

    private Button submitButton;

    /**
     * Visibility flags: 0 means the field is masked and 1 means its text is shown. Only the toggle
     * listeners change them; resetFields and show leave them alone, so a field left visible stays
     * visible when the same instance is shown again.
     */
    private int oldPasswordVisible = 0;
    private int newPasswordVisible = 0;
    private int confirmPasswordVisible = 0;

    /**
     * Raw pixel size of the default display, read once in buildLayout and used to size the root
     * content view.
     */
    private int screenWidth, screenHeight;

    /**
     * This is static, so it is shared by every instance. readPreferences overwrites it from the
     * stored string, parsed as an int.
     */
    public static int choose = 0;
    /**
     * "0" is the starting value and also the default when the preference key is missing. This
     * value goes into the ModifyPasswordBean as the account on a successful submit.
     */
    String userNameCode = "0";
    String passwordCode = "0";
    /**
     * Created in buildLayout and later used by the toggle listeners to swap icons. Those clicks
     * can only happen once the views from the same build exist.
     */
    ResourceLoader resourceHelper;

    private ModifyPasswordDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Returns the shared dialog, made anew when the activity passed in is not the one it was
     * built on.
     */
    public static ModifyPasswordDialog getInstance(Activity activity) {
        // The activity check compares references, so a recreated activity gets a fresh dialog. The
        // old instance's callback is not carried over, and setModifyPasswordListener must be
        // called again on the new one.
        if (null == instance || instance.activity != activity) {
            instance = new ModifyPasswordDialog(activity);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before buildLayout, so the localized strings fetched while building come after
        // any language change it makes.
        LocaleHelper.applySystemLanguage(activity);
        // Window setup must come before buildLayout. requestFeature has to be called before
        // setContentView adds content, or Android throws an AndroidRuntimeException.
        configureWindow();
        buildLayout();
    }

    private void configureWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // This is a plain assignment, not an OR, so FLAG_FULLSCREEN is the only flag left of any
        // set on these attributes before this point.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0;
        lp.y = 0;

        dialogWindow.setAttributes(lp);
        // Touches outside the panel do not close the dialog, so the title bar buttons are the
        // visible way out.
        setCanceledOnTouchOutside(false);
    }

    private void buildLayout() {
        resourceHelper = new ResourceLoader(activity);
        Display d = activity.getWindowManager().getDefaultDisplay();
        // Pixel size read at build time. Views are built once per instance, so later rotation does
        // not update these values.
        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
        // The root content is sized to the full screen in pixels, which matches the MATCH_PARENT
        // window layout set in configureWindow.
        LayoutParams llContentParams = new LayoutParams(screenWidth, screenHeight);

        RelativeLayout ll = new RelativeLayout(activity);
        // Opaque black backdrop behind the centered panel; alpha 255 keeps it fully opaque.
        ll.setBackgroundColor(Color.parseColor("#000000"));
        ll.getBackground().setAlpha(255);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llp.gravity = Gravity.CENTER;
        ll.setLayoutParams(llp);
        setContentView(ll, llContentParams);

        LinearLayout llt1 = new LinearLayout(activity);
        llt1.setBackground(resourceHelper.loadDrawable("bg.png"));
        llt1.setOrientation(LinearLayout.VERTICAL);
        llt1.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
        llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The panel is 320dp wide in both orientations. It is 290dp tall in landscape and 344dp in
        // portrait, chosen by the global orientation constant rather than by the measured display.
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            llpt.height = DensityUtil.dip2px(activity, 290);
            llpt.width = DensityUtil.dip2px(activity, 320);
        } else {
            llpt.height = DensityUtil.dip2px(activity, 344);
            llpt.width = DensityUtil.dip2px(activity, 320);
        }
        // 20dp side margins keep the panel off the screen edges on narrow displays.
        llpt.setMargins(DensityUtil.dip2px(activity, 20), 0, DensityUtil.dip2px(activity, 20), 0);
        llt1.setLayoutParams(llpt);

        String leftDrawable = "back1.png";
        String rightDrawable = "zendanix_close.png";
        // The title bar gets a localized title, a back icon on the left and a close icon on the
        // right. Its listener decides how far each button closes.
        TitleBarBuilder dialogTitle = new TitleBarBuilder()
                .setTitle(StringResources.getString(this.activity, "flow_password_update_title"))
                .setLeftDrawable(leftDrawable)
                .setRightDrawable(rightDrawable)
                .setListener(new TitleBarListener() {

                    @Override
                    public void onLeftClick() {
                        // The left button closes this dialog and also asks DialogHelper to dismiss
                        // the account dialog for this activity. The right button only closes this
                        // one.
                        dismiss();
                        DialogHelper.dismissAccountDialog(activity);
                    }

                    @Override
                    public void onRightClick() {
                        dismiss();
                    }
                });


        RelativeLayout topBar = dialogTitle.build(this.activity, resourceHelper, true, true);

        // setPadding takes raw pixels, not dp, so this inner padding looks smaller on denser
        // screens than the dp-sized fields around it.
        LinearLayout input = new LinearLayout(activity);
        input.setPadding(20, 0, 20, 30);
        input.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llt2pa = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llt2pa.weight = 8;
        llt2pa.gravity = Gravity.CENTER;
        llt2pa.height = DensityUtil.dip2px(activity, 10);
        llt2pa.width = DensityUtil.dip2px(activity, 200);

        // The confirm row is built first but added to the column last, so the rows appear on
        // screen as old, new, confirm.
        RelativeLayout editTextAgainPassWordFather = new RelativeLayout(activity);
        editTextAgainPassWordFather.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams editTextAgainPassWordFatherParams = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editTextAgainPassWordFatherParams.setMargins(0, 10, 0, 0);
        editTextAgainPassWordFatherParams.gravity = Gravity.CENTER;
        editTextAgainPassWordFatherParams.height = DensityUtil.dip2px(activity, 40);
        editTextAgainPassWordFatherParams.width = DensityUtil.dip2px(activity, 300);
        editTextAgainPassWordFather.setLayoutParams(editTextAgainPassWordFatherParams);

        confirmPasswordInput = new EditText(activity);
        confirmPasswordInput.setPadding(10, 6, 10, 6);
        confirmPasswordInput.setTextSize(16);
        // TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD masks the typed characters.
        // The toggle listener swaps this for the visible-password variation.
        confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        Drawable confirmLoadDrawable = resourceHelper.loadDrawable("lock.png");
        // setBounds is required here because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws using the drawable's existing bounds. That gives a lock icon of about
        // 30dp at the field's left.
        confirmLoadDrawable.setBounds(1, 1, DensityUtil.dip2px(activity, 30), DensityUtil.dip2px(activity, 30));
        confirmPasswordInput.setCompoundDrawables(confirmLoadDrawable, null, null, null);
        confirmPasswordInput.setHint(StringResources.getString(activity, "flow_password_update_again_password"));
        // The line.png background replaces the default EditText underline and padding look.
        confirmPasswordInput.setBackground(resourceHelper.loadDrawable("line.png"));

        RelativeLayout.LayoutParams editTextAgainPassWordParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editTextAgainPassWordParams.setMargins(0, 0, 0, 0);
        editTextAgainPassWordParams.height = DensityUtil.dip2px(activity, 40);
        editTextAgainPassWordParams.width = DensityUtil.dip2px(activity, 300);
        confirmPasswordInput.setLayoutParams(editTextAgainPassWordParams);

        // xianshi.png marks the masked state. The listener swaps it for xianshi1.png while the
        // text is visible and back again when masked.
        confirmPasswordToggle = new ImageView(activity);
        confirmPasswordToggle.setBackground(resourceHelper.loadDrawable("xianshi.png"));
        RelativeLayout.LayoutParams hideAgainPassWord1Params = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hideAgainPassWord1Params.setMargins(0, 0, 15, 0);
        // The icon aligns to the right and centers vertically inside the same RelativeLayout as
        // the 300dp field, so it sits over the field's right end with a 15px gap.
        hideAgainPassWord1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        hideAgainPassWord1Params.addRule(RelativeLayout.CENTER_VERTICAL);
        hideAgainPassWord1Params.height = DensityUtil.dip2px(activity, 30);
        hideAgainPassWord1Params.width = DensityUtil.dip2px(activity, 30);
        confirmPasswordToggle.setLayoutParams(hideAgainPassWord1Params);

        editTextAgainPassWordFather.addView(confirmPasswordInput);
        editTextAgainPassWordFather.addView(confirmPasswordToggle);

        RelativeLayout editTextOldPassWordFather = new RelativeLayout(activity);
        editTextOldPassWordFather.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams editTextOldPassWordFatherParams = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editTextOldPassWordFatherParams.setMargins(0, 10, 0, 0);
        editTextOldPassWordFatherParams.gravity = Gravity.CENTER;
        editTextOldPassWordFatherParams.height = DensityUtil.dip2px(activity, 40);
        editTextOldPassWordFatherParams.width = DensityUtil.dip2px(activity, 300);
        editTextOldPassWordFather.setLayoutParams(editTextOldPassWordFatherParams);

        // Same setup as the confirm field: masked text input, lock icon, line background and a
        // 40x300dp box, differing only in its hint.
        oldPasswordInput = new EditText(activity);
        oldPasswordInput.setPadding(10, 6, 10, 6);
        oldPasswordInput.setTextSize(16);
        oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        Drawable oldLoadDrawable = resourceHelper.loadDrawable("lock.png");
        oldLoadDrawable.setBounds(1, 1, DensityUtil.dip2px(activity, 30), DensityUtil.dip2px(activity, 30));
        oldPasswordInput.setCompoundDrawables(oldLoadDrawable, null, null, null);
        oldPasswordInput.setHint(StringResources.getString(activity, "old_password"));
        oldPasswordInput.setBackground(resourceHelper.loadDrawable("line.png"));

        RelativeLayout.LayoutParams editTextOldPassWordParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editTextOldPassWordParams.setMargins(0, 0, 0, 0);
        editTextOldPassWordParams.height = DensityUtil.dip2px(activity, 40);
        editTextOldPassWordParams.width = DensityUtil.dip2px(activity, 300);
        oldPasswordInput.setLayoutParams(editTextOldPassWordParams);

        // This toggle controls only the old password field, through its own listener and
        // oldPasswordVisible flag.
        oldPasswordToggle = new ImageView(activity);
        oldPasswordToggle.setBackground(resourceHelper.loadDrawable("xianshi.png"));
        RelativeLayout.LayoutParams hideOldPassWordParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hideOldPassWordParams.setMargins(0, 0, 15, 0);
        hideOldPassWordParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        hideOldPassWordParams.addRule(RelativeLayout.CENTER_VERTICAL);
        hideOldPassWordParams.height = DensityUtil.dip2px(activity, 30);
        hideOldPassWordParams.width = DensityUtil.dip2px(activity, 30);
        oldPasswordToggle.setLayoutParams(hideOldPassWordParams);

        editTextOldPassWordFather.addView(oldPasswordInput);
        editTextOldPassWordFather.addView(oldPasswordToggle);

        RelativeLayout editTextNewPassWordFather = new RelativeLayout(activity);
        editTextNewPassWordFather.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams editTextNewPassWordFatherParams = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editTextNewPassWordFatherParams.setMargins(0, 10, 0, 0);
        editTextNewPassWordFatherParams.gravity = Gravity.CENTER;
        editTextNewPassWordFatherParams.height = DensityUtil.dip2px(activity, 40);
        editTextNewPassWordFatherParams.width = DensityUtil.dip2px(activity, 300);
        editTextNewPassWordFather.setLayoutParams(editTextNewPassWordFatherParams);

        // New password field, built the same way as the other two. Its text is what the confirm
        // field must match on submit.
        newPasswordInput = new EditText(activity);
        newPasswordInput.setPadding(10, 6, 10, 6);
        newPasswordInput.setTextSize(16);
        newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        Drawable newLoadDrawable = resourceHelper.loadDrawable("lock.png");
        newLoadDrawable.setBounds(1, 1, DensityUtil.dip2px(activity, 30), DensityUtil.dip2px(activity, 30));
        newPasswordInput.setCompoundDrawables(newLoadDrawable, null, null, null);
        newPasswordInput.setHint(StringResources.getString(activity, "new_password"));
        newPasswordInput.setBackground(resourceHelper.loadDrawable("line.png"));

        RelativeLayout.LayoutParams editTextNewPassWordParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editTextNewPassWordParams.setMargins(0, 0, 0, 0);
        editTextNewPassWordParams.height = DensityUtil.dip2px(activity, 40);
        editTextNewPassWordParams.width = DensityUtil.dip2px(activity, 300);
        newPasswordInput.setLayoutParams(editTextNewPassWordParams);

        // This toggle controls only the new password field, through newPasswordVisible.
        newPasswordToggle = new ImageView(activity);
        newPasswordToggle.setBackground(resourceHelper.loadDrawable("xianshi.png"));
        RelativeLayout.LayoutParams hideNewPassWordParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hideNewPassWordParams.setMargins(0, 0, 15, 0);
        hideNewPassWordParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        hideNewPassWordParams.addRule(RelativeLayout.CENTER_VERTICAL);
        hideNewPassWordParams.height = DensityUtil.dip2px(activity, 30);
        hideNewPassWordParams.width = DensityUtil.dip2px(activity, 30);
        newPasswordToggle.setLayoutParams(hideNewPassWordParams);

        editTextNewPassWordFather.addView(newPasswordInput);
        editTextNewPassWordFather.addView(newPasswordToggle);

        // Horizontal bar that centers the single submit button. Its margins are raw pixels, while
        // its height and width are in dp.
        LinearLayout buttonBar = new LinearLayout(activity);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        buttonBarParams.setMargins(40, 40, 40, 20);
        buttonBarParams.weight = 1;
        buttonBarParams.gravity = Gravity.CENTER;
        buttonBarParams.height = DensityUtil.dip2px(activity, 40);
        buttonBarParams.width = DensityUtil.dip2px(activity, 300);
        buttonBar.setLayoutParams(buttonBarParams);

        // Submit button, 40x300dp, with a bottom3.png background and a localized label.
        submitButton = new Button(activity);
        submitButton.setPadding(3, 3, 3, 3);
        submitButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonSignInParams = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonSignInParams.setMargins(0, 0, 0, 0);
        buttonSignInParams.height = DensityUtil.dip2px(activity, 40);
        buttonSignInParams.width = DensityUtil.dip2px(activity, 300);
        buttonSignInParams.gravity = Gravity.CENTER;
        submitButton.setLayoutParams(buttonSignInParams);
        submitButton.setBackground(resourceHelper.loadDrawable("bottom3.png"));
        submitButton.setTextColor(Color.parseColor("#F8F8F8"));
        submitButton.setTextColor(Color.parseColor("#F8F8F8"));
        submitButton.setText(StringResources.getString(activity, "forget_password_submit"));
        submitButton.setTextColor(Color.parseColor("#FFFFFF"));
        submitButton.setTextSize(20);
        // Turning off all-caps keeps the localized label in its own letter case instead of the
        // Button default.
        submitButton.setAllCaps(false);
        buttonBar.addView(submitButton);

        LinearLayout buttonMessage = new LinearLayout(activity);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonMessageParam = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        buttonMessageParam.setMargins(80, 20, 80, 20);
        buttonMessageParam.weight = 1;
        buttonMessageParam.gravity = Gravity.CENTER;
        buttonMessageParam.height = DensityUtil.dip2px(activity, 30);
        buttonMessageParam.width = DensityUtil.dip2px(activity, 250);
        buttonMessage.setLayoutParams(buttonMessageParam);

        LinearLayout rememberMe= new LinearLayout(activity);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rememberMeParam = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rememberMeParam.rightMargin = 30;
        rememberMeParam.height = DensityUtil.dip2px(activity, 30);
        rememberMeParam.width = DensityUtil.dip2px(activity, 130);
        rememberMe.setLayoutParams(rememberMeParam);
        ImageView img= new ImageView(activity);
        img.setPadding(0,0,0,0);
        img.setBackground(resourceHelper.loadDrawable("fankuan.png"));
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParam.setMargins(0,0,0,0);
        imgParam.height = DensityUtil.dip2px(activity, 29);
        imgParam.width = DensityUtil.dip2px(activity, 30);
        img.setLayoutParams(imgParam);
        TextView rememberme = new TextView(activity);
        rememberme.setText("Remember Me");
        rememberme.setTextColor(Color.parseColor("#0F0816"));
        rememberme.setTextSize(16);
        LinearLayout.LayoutParams remembermeParam = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        remembermeParam.rightMargin = 90;
        remembermeParam.gravity = Gravity.CENTER_VERTICAL;
        remembermeParam.height = DensityUtil.dip2px(activity, 20);
        remembermeParam.width = DensityUtil.dip2px(activity, 80);
        rememberme.setLayoutParams(remembermeParam);
        rememberMe.addView(img);
        rememberMe.addView(rememberme);

        TextView forgotPassword = new TextView(activity);
        forgotPassword.setTextSize(12);
        forgotPassword.setText(Html.fromHtml(
                "<u>Forgot Password?</u>"));
        LinearLayout.LayoutParams forgotPasswordParam = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        forgotPasswordParam.rightMargin = 30;
        forgotPasswordParam.gravity = Gravity.CENTER_VERTICAL;
        forgotPasswordParam.height = DensityUtil.dip2px(activity, 20);
        forgotPasswordParam.width = DensityUtil.dip2px(activity, 120);
        forgotPassword.setLayoutParams(forgotPasswordParam);

        buttonMessage.addView(rememberMe);
        buttonMessage.addView(forgotPassword);

        // Fixed column order: old, new and confirm rows, then the submit bar.
        input.addView(editTextOldPassWordFather);
        input.addView(editTextNewPassWordFather);
        input.addView(editTextAgainPassWordFather);
        input.addView(buttonBar);

        // The title bar is added above the input column inside the centered panel, and the panel
        // is added to the black root.
        llt1.addView(topBar);
        llt1.addView(input);
        ll.addView(llt1);

        // The listener fields are set by field initializers, which run when the instance is
        // constructed. They are therefore non-null by the time onCreate attaches them here.
        submitButton.setOnClickListener(submitListener);
        oldPasswordToggle.setOnClickListener(oldPasswordToggleListener);
        newPasswordToggle.setOnClickListener(newPasswordToggleListener);
        confirmPasswordToggle.setOnClickListener(confirmPasswordToggleListener);

        // Clears the fields as soon as they exist. show also calls resetFields after super.show,
        // so on the first show this work runs twice.
        resetFields();
    }

    /**
     * 用户点解关闭密码可视
     */
    private View.OnClickListener oldPasswordToggleListener = new View.OnClickListener() {

        // Two-state switch driven by oldPasswordVisible. State 0 shows the text and sets the flag
        // to 1; state 1 masks it again and sets 0. Any other value leaves everything unchanged.
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View v) {
            if (oldPasswordVisible == 0) {
                oldPasswordToggle.setBackground(resourceHelper.loadDrawable("xianshi1.png"));
                oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                oldPasswordVisible = 1;
            } else if (oldPasswordVisible == 1) {
                oldPasswordToggle.setBackground(resourceHelper.loadDrawable("xianshi.png"));

                oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

                oldPasswordVisible = 0;

            }

        }
    };

    /**
     * 用户点解关闭密码可视
     */
    private View.OnClickListener newPasswordToggleListener = new View.OnClickListener() {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View v) {
            // Same two-state switch as the old field, acting on newPasswordInput, its icon and
            // newPasswordVisible.
            if (newPasswordVisible == 0) {
                newPasswordToggle.setBackground(resourceHelper.loadDrawable("xianshi1.png"));
                newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                newPasswordVisible = 1;
            } else if (newPasswordVisible == 1) {
                newPasswordToggle.setBackground(resourceHelper.loadDrawable("xianshi.png"));
                newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                newPasswordVisible = 0;
            }

        }
    };

    /**
     * 用户点解关闭密码可视
     */
    private View.OnClickListener confirmPasswordToggleListener = new View.OnClickListener() {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View v) {
            // Same two-state switch, acting on confirmPasswordInput, its icon and
            // confirmPasswordVisible.
            if (confirmPasswordVisible == 0) {
                confirmPasswordToggle.setBackground(resourceHelper.loadDrawable("xianshi1.png"));
                confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                confirmPasswordVisible = 1;
            } else if (confirmPasswordVisible == 1) {
                confirmPasswordToggle.setBackground(resourceHelper.loadDrawable("xianshi.png"));
                confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                confirmPasswordVisible = 0;
            }

        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks stop at the first failure. Example: old "a", new "" and confirm "" gives
            // state 3 even though confirm matches new. Text is not trimmed, so a field of spaces
            // counts as filled.
            if (oldPasswordInput.getEditableText().toString().equals("")) {
                reportState(2);
            } else if (newPasswordInput.getEditableText().toString().equals("")) {
                reportState(3);
            } else if (!confirmPasswordInput.getEditableText().toString().equals(newPasswordInput.getEditableText().toString())) {
                reportState(4);
            } else {
                // All checks passed. Only now does reportState read both passwords into a bean.
                reportState(0);
            }
        }
    };

    // 结果回调
    private ModifyPasswordCallback modifyPasswordListener;

    /**
     * 设置回调
     *
     * @param modifyPasswordListener
     */
    public void setModifyPasswordListener(ModifyPasswordCallback modifyPasswordListener) {
        // Each call replaces the previous callback on this instance only. Until one is set,
        // reportState does nothing and submit has no visible effect.
        this.modifyPasswordListener = modifyPasswordListener;
    }

    /**
     * Maps each state code to a callback call. 0 sends a ModifyPasswordBean; 1 to 4 send a
     * localized error string; any other code, or a missing callback, produces no call.
     */
    public void reportState(int state) {
        ModifyPasswordCallback ul = this.modifyPasswordListener;
        if (null != ul) {
            if (state == 0) {
                // The bean takes userNameCode as last loaded from preferences, which is "0" when
                // none was stored, plus the old and new field text as it stands at the moment of
                // the call.
                ModifyPasswordBean bean = new ModifyPasswordBean(userNameCode, oldPasswordInput.getEditableText().toString(),
                        newPasswordInput.getEditableText().toString());
                ul.onModifyPassword(bean);
            } else if (state == 1) {
                // State 1 maps to the blank-account message. It is not produced by submitListener,
                // which only reports 0, 2, 3 or 4.
                ul.onWrongSend(StringResources.getString(activity, "account_unable_blank"));
            } else if (state == 2) {
                ul.onWrongSend(StringResources.getString(activity, "old_password_unable_blank"));
            } else if (state == 3) {
                ul.onWrongSend(StringResources.getString(activity, "new_password_unable_blank"));
            } else if (state == 4) {
                ul.onWrongSend(StringResources.getString(activity, "forget_password_inconsistent"));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void resetFields() {
        // Preferences are re-read each time before the fields are cleared, so userNameCode
        // reflects the latest stored account before the next submit builds a bean.
        reloadPreferences();
        if (userNameCode.equals("0"))
        {
            // All three fields are emptied so no password text is left over from an earlier show
            // of the same instance.
            oldPasswordInput.setText("");
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
            Log.e("initView", "userNameCode = " + userNameCode);
            return;
        } else {
            oldPasswordInput.setText("");
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
        }
        Log.e("initView", "userNameCode = " + userNameCode);
    }

    public void reloadPreferences() {
        // Only delegates to readPreferences; kept as the call resetFields uses.
        readPreferences();
    }

    public void readPreferences() {
        Activity act = activity;
        // Reads the keys choose, userNameCode and passwordCode from the app-private preferences
        // file named here. A missing key yields "0".
        SharedPreferences ref = act.getSharedPreferences("menber", act.MODE_PRIVATE);
        if (ref != null) {
            // parseInt throws NumberFormatException if the stored choose string is not a number.
            // That exception would escape through resetFields and therefore through show.
            choose = Integer.parseInt(ref.getString("choose", "0").toString());
            userNameCode = ref.getString("userNameCode", "0").toString();
            passwordCode = ref.getString("passwordCode", "0").toString();
            Log.e("getPreferencesValue", "userNameCode = " + userNameCode);
        }
    }

    @Override
    public void show() {
        // super.show must come first. On the first show it is what triggers onCreate and builds
        // the fields, so resetFields called before it would find the fields still null.
        super.show();
        resetFields();
    }
}
