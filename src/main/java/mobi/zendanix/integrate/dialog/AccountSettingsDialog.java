/*
 * Builds a full-screen account settings panel as a dialog and sends the user from it to other
 * dialogs. getInstance hands out one shared instance for each host activity. On first show,
 * onCreate applies the system language, then configureWindow sets the window's features and flags,
 * then buildLayout creates every view in code and attaches the click listeners. A black root
 * covers the screen and holds a centered panel: a top bar with a back icon and a title, above a
 * column of three buttons. Each attached click dismisses this dialog before it opens the next one.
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
 * Instances come only from getInstance, because the constructor is private.
 */
public class AccountSettingsDialog extends Dialog {
    /**
     * Holds the most recent instance made by getInstance, tied to the activity it was built with.
     */
    protected static AccountSettingsDialog instance;
    public static int instanceCount = 0;
    ResourceLoader resourceLoader;
    EditText emailField;
    EditText passwordField;
    EditText codeField;
    /**
     * The button fields are assigned in buildLayout, so they stay null until the dialog has been
     * shown once.
     */
    Button changePasswordButton;
    Button updateEmailButton;
    Button retrievePasswordButton;
    //screen size
    int screenWidth;
    /**
     * The width and height come from the default display in buildLayout and are in pixels. They
     * fix the size of the root content view.
     */
    int screenHeight;
    /**
     * Closes this dialog and goes back to the channel dialog for the same host activity.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            AccountSettingsDialog.this.dismiss();
            DialogHelper.showChannelDialog(AccountSettingsDialog.this.activity);
        }
    };
    /**
     * Closes this dialog, then opens the password-recovery dialog and passes the value 2 to
     * DialogHelper unchanged.
     */
    private View.OnClickListener retrievePasswordClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            AccountSettingsDialog.this.dismiss();
            DialogHelper.showBackPasswordDialog(AccountSettingsDialog.this.activity, 2);
        }
    };
    /**
     * Closes this dialog, then gets the password dialog through its own getInstance for the same
     * host activity and shows it.
     */
    private View.OnClickListener changePasswordClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            AccountSettingsDialog.this.dismiss();
            ModifyPasswordDialog modifyPasswordDialog = ModifyPasswordDialog.getInstance(AccountSettingsDialog.this.activity);
            modifyPasswordDialog.show();
        }
    };
    /**
     * The host activity. It supplies the context for views and resources and is the key that
     * decides whether getInstance can reuse the shared instance.
     */
    private Activity activity;

    /**
     * Stores the activity for getInstance's identity check and for every view built later.
     */
    private AccountSettingsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Returns one shared instance, made anew when the activity passed in is not the one it was
     * built on.
     */
    public static AccountSettingsDialog getInstance(Activity activity) {
        // The activities are compared by reference. Suppose an instance was built with activity A:
        // a later call with A returns that same dialog, while a call with a different activity B
        // builds a new dialog and replaces the one in the static field.
        if (AccountSettingsDialog.instance == null || AccountSettingsDialog.instance.activity != activity) {
            AccountSettingsDialog.instance = new AccountSettingsDialog(activity);
        }
        return AccountSettingsDialog.instance;
    }

    /**
     * Dialog calls this once for each instance, on its first show. A later show of the same
     * instance reuses the views built here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before buildLayout, so any locale change it makes is already in place when the
        // labels are fetched.
        LocaleHelper.applySystemLanguage(this.activity);
        this.configureWindow();
        this.buildLayout();
    }

    /**
     * requestFeature(FEATURE_NO_TITLE) must be called before setContentView, which is why
     * onCreate runs this before buildLayout. Calling it after content is set throws.
     */
    private void configureWindow() {
        Window dialogWindow = this.getWindow();
        // MATCH_PARENT makes the window cover the screen. The transparent background lets the
        // dark root layout show instead of the default dialog frame.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        // With horizontal centering and x and y set to zero, the window gets no offset from its
        // centered position.
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Assigning FLAG_FULLSCREEN, rather than OR-ing it in, replaces every
        // flag the window already had.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // Touches outside the content no longer close the dialog. This call leaves the back key's
        // behaviour unchanged.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the whole view tree in code, from the outside in: root, panel, top bar, button
     * column. Listeners are attached last, once every view exists.
     */
    private void buildLayout() {
        this.resourceLoader = new ResourceLoader(this.activity);
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        // getWidth and getHeight give the display size in pixels. These values become the fixed
        // size of the root content view passed to setContentView.
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
        ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(this.screenWidth, this.screenHeight);
        RelativeLayout ll = new RelativeLayout(this.activity);
        ll.setBackgroundColor(Color.parseColor("#000000"));
        // An alpha of 255 is fully opaque, so nothing behind the dialog shows through the black
        // root.
        ll.getBackground().setAlpha(255);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        llp.gravity = Gravity.CENTER;
        ll.setLayoutParams(llp);
        this.setContentView(ll, llContentParams);
        LinearLayout llt1 = new LinearLayout(this.activity);
        // The panel's background image is loaded by file name through the static loadDrawable.
        llt1.setBackground(ResourceLoader.loadDrawable("bg.png"));
        llt1.setOrientation(LinearLayout.VERTICAL);
        llt1.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
        llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The panel is 320dp wide in both cases. Only its height changes: 290dp when
        // SCREENT_ORIENT is LANDSCAPE, and 344dp otherwise.
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            llpt.height = DensityUtil.dpToPx(this.activity, 290.0F);
            llpt.width = DensityUtil.dpToPx(this.activity, 320.0F);
        } else {
            llpt.height = DensityUtil.dpToPx(this.activity, 344.0F);
            llpt.width = DensityUtil.dpToPx(this.activity, 320.0F);
        }
        // The panel gets a 20dp margin on each side, so with its fixed 320dp width the panel and
        // its margins span 360dp across.
        llpt.setMargins(DensityUtil.dpToPx(this.activity, 20.0F), 0, DensityUtil.dpToPx(this.activity, 20.0F), 0);
        llt1.setLayoutParams(llpt);
        //top bar
        RelativeLayout topBar = new RelativeLayout(this.activity);
        topBar.setPadding(0, 0, 0, 0);
        // The 10dp height set a few statements below is then replaced by the orientation branch:
        // 30dp in LANDSCAPE and 50dp otherwise. The 10 bottom margin is in raw pixels.
        LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topBarParams.weight = 1.0F;
        topBarParams.setMargins(0, 0, 0, 10);
        topBarParams.gravity = Gravity.CENTER;
        topBarParams.height = DensityUtil.dpToPx(this.activity, 10.0F);
        topBarParams.width = DensityUtil.dpToPx(this.activity, 180.0F);
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            topBarParams.height = DensityUtil.dpToPx(this.activity, 30.0F);
        } else {
            topBarParams.height = DensityUtil.dpToPx(this.activity, 50.0F);
        }
        // An ImageView acts as the back control. It gets its click listener at the end of
        // buildLayout.
        ImageView textViewBack = new ImageView(this.activity);
        textViewBack.setBackground(ResourceLoader.loadDrawable("back1.png"));
        RelativeLayout.LayoutParams textViewBackParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_LEFT and ALIGN_PARENT_TOP pin the 55dp back icon to the
        // top-left of the bar. The title is added after it, so the title draws above the icon
        // where they overlap.
        textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textViewBackParam.height = DensityUtil.dpToPx(this.activity, 55.0F);
        textViewBackParam.width = DensityUtil.dpToPx(this.activity, 55.0F);
        textViewBack.setLayoutParams(textViewBackParam);
        // The title sits in a 300dp by 40dp box, centered horizontally at the top of the bar.
        TextView titleView = new TextView(this.activity);
        titleView.setText(StringResources.getString(this.activity, "account_settings"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#ee934d"));
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            titleView.setTextSize(DensityUtil.dpToPx(this.activity, 6.0F));
        } else {
            titleView.setTextSize(DensityUtil.dpToPx(this.activity, 7.0F));
        }
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin of 10 is in raw pixels, not dp, unlike the sizes set around it.
        titleViewParams.setMargins(0, 10, 0, 0);
        titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleViewParams.height = DensityUtil.dpToPx(this.activity, 40.0F);
        titleViewParams.width = DensityUtil.dpToPx(this.activity, 300.0F);
        titleView.setLayoutParams(titleViewParams);
        topBar.addView(textViewBack);
        topBar.addView(titleView);
        //input
        LinearLayout input = new LinearLayout(this.activity);
        // The padding here is in raw pixels: 20 on each side and 30 at the bottom.
        input.setPadding(20, 0, 20, 30);
        input.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputParams.weight = 8.0F;
        inputParams.gravity = Gravity.CENTER;
        inputParams.height = DensityUtil.dpToPx(this.activity, 10.0F);
        inputParams.width = DensityUtil.dpToPx(this.activity, 200.0F);
        //change password button
        this.changePasswordButton = new Button(this.activity);
        this.changePasswordButton.setPadding(50, 3, 3, 3);
        this.changePasswordButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams modifyPasswordButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        modifyPasswordButtonParams.setMargins(0, 50, 0, 0);
        modifyPasswordButtonParams.height = DensityUtil.dpToPx(this.activity, 40.0F);
        modifyPasswordButtonParams.width = DensityUtil.dpToPx(this.activity, 310.0F);
        modifyPasswordButtonParams.weight = 1.0F;
        modifyPasswordButtonParams.gravity = Gravity.CENTER;
        this.changePasswordButton.setLayoutParams(modifyPasswordButtonParams);
        this.changePasswordButton.setText(StringResources.getString(this.activity, "change_password"));
        this.changePasswordButton.setTextColor(Color.parseColor("#FFFFFF"));
        this.changePasswordButton.setBackground(ResourceLoader.loadDrawable("SDK1.0_03.png"));
        this.changePasswordButton.setAllCaps(false);
        //update email button
        this.updateEmailButton = new Button(this.activity);
        this.updateEmailButton.setPadding(50, 3, 3, 3);
        this.updateEmailButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams bunldingEmailButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bunldingEmailButtonParams.setMargins(0, 50, 0, 0);
        bunldingEmailButtonParams.height = DensityUtil.dpToPx(this.activity, 40.0F);
        bunldingEmailButtonParams.width = DensityUtil.dpToPx(this.activity, 310.0F);
        bunldingEmailButtonParams.weight = 1.0F;
        bunldingEmailButtonParams.gravity = Gravity.CENTER;
        this.updateEmailButton.setLayoutParams(bunldingEmailButtonParams);
        this.updateEmailButton.setText(StringResources.getString(this.activity, "update_email"));
        this.updateEmailButton.setTextColor(Color.parseColor("#FFFFFF"));
        this.updateEmailButton.setBackground(ResourceLoader.loadDrawable("SDK1.0_06.png"));
        this.updateEmailButton.setAllCaps(false);
        //retrieve password button
        this.retrievePasswordButton = new Button(this.activity);
        this.retrievePasswordButton.setPadding(50, 3, 3, 3);
        this.retrievePasswordButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams findBackButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        findBackButtonParams.setMargins(0, 50, 0, 0);
        findBackButtonParams.height = DensityUtil.dpToPx(this.activity, 40.0F);
        findBackButtonParams.width = DensityUtil.dpToPx(this.activity, 310.0F);
        findBackButtonParams.weight = 1.0F;
        findBackButtonParams.gravity = Gravity.CENTER;
        this.retrievePasswordButton.setLayoutParams(findBackButtonParams);
        this.retrievePasswordButton.setText(StringResources.getString(this.activity, "retrieve_password"));
        this.retrievePasswordButton.setTextColor(Color.parseColor("#FFFFFF"));
        this.retrievePasswordButton.setBackground(ResourceLoader.loadDrawable("SDK1.0_08.png"));
        this.retrievePasswordButton.setAllCaps(false);
        // The order of addView sets the order on screen, top to bottom.
        input.addView(this.changePasswordButton);
        input.addView(this.updateEmailButton);
        input.addView(this.retrievePasswordButton);
        // The top bar goes above the button column inside the panel, and the panel goes into the
        // root that was already set as the content view.
        llt1.addView(topBar);
        llt1.addView(input);
        ll.addView(llt1);
        //listener
        textViewBack.setOnClickListener(this.backClickListener);
        this.changePasswordButton.setOnClickListener(this.changePasswordClickListener);
        this.retrievePasswordButton.setOnClickListener(this.retrievePasswordClickListener);
    }
}
