package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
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
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

/**
 * Full-screen menu of account actions. Each button with a listener dismisses this dialog before
 * opening the next one, so two of these dialogs are not left showing at once.
 */
public class AccountSettingsDialog extends Dialog {
    protected static AccountSettingsDialog instance;
    public static int instanceCount = 0;
    ResourceLoader resourceLoader;
    EditText emailField;
    EditText passwordField;
    EditText codeField;
    Button changePasswordButton;
    Button updateEmailButton;
    Button retrievePasswordButton;
    //screen size
    int screenWidth;
    int screenHeight;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            AccountSettingsDialog.this.dismiss();
            DialogHelper.showChannelDialog(AccountSettingsDialog.this.activity);
        }
    };
    private View.OnClickListener retrievePasswordClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            AccountSettingsDialog.this.dismiss();
            DialogHelper.showBackPasswordDialog(AccountSettingsDialog.this.activity, 2);
        }
    };
    private View.OnClickListener changePasswordClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            AccountSettingsDialog.this.dismiss();
            ModifyPasswordDialog channelDialog = ModifyPasswordDialog.getInstance(AccountSettingsDialog.this.activity);
            channelDialog.show();
        }
    };
    private Activity activity;

    private AccountSettingsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Returns one shared instance, made anew when the activity passed in is not the one it was
     * built on.
     */
    public static AccountSettingsDialog getInstance(Activity activity) {
        if (AccountSettingsDialog.instance == null || AccountSettingsDialog.instance.activity != activity) {
            AccountSettingsDialog.instance = new AccountSettingsDialog(activity);
        }
        return AccountSettingsDialog.instance;
    }

    /**
     * Runs on the first show of this Dialog object. Because getInstance reuses the object, the
     * layout is built once and kept across later show and dismiss cycles. The locale is applied
     * before building so StringResources returns text in the system language.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applySystemLanguage(this.activity);
        this.configureWindow();
        this.buildLayout();
    }

    /**
     * requestFeature(1), FEATURE_NO_TITLE, must be called before setContentView, which is why
     * onCreate runs this before buildLayout. Calling it after content is set throws.
     */
    private void configureWindow() {
        Window dialogWindow = this.getWindow();
        // -1 is MATCH_PARENT, so the window covers the screen. The transparent background lets the
        // dark root layout show instead of the default dialog frame.
        dialogWindow.setLayout(-1, -1);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(1);
        dialogWindow.setGravity(1);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 1024 is FLAG_FULLSCREEN. Assigning the value, rather than OR-ing it in, replaces every
        // flag the window already had.
        lp.flags = 1024;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // Touching outside the panel does not close the dialog.
        this.setCanceledOnTouchOutside(false);
    }

    private void buildLayout() {
        this.resourceLoader = new ResourceLoader(this.activity);
        // Display width and height are in pixels. The root content is sized to them.
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
        ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(this.screenWidth, this.screenHeight);
        RelativeLayout ll = new RelativeLayout(this.activity);
        ll.setBackgroundColor(Color.parseColor("#000000"));
        ll.getBackground().setAlpha(255);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(-1, -1);
        llp.gravity = 17;
        ll.setLayoutParams(llp);
        this.setContentView(ll, llContentParams);
        LinearLayout llt1 = new LinearLayout(this.activity);
        llt1.setBackground(ResourceLoader.loadDrawable("bg.png"));
        llt1.setOrientation(1);
        llt1.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(-2, -2);
        // 13 is CENTER_IN_PARENT and 14 is CENTER_HORIZONTAL, so the panel sits in the middle of
        // the screen.
        llpt.addRule(13);
        llpt.addRule(14);
        // The panel is 320dp wide in both cases. Only its height changes: 290dp when
        // SCREENT_ORIENT is 2, and 344dp otherwise.
        if (Constants.SCREENT_ORIENT == 2) {
            llpt.height = DensityUtil.dpToPx(this.activity, 290.0F);
            llpt.width = DensityUtil.dpToPx(this.activity, 320.0F);
        } else {
            llpt.height = DensityUtil.dpToPx(this.activity, 344.0F);
            llpt.width = DensityUtil.dpToPx(this.activity, 320.0F);
        }
        llpt.setMargins(DensityUtil.dpToPx(this.activity, 20.0F), 0, DensityUtil.dpToPx(this.activity, 20.0F), 0);
        llt1.setLayoutParams(llpt);
        //top bar
        RelativeLayout topBar = new RelativeLayout(this.activity);
        topBar.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(-2, -2);
        topBarParams.weight = 1.0F;
        topBarParams.setMargins(0, 0, 0, 10);
        topBarParams.gravity = 17;
        topBarParams.height = DensityUtil.dpToPx(this.activity, 10.0F);
        topBarParams.width = DensityUtil.dpToPx(this.activity, 180.0F);
        if (Constants.SCREENT_ORIENT == 2) {
            topBarParams.height = DensityUtil.dpToPx(this.activity, 30.0F);
        } else {
            topBarParams.height = DensityUtil.dpToPx(this.activity, 50.0F);
        }
        ImageView textViewBack = new ImageView(this.activity);
        textViewBack.setBackground(ResourceLoader.loadDrawable("back1.png"));
        RelativeLayout.LayoutParams textViewBackParam = new RelativeLayout.LayoutParams(-2, -2);
        // 9 is ALIGN_PARENT_LEFT and 10 is ALIGN_PARENT_TOP, which pin the 55dp back icon to the
        // top-left of the bar. The title is added after it, so the title draws above the icon
        // where they overlap.
        textViewBackParam.addRule(9);
        textViewBackParam.addRule(10);
        textViewBackParam.height = DensityUtil.dpToPx(this.activity, 55.0F);
        textViewBackParam.width = DensityUtil.dpToPx(this.activity, 55.0F);
        textViewBack.setLayoutParams(textViewBackParam);
        TextView newUserSignUp = new TextView(this.activity);
        newUserSignUp.setText(StringResources.getString(this.activity, "account_settings"));
        newUserSignUp.setGravity(17);
        newUserSignUp.setTextColor(Color.parseColor("#ee934d"));
        if (Constants.SCREENT_ORIENT == 2) {
            newUserSignUp.setTextSize(DensityUtil.dpToPx(this.activity, 6.0F));
        } else {
            newUserSignUp.setTextSize(DensityUtil.dpToPx(this.activity, 7.0F));
        }
        RelativeLayout.LayoutParams newUserSignUpParams = new RelativeLayout.LayoutParams(-2, -1);
        newUserSignUpParams.setMargins(0, 10, 0, 0);
        newUserSignUpParams.addRule(14);
        newUserSignUpParams.addRule(10);
        newUserSignUpParams.height = DensityUtil.dpToPx(this.activity, 40.0F);
        newUserSignUpParams.width = DensityUtil.dpToPx(this.activity, 300.0F);
        newUserSignUp.setLayoutParams(newUserSignUpParams);
        topBar.addView(textViewBack);
        topBar.addView(newUserSignUp);
        //input
        LinearLayout input = new LinearLayout(this.activity);
        input.setPadding(20, 0, 20, 30);
        input.setOrientation(1);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(-2, -2);
        inputParams.weight = 8.0F;
        inputParams.gravity = 17;
        inputParams.height = DensityUtil.dpToPx(this.activity, 10.0F);
        inputParams.width = DensityUtil.dpToPx(this.activity, 200.0F);
        //change password button
        this.changePasswordButton = new Button(this.activity);
        // Padding and margins on these buttons are raw pixels. Only height and width go through
        // dpToPx, so the spacing does not scale with screen density.
        this.changePasswordButton.setPadding(50, 3, 3, 3);
        this.changePasswordButton.setGravity(17);
        LinearLayout.LayoutParams modifyPasswordButtonParams = new LinearLayout.LayoutParams(-2, -2);
        modifyPasswordButtonParams.setMargins(0, 50, 0, 0);
        modifyPasswordButtonParams.height = DensityUtil.dpToPx(this.activity, 40.0F);
        modifyPasswordButtonParams.width = DensityUtil.dpToPx(this.activity, 310.0F);
        modifyPasswordButtonParams.weight = 1.0F;
        modifyPasswordButtonParams.gravity = 17;
        this.changePasswordButton.setLayoutParams(modifyPasswordButtonParams);
        this.changePasswordButton.setText(StringResources.getString(this.activity, "change_password"));
        this.changePasswordButton.setTextColor(Color.parseColor("#FFFFFF"));
        this.changePasswordButton.setBackground(ResourceLoader.loadDrawable("SDK1.0_03.png"));
        // Keeps the localized label exactly as returned. The default button style may upper-case
        // it.
        this.changePasswordButton.setAllCaps(false);
        //update email button
        this.updateEmailButton = new Button(this.activity);
        this.updateEmailButton.setPadding(50, 3, 3, 3);
        this.updateEmailButton.setGravity(17);
        LinearLayout.LayoutParams bunldingEmailButtonParams = new LinearLayout.LayoutParams(-2, -2);
        bunldingEmailButtonParams.setMargins(0, 50, 0, 0);
        bunldingEmailButtonParams.height = DensityUtil.dpToPx(this.activity, 40.0F);
        bunldingEmailButtonParams.width = DensityUtil.dpToPx(this.activity, 310.0F);
        bunldingEmailButtonParams.weight = 1.0F;
        bunldingEmailButtonParams.gravity = 17;
        this.updateEmailButton.setLayoutParams(bunldingEmailButtonParams);
        this.updateEmailButton.setText(StringResources.getString(this.activity, "update_email"));
        this.updateEmailButton.setTextColor(Color.parseColor("#FFFFFF"));
        this.updateEmailButton.setBackground(ResourceLoader.loadDrawable("SDK1.0_06.png"));
        this.updateEmailButton.setAllCaps(false);
        //retrieve password button
        this.retrievePasswordButton = new Button(this.activity);
        this.retrievePasswordButton.setPadding(50, 3, 3, 3);
        this.retrievePasswordButton.setGravity(17);
        LinearLayout.LayoutParams findBackButtonParams = new LinearLayout.LayoutParams(-2, -2);
        findBackButtonParams.setMargins(0, 50, 0, 0);
        findBackButtonParams.height = DensityUtil.dpToPx(this.activity, 40.0F);
        findBackButtonParams.width = DensityUtil.dpToPx(this.activity, 310.0F);
        findBackButtonParams.weight = 1.0F;
        findBackButtonParams.gravity = 17;
        this.retrievePasswordButton.setLayoutParams(findBackButtonParams);
        this.retrievePasswordButton.setText(StringResources.getString(this.activity, "retrieve_password"));
        this.retrievePasswordButton.setTextColor(Color.parseColor("#FFFFFF"));
        this.retrievePasswordButton.setBackground(ResourceLoader.loadDrawable("SDK1.0_08.png"));
        this.retrievePasswordButton.setAllCaps(false);
        // The order of these addView calls sets the top-to-bottom order of the buttons in the
        // vertical column.
        input.addView(this.changePasswordButton);
        input.addView(this.updateEmailButton);
        input.addView(this.retrievePasswordButton);
        llt1.addView(topBar);
        llt1.addView(input);
        ll.addView(llt1);
        //listener
        textViewBack.setOnClickListener(this.backClickListener);
        this.changePasswordButton.setOnClickListener(this.changePasswordClickListener);
        this.retrievePasswordButton.setOnClickListener(this.retrievePasswordClickListener);
    }
}
