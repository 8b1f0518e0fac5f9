/*
 * Builds and shows, in code with no layout XML, a full-screen dialog that reports a successful
 * password change. A static getInstance hands out one dialog per activity. onCreate sets up the
 * window and then builds the view tree: an opaque black backdrop holding a fixed-size card with a
 * title row, a close icon, a message and one button. Both the close icon and the button dismiss
 * the dialog and then call DialogHelper.showChannelDialog with the same activity, while the back
 * key only dismisses it.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

public class ChangePasswordSuccessDialog extends Dialog {

	// 单例对象
	public static ChangePasswordSuccessDialog instance = null;
	private TextView messageView;
	
	// 屏幕分辨率宽度
	int screenWidth;
	// 屏幕分辨率高度
	int screenHeight;
	
	/**
	 * The activity the dialog was built on; getInstance compares it by identity, and both click
	 * listeners hand it to DialogHelper.
	 */
	private Activity activity;
	
	/**
	 * Created in buildLayout, so it stays null until onCreate has run; it loads the card
	 * background, close icon and button images by file name.
	 */
	private ResourceLoader resourceHelper;
	
	/**
	 * Private, so callers must go through getInstance.
	 */
	private ChangePasswordSuccessDialog(Activity activity) {

		super(activity);
		this.activity = activity;
	}

	/**
	 * The dialog is made anew when the activity passed in is not the one it was built on.
	 */
	public static ChangePasswordSuccessDialog getInstance(Activity activity) {

		// The comparison uses != (identity), so a new Activity object for the same screen, such as
		// one recreated by the system, gets a fresh dialog.
		if (instance == null || instance.activity != activity) {
			instance = new ChangePasswordSuccessDialog(activity);
		}
		return instance;
	}

	// 关闭监听
	private View.OnClickListener closeListener = new View.OnClickListener() {

		// This dialog is dismissed before the channel dialog is requested on the same activity.
		public void onClick(View v) {
			ChangePasswordSuccessDialog.this.dismiss();
			DialogHelper.showChannelDialog(activity);
		}
	};

	// 登录监听
	private View.OnClickListener signInListener = new View.OnClickListener() {

		// Same two steps as the close icon, so leaving by the button or by the icon leads to the
		// same place.
		public void onClick(View v) {
			ChangePasswordSuccessDialog.this.dismiss();
			DialogHelper.showChannelDialog(activity);
			
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// setupWindow must come first: it calls requestFeature, which Android accepts only before
		// content is set, and buildLayout calls setContentView.
		setupWindow();
		buildLayout();
	}

	// 设置Dialog的基本属性
	private void setupWindow() {

		Window dialogWindow = getWindow();
		dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// A transparent window background means only the views' own backgrounds are drawn.
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Plain assignment, not OR, so FULLSCREEN becomes the only flag in these attributes.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		// 设置点击dialog背景界面，dialog不消失
		setCanceledOnTouchOutside(false);
	}

	// 布局
	@SuppressWarnings("deprecation")
	private void buildLayout() {
        
		resourceHelper = new ResourceLoader(activity);
		
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// getWidth and getHeight are deprecated Display calls, hence the suppression on this
		// method; they return pixels, which size the root view.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		// 按屏幕宽高设置内容布局参数
		ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(
				screenWidth, screenHeight);
		
		// 阴影布局
		RelativeLayout ll = new RelativeLayout(activity);
		ll.setBackgroundColor(Color.parseColor("#000000"));// 设置背景颜色
		// An alpha of 255 makes the black backdrop fully opaque, so nothing of the activity shows
		// behind the card.
		ll.getBackground().setAlpha(255);// 0~255透明度值 0透明 255不透明
		FrameLayout.LayoutParams lpFrame = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lpFrame.gravity = Gravity.CENTER;
		ll.setLayoutParams(lpFrame);		
		  
		// 设置内容布局
		LinearLayout llt1 = new LinearLayout(activity);
		llt1.setBackground(resourceHelper.loadDrawable("bg.png"));
		llt1.setOrientation(LinearLayout.VERTICAL);
		llt1.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
		llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);

		
		// Card size is converted from dp: 320 wide in both orientations, 290 tall in landscape and
		// 344 in portrait; at density 2.0 portrait gives 640 x 688 px.
		if(Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
             llpt.height =DensityUtil.dpToPx(activity, 290);
             llpt.width = DensityUtil.dpToPx(activity, 320);
		}else{
			 llpt.height =DensityUtil.dpToPx(activity, 344);
	         llpt.width = DensityUtil.dpToPx(activity, 320);
		}
		
		// 设置横向边距
		llpt.setMargins(DensityUtil.dpToPx(activity, 20), 0,
				DensityUtil.dpToPx(activity, 20), 0);		
		llt1.setLayoutParams(llpt);		
		// The root view is set here while the card is still empty; llt1 is added to ll later, and
		// it appears because ll is already the content view.
		setContentView(ll, llContentParams);
		RelativeLayout topBar = new RelativeLayout(activity);
			
		// 设置间距
		topBar.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		topBarParams.gravity = Gravity.CENTER;
		// This bottom margin, like the title and button bar margins below, is in raw pixels, not dp.
		topBarParams.setMargins(0, 0, 0, 130);
		// Both values are set again just below, and the height set here is always replaced: 30 dp
		// in landscape, 50 dp in portrait.
		topBarParams.height = DensityUtil.dpToPx(activity, 10);
		topBarParams.width = DensityUtil.dpToPx(activity, 180);
		
		if(Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
			topBarParams.height = DensityUtil.dpToPx(activity, 30);
		}else{
			topBarParams.height = DensityUtil.dpToPx(activity, 50);
		}

		
		// 右上角关闭按钮
		ImageView closeIcon = new ImageView(activity);
		closeIcon.setBackground(resourceHelper.loadDrawable("close.png"));
		RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// A fixed 55 x 55 dp tap target pinned to the top right corner of the title row.
		closeIconParams.height = DensityUtil.dpToPx(activity, 55);
		closeIconParams.width = DensityUtil.dpToPx(activity, 55);
		closeIcon.setLayoutParams(closeIconParams);
		
		TextView newUserSignUp = new TextView(activity);
		newUserSignUp.setText(StringResources.getString(activity, "retrieve_password"));
		newUserSignUp.setGravity(Gravity.CENTER);
		newUserSignUp.setTextColor(Color.parseColor("#ee934d"));
		if(Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
			newUserSignUp.setTextSize(DensityUtil.dpToPx(activity, 6));
           }else{
        	   newUserSignUp.setTextSize(DensityUtil.dpToPx(activity, 7));
           }
		RelativeLayout.LayoutParams newUserSignUpParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		newUserSignUpParams.setMargins(0, 20, 0, 10);
		newUserSignUpParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		newUserSignUpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		newUserSignUpParams.height = DensityUtil.dpToPx(activity, 40);
		newUserSignUpParams.width = DensityUtil.dpToPx(activity, 300);
		newUserSignUp.setLayoutParams(newUserSignUpParams);
		topBar.addView(newUserSignUp);
		// Added after the title text, so in the RelativeLayout the icon is drawn above the text
		// where the two overlap.
		topBar.addView(closeIcon);
		
		// 中部文字提示
		messageView = new TextView(activity);
		messageView.setText(StringResources.getString(activity, "alter_password_success"));
		messageView.setTextColor(Color.parseColor("#000000"));
		messageView.setTextSize(18);
		LinearLayout.LayoutParams messageViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 10 dp at the sides and 30 dp above and below set the message apart from the title row
		// and the button bar.
		messageViewParams.setMargins( DensityUtil.dpToPx(activity, 10), 
				DensityUtil.dpToPx(activity, 30), DensityUtil.dpToPx(activity, 10),
				DensityUtil.dpToPx(activity, 30));
		messageView.setLayoutParams(messageViewParams);

		LinearLayout buttonBar = new LinearLayout(activity);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// These margins are raw pixels, so the side gap beside the button shrinks in dp terms on
		// denser screens.
		buttonBarParams.setMargins(70, 20, 70, 10);
		// Weight 1 in the vertical card gives this bar any height the fixed-size card has left
		// over beyond its own 40 dp.
		buttonBarParams.weight = 1;
		buttonBarParams.gravity = Gravity.CENTER;
		buttonBarParams.height = DensityUtil.dpToPx(activity, 40);
		buttonBarParams.width = DensityUtil.dpToPx(activity, 300);		
		buttonBar.setLayoutParams(buttonBarParams);

		// 立即登陆按钮
		// 设置样式
		Button retrieveNow = new Button(activity);
		retrieveNow.setPadding(3, 3, 3, 3);
		retrieveNow.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonSignInParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonSignInParams.setMargins(0, 0, 0, 0);
		buttonSignInParams.height = DensityUtil.dpToPx(activity, 40);
		buttonSignInParams.width = DensityUtil.dpToPx(activity, 300);	
		buttonSignInParams.gravity = Gravity.CENTER;
		retrieveNow.setLayoutParams(buttonSignInParams);
		retrieveNow.setBackground((resourceHelper.loadDrawable("bottom3.png")));
		retrieveNow.setTextColor(Color.parseColor("#F8F8F8"));
		retrieveNow.setTextColor(Color.parseColor("#F8F8F8"));
		retrieveNow.setText(StringResources.getString(activity, "sign_in"));
		// Of the three setTextColor calls, only this last one takes effect, so the label is white.
		retrieveNow.setTextColor(Color.parseColor("#FFFFFF"));
		retrieveNow.setTextSize(20);
		// Keeps the label as written, since a theme may otherwise upper-case button text.
		retrieveNow.setAllCaps(false);
		buttonBar.addView(retrieveNow);

		// 布局整合
		llt1.addView(topBar);
		llt1.addView(messageView);
		llt1.addView(buttonBar);
		ll.addView(llt1);

		// 关闭页面
		closeIcon.setOnClickListener(closeListener);

		// 立即登录
		retrieveNow.setOnClickListener(signInListener);
	}

	// 返回键关闭本界面
	@Override
	public void onBackPressed() {

		// The back key only dismisses; unlike the icon and the button, it does not open the
		// channel dialog.
		ChangePasswordSuccessDialog.this.dismiss();
	}

}
