/*
 * Shows a full-screen dialog, built entirely in code, where the user types the code that was
 * emailed to them. One instance is kept for each Activity: callers set the account and email, then
 * call show(). The first show() runs onCreate, which sets up the window and builds the views, then
 * starts a 60 second timer that keeps the resend link disabled. Submit checks that the code is not
 * empty and passes it to EmailApi with a MemberEmail built from the account and email. Resend asks
 * EmailApi for a new code and restarts the timer.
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

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.api.EmailApi;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

/**
 * Full-screen dialog for entering an emailed code, used with one shared instance. It sends the
 * code again after a 60 second wait and passes the account, email and code to EmailApi.
 */
public class EmailCodeDialog extends Dialog {
	public Activity activity;
	private String account;
	private String email;
	int screenWidth;
	int screenHeight;
	/**
	 * Static, so it is shared by every instance; initContent sets it back to 0 each time a dialog
	 * builds its views.
	 */
	public static int state = 0;
	ResourceLoader resources;
	/**
	 * Static value that confirmListener passes to DialogHelper.showStateDialog to choose which
	 * dialog opens next.
	 */
	public static int pageType;
	/**
	 * Created anew on each show(); the resend listener and dismiss() both use the timer from the
	 * latest show().
	 */
	private CountDownTimer countDownTimer;
    Button submitButton;
    private TextView sendAgainView;
	EditText codeInput;
	/**
	 * Used by the back arrow: it closes only this dialog, unlike the close icon, which also
	 * dismisses the account dialog.
	 */
	private View.OnClickListener dismissListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	/**
	 * Closes this dialog first, then opens the state dialog for the current pageType.
	 */
	private View.OnClickListener confirmListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v)
		{
			dismiss();
			DialogHelper.showStateDialog(activity, pageType);
		}
	};
	private View.OnClickListener submitListener = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			// The text is not trimmed, so only a truly empty field shows the tip; a field holding
			// only spaces is still submitted.
			String code=codeInput.getText().toString();
			if(code.equals(""))
			{
			EmailCodeDialog.this.showToast(StringResources.getString(activity, "forget_password_input_code_tips"));
			}
			else
			{
				// Account and email are read when the button is clicked, so setAccount and
				// setEmail may be called at any time before then.
				MemberEmail memberEmail = new MemberEmail(account,email);
				EmailApi.getInstance().submitCode(memberEmail,code);
			}
		}
	};

	private View.OnClickListener resendListener = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			// Restarts the shared timer from 60 seconds; its first tick disables the link again,
			// so it can be clicked only after onFinish.
			MemberEmail memberEmail = new MemberEmail(account,email);
			EmailApi.getInstance().sendCode(memberEmail);
			countDownTimer.start();
		}
	};
	
	/**
	 * Returns this so the call can be chained with setEmail and getInstance.
	 */
	public EmailCodeDialog setAccount(String s) {
		this.account = s;
		return this;
	}
	
	public EmailCodeDialog setEmail(String s) {
		this.email = s;
		return this;
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private EmailCodeDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	protected static EmailCodeDialog instance;
	
	/**
	 * A call with another Activity than the dialog was built on gets a new dialog for it.
	 */
	public static EmailCodeDialog getInstance(Activity activity) {
		// Activities are compared by reference, so a recreated Activity also gets a fresh dialog.
		if (instance == null || instance.activity != activity) {
			instance = new EmailCodeDialog(activity);
		}
		return instance;
	}
	
	@Override
	public void show()
	{
		// super.show() runs onCreate on the first call, and onCreate builds codeInput, so clearing
		// the field must come after it.
		super.show();
		codeInput.setText("");
		// 60 second countdown before the code can be sent again
		countDownTimer = new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				sendAgainView.setEnabled(false);
                 // Integer division truncates the remaining time, for example 59,400 ms shows
                 // "59S".
                 sendAgainView.setText(millisUntilFinished/1000+"S");
			}
			
			@Override
			public void onFinish() {
				sendAgainView.setEnabled(true);
                sendAgainView.setText(StringResources.getString(activity, "forget_password_send_agin"));
                
			}
		};
		countDownTimer.start();
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
		// Stops the countdown so it does not keep updating the hidden dialog's resend link.
		countDownTimer.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the system language before any StringResources lookup in initContent.
		LocaleHelper.applySystemLanguage(activity);
		// initWindow must run before initContent, because requestFeature has to be called before
		// setContentView adds content, or Android throws.
		initWindow();
		initContent();
	}

	/**
	 * 设置无标题栏、全屏、透明背景的对话框窗口
	 */
	private void initWindow() {
		Window dialogWindow = getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Plain assignment replaces every flag the window already had with FLAG_FULLSCREEN alone.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		// Touches outside the card do not close the dialog; only the back arrow, the close icon or
		// code that calls dismiss() can.
		setCanceledOnTouchOutside(false);
	}

	private void initContent() {
		state = 0;
		resources = new ResourceLoader(activity);
		Display display = activity.getWindowManager().getDefaultDisplay();
		// These raw pixel sizes of the default display set the size of the black root layout
		// passed to setContentView.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(
				screenWidth, screenHeight);
		RelativeLayout ll = new RelativeLayout(activity);
		ll.setBackgroundColor(Color.parseColor("#000000"));
		// Alpha 255 keeps the black backdrop fully opaque, so nothing behind the dialog shows
		// through.
		ll.getBackground().setAlpha(255);
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		llp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		ll.setLayoutParams(llp);
		setContentView(ll, llContentParams);
		
		// The centred card holds four children, in the order they are added below: top bar,
		// divider, input area and button bar.
		LinearLayout llt1 = new LinearLayout(activity);
		llt1.setBackground(resources.loadDrawable("bg.png"));
		llt1.setOrientation(LinearLayout.VERTICAL);
		llt1.setPadding(0, 10, 0, 10);
		RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
		llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// LANDSCAPE gives the shorter 290 dp card; any other value gives 344 dp. The width is
		// 320 dp either way.
		if(Constants.SCREENT_ORIENT==Constants.LANDSCAPE){
			llpt.height = DensityUtil.dp2px(activity,290);
			llpt.width = DensityUtil.dp2px(activity,320);
		}else{
			llpt.height = DensityUtil.dp2px(activity,344);
			llpt.width = DensityUtil.dp2px(activity,320);
		}

		// The 20 dp side margins leave space around the 320 dp card on narrow screens.
		llpt.setMargins(DensityUtil.dp2px(activity,20), 0, DensityUtil.dp2px(activity,20), 0);
		llt1.setLayoutParams(llpt);

		/**
		 * 此处用RelativeLayout代替LinearLayout布局
		 */
		RelativeLayout topBar =new RelativeLayout(activity);

		LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		topBar.setPadding(0,0,0,0);
		topBarParams.weight = 1.0f;
		topBarParams.gravity = Gravity.CENTER;
		topBarParams.height =  DensityUtil.dp2px(activity,50);
		topBarParams.width =  DensityUtil.dp2px(activity,180);

		ImageView textViewBack = new ImageView(activity);
		textViewBack.setBackground(resources.loadDrawable("back1.png"));
		RelativeLayout.LayoutParams textViewBackParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The back arrow sits in the top-left corner, the title is centred and the close icon is
		// at the right, all inside the top bar.
		textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textViewBackParam.height = DensityUtil.dp2px(activity, 55);
		textViewBackParam.width = DensityUtil.dp2px(activity, 55);
		textViewBack.setLayoutParams(textViewBackParam);

		TextView emailTitleTv = new TextView(activity);
		emailTitleTv.setText(StringResources.getString(activity, "flow_account_email_binding"));
		emailTitleTv.setGravity(Gravity.CENTER);
		emailTitleTv.setTextColor(Color.parseColor("#000000"));
		emailTitleTv.setTextSize(DensityUtil.dp2px(activity,7));
		RelativeLayout.LayoutParams emailTitleTvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		emailTitleTvParams.setMargins(0,20,0,0);
		emailTitleTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		emailTitleTvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		emailTitleTvParams.height = DensityUtil.dp2px(activity,40);
		emailTitleTvParams.width = DensityUtil.dp2px(activity,250);
		emailTitleTv.setLayoutParams(emailTitleTvParams);

		ImageView closeIcon = new ImageView(activity);
		closeIcon.setBackground(resources.loadDrawable("zendanix_close.png"));
		// The close icon is fixed at 16 dp square, with a 22 dp gap from the right edge.
		RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(activity, 16), DensityUtil.dp2px(activity, 16));
		closeIconParams.setMargins(0,0,DensityUtil.dp2px(activity, 22),0);
		closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeIcon.setLayoutParams(closeIconParams);

		topBar.addView(closeIcon);
		topBar.addView(textViewBack);
		topBar.addView(emailTitleTv);

		// A 0.5 dp grey divider between the top bar and the input area.
		View topSlide = new View(activity);
		topSlide.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams topSlideParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dp2px(activity, 0.5f));
		topSlideParams.gravity = Gravity.CENTER_VERTICAL;
		topSlide.setLayoutParams(topSlideParams);

		LinearLayout input = new LinearLayout(activity);
		input.setPadding(0, 20, 0, 25);
		input.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams enjoyParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		enjoyParams.weight = 4.0f;
		enjoyParams.gravity = Gravity.CENTER;
		enjoyParams.height = DensityUtil.dp2px(activity, 10);
		enjoyParams.width = DensityUtil.dp2px(activity, 200);
		
		// Stacks the instruction text above the resend link, and both sit above the code field.
		LinearLayout messageLayout = new LinearLayout(activity);
		messageLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		messageLayoutParams.setMargins(0,0,0,0);
		messageLayoutParams.gravity = Gravity.CENTER;
		messageLayoutParams.weight = -1.0f;
		messageLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		messageLayout.setLayoutParams(messageLayoutParams);

		TextView tipsTv = new TextView(activity);
		tipsTv.setTextSize(15);
		tipsTv.setText(StringResources.getString(activity, "input_code"));
		tipsTv.setTextColor(Color.parseColor("#868686"));
		LinearLayout.LayoutParams tipsTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tipsTvParams.setMargins(DensityUtil.dp2px(activity, 10), 0, 0, 0);
		tipsTvParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		tipsTv.setLayoutParams(tipsTvParams);
		messageLayout.addView(tipsTv);

		// Its text is set only by the timer callbacks, so it stays empty until show() starts the
		// countdown.
		sendAgainView=new TextView(activity);
		sendAgainView.setTextColor(Color.parseColor(Constants.COLOR.BLUE));
		LinearLayout.LayoutParams mSendAgainTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mSendAgainTvParams.setMargins(DensityUtil.dp2px(activity, 10),0,0,0);
		messageLayout.addView(sendAgainView,mSendAgainTvParams);


		// Single-line input that show() clears each time the dialog appears.
		codeInput = new EditText(activity);
		codeInput.setPadding(10, 6, 10, 6);
		codeInput.setHint(StringResources.getString(activity, "forget_password_code"));
		codeInput.setTextSize(16);
		codeInput.setSingleLine();
		codeInput.setBackground(resources.loadDrawable("line.png"));
		LinearLayout.LayoutParams emailCodeEtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		emailCodeEtParams.setMargins(0, 10, 0, 21);
		emailCodeEtParams.gravity = Gravity.CENTER;
		emailCodeEtParams.weight = 1.0f;
		emailCodeEtParams.height = DensityUtil.dp2px(activity, 40);
		emailCodeEtParams.width = DensityUtil.dp2px(activity, 300);
		codeInput.setLayoutParams(emailCodeEtParams);

		input.addView(messageLayout);
		input.addView(codeInput);
		
		
		LinearLayout buttonBar = new LinearLayout(activity);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		buttonBarParams.setMargins(70, 20, 70, 10);
		buttonBarParams.weight = 1.0f;
		buttonBarParams.gravity = Gravity.CENTER;
		buttonBarParams.height = DensityUtil.dp2px(activity, 40);
		buttonBarParams.width = DensityUtil.dp2px(activity, 300);
		buttonBar.setLayoutParams(buttonBarParams);

		submitButton= new Button(activity);
		submitButton.setPadding(3, 3, 3, 3);
		submitButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		submitButtonParams.setMargins(0, 0, 0, 0);
		submitButtonParams.height = DensityUtil.dp2px(activity, 40);
		submitButtonParams.width = DensityUtil.dp2px(activity, 300);
		submitButtonParams.gravity = Gravity.CENTER;
		submitButton.setLayoutParams(submitButtonParams);
		// The text colour is set three times, and the last call, white, is the one that takes
		// effect.
		submitButton.setBackground(resources.loadDrawable("bottom3.png"));
		submitButton.setTextColor(Color.parseColor("#F8F8F8"));
		submitButton.setTextColor(Color.parseColor("#F8F8F8"));
		submitButton.setText(StringResources.getString(activity, "forget_password_submit"));
		submitButton.setTextColor(Color.parseColor("#FFFFFF"));
		submitButton.setTextSize(20);
		submitButton.setAllCaps(false);
		buttonBar.addView(submitButton);

		llt1.addView(topBar);
		llt1.addView(topSlide);
		llt1.addView(input);
		llt1.addView(buttonBar);
		ll.addView(llt1);

		// Closes this dialog and also asks DialogHelper to dismiss the account dialog for the same
		// Activity.
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				EmailCodeDialog.this.dismiss();
				DialogHelper.dismissAccountDialog(activity);
			}
		});
		textViewBack.setOnClickListener(dismissListener);
		submitButton.setOnClickListener(submitListener);
		// Listeners are attached only after every view exists, because each one refers to fields
		// assigned above.
		sendAgainView.setOnClickListener(resendListener);
	}
	
	/**
	 * Posts the toast through runOnUiThread, so it is shown on the UI thread whatever thread calls
	 * this method.
	 */
	private void showToast(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
