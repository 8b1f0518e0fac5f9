/*
 * Shows a full-screen customer service dialog built in code: a semi-transparent black backdrop and
 * a card with a title bar and two tappable rows. The rows open the ELvaChatServiceSdk FAQ screen
 * and its conversation screen. getInstance keeps one dialog per activity. setAccount and setAreaId
 * only store values, which the conversation row passes to the SDK at tap time, so they may be set
 * any time before that tap. onCreate applies the system language, sets up the window, then builds
 * the layout. The title bar's close icon and the back key dismiss the dialog, while the two rows
 * leave it open.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;

import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.widget.TitleBarBuilder;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

// 客服对话框
public class CustomerServiceDialog2 extends Dialog {

	// 单例对象
	public static CustomerServiceDialog2 instance = null;
	/**
	 * The activity the dialog was built on; getInstance compares it by identity.
	 */
	private Activity activity;
	/**
	 * Screen size in pixels, filled in by buildLayout and used only to size the root view.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * User name and area id for the conversation; they stay null unless the setters are called,
	 * and whatever they hold is what reaches showConversation.
	 */
	private String account;
	private String areaId;
	
	/**
	 * Stays null until onCreate has run buildLayout.
	 */
	private ResourceLoader resourceHelper;

	private CustomerServiceDialog2(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * 返回此类的实例
	 */
	public static CustomerServiceDialog2 getInstance(Activity activity) {

		// Made anew when the activity passed in is not the one the dialog was built on.
		if (instance == null || instance.activity != activity) {
			// A new dialog is made when none exists yet or when a different Activity object asks.
			instance = new CustomerServiceDialog2(activity);
		}

		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Runs before setupWindow and buildLayout, so it comes ahead of every StringResources
		// lookup in this dialog.
		LocaleHelper.applySystemLanguage(activity);
		
		setupWindow();
		buildLayout();
	}

	// 设置Dialog的基本属性
	private void setupWindow() {

		Window dialogWindow = getWindow();
		dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		// Must run before setContentView, which buildLayout calls; Android rejects requestFeature
		// once content is set.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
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
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		// 按屏幕宽高设置内容布局参数
		ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
		
		// 阴影布局
		RelativeLayout ll = new RelativeLayout(activity);
		ll.setBackgroundColor(Color.parseColor("#000000"));// 设置背景颜色
		// 100 out of 255 is about 39% opaque, so the activity stays dimly visible behind the card.
		ll.getBackground().setAlpha(100);// 0~255透明度值 0透明 255不透明
		FrameLayout.LayoutParams lpFrame = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT	);
		lpFrame.gravity = Gravity.CENTER;
		ll.setLayoutParams(lpFrame);
		setContentView(ll, llContentParams);
		
		// 设置内容布局
		LinearLayout llt1 = new LinearLayout(activity);
		llt1.setBackground(resourceHelper.loadDrawable("bg.png"));
		llt1.setOrientation(LinearLayout.VERTICAL);
		
		// 设置底部内边距
		llt1.setPadding(0, 0, 0, DensityUtil.dpToPx(activity, 10));
				
		RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT	);
		llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
		llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		llt1.setGravity(Gravity.CENTER_HORIZONTAL);
		
		if(Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
			// Same card size as the password dialog: 320 dp wide, 290 dp tall in landscape and 344
			// dp in portrait.
			llpt.height =DensityUtil.dpToPx(activity, 290);
			llpt.width = DensityUtil.dpToPx(activity, 320);
		}else{
			llpt.height =DensityUtil.dpToPx(activity, 344);
	        llpt.width = DensityUtil.dpToPx(activity, 320);
		}
		
		llt1.setLayoutParams(llpt);
		
		// A file name, not a resource id, handed to TitleBarBuilder for the right-hand icon.
		String rightDrawable = "zendanix_close.png";
		// 标题栏
		TitleBarBuilder dialogTitle = new TitleBarBuilder().setTitle(
				StringResources.getString(activity, "flow_service_title"))
				.setRightDrawable(rightDrawable)
				.setListener(new TitleBarListener() {

					// The title bar's close icon (right) closes the dialog. The left callback
					// below has no action.
					@Override
					public void onRightClick() {
						CustomerServiceDialog2.this.dismiss();
					}

					@Override
					public void onLeftClick() {
					}
				});
		// The builder receives the dialog's own ResourceLoader; the RelativeLayout it returns
		// becomes the first child of the card.
		RelativeLayout topBar = dialogTitle.build(activity, this.resourceHelper, false, true);
		
		
		//FAQ	
		RelativeLayout FAQLayout = new RelativeLayout(activity);
		// Each row is a full-width 44 dp strip with 10 dp margins at left, top and right. The
		// label sits at the left and a 20 dp arrow at the right, both centered vertically.
		RelativeLayout.LayoutParams FAQLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				DensityUtil.dpToPx(activity, 44)
				);
		FAQLayoutParams.setMargins(DensityUtil.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 10), 0);
		FAQLayout.setLayoutParams(FAQLayoutParams);
		
		TextView FAQTv = new TextView(activity);
		FAQTv.setText(StringResources.getString(activity, "common"));
		FAQTv.setTextColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams FAQTvParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT
				);
		FAQTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		FAQTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		FAQTvParams.setMargins(DensityUtil.dpToPx(activity, 10), 0, 0, 0);
		FAQTv.setLayoutParams(FAQTvParams);
		
		ImageView FAQArrow = new ImageView(activity);
		FAQArrow.setBackground(resourceHelper.loadDrawable("zendanix_arrow.png"));
		RelativeLayout.LayoutParams FAQArrowParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(activity, 20), 
				DensityUtil.dpToPx(activity, 20)
				);
		FAQArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		FAQArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		FAQArrow.setLayoutParams(FAQArrowParams);
		
		FAQLayout.addView(FAQTv);
		FAQLayout.addView(FAQArrow);
		
		//Online Service
		RelativeLayout OnlineServiceLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams OnlineServiceLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				DensityUtil.dpToPx(activity, 44)
				);
		OnlineServiceLayoutParams.setMargins(
				DensityUtil.dpToPx(activity, 10), 
				DensityUtil.dpToPx(activity, 10), 
				DensityUtil.dpToPx(activity, 10), 0);
		OnlineServiceLayout.setLayoutParams(OnlineServiceLayoutParams);
		
		TextView OnlineServiceTv = new TextView(activity);
		OnlineServiceTv.setText(StringResources.getString(activity, "flow_service_online"));
		OnlineServiceTv.setTextColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams OnlineServiceTvParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
				);
		OnlineServiceTvParams.setMargins(DensityUtil.dpToPx(activity, 10), 0, 0, 0);
		OnlineServiceTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		OnlineServiceTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		OnlineServiceTv.setLayoutParams(OnlineServiceTvParams);
		
		ImageView OnlineServiceArrow = new ImageView(activity);
		OnlineServiceArrow.setBackground(resourceHelper.loadDrawable("zendanix_arrow.png"));
		RelativeLayout.LayoutParams OnlineServiceArrowParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(activity, 20), 
				DensityUtil.dpToPx(activity, 20)
				);
		OnlineServiceArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		OnlineServiceArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		OnlineServiceArrow.setLayoutParams(OnlineServiceArrowParams);
		
		OnlineServiceLayout.addView(OnlineServiceTv);
		OnlineServiceLayout.addView(OnlineServiceArrow);
		
		// 布局整合
		llt1.addView(topBar);
		llt1.addView(FAQLayout);
		llt1.addView(OnlineServiceLayout);
		ll.addView(llt1);
		
		// FAQ layout
		FAQLayout.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Opens the SDK's FAQ screen and leaves this dialog showing.
						ELvaChatServiceSdk.showFAQs();
					}
				});
		//Online Service layout
		OnlineServiceLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// account and areaId are read at click time, so values set after show() still
				// apply.
				ELvaChatServiceSdk.showConversation(account, areaId);
			}
		});
	}
	
	/**
	 * 设置会话的username
	 * 
	 * @param account
	 * @return 当前实例
	 */
	public CustomerServiceDialog2 setAccount(String account) {

		// Returns this so calls can chain, for example
		// getInstance(a).setAccount(u).setAreaId(z).show().
		this.account = account;
		return this;
	}
	
	/**
	 * 设置会话的areaid
	 * 
	 * @param areaId
	 * @return 当前实例
	 */
	public CustomerServiceDialog2 setAreaId(String areaId) {
		this.areaId = areaId;
		return this;
	}
	
	// 返回键关闭本界面
	@Override
	public void onBackPressed() {
		// Dismisses the dialog that the static field holds at this moment, which getInstance keeps
		// at the most recently built one.
		instance.dismiss();
	}
	
	//创建圆角背景View
	public GradientDrawable createBackground(int radius, int colorBg, int colorStroke, boolean isFill, int strokeWidth) {
		// GradientDrawable takes eight values: an x and a y radius for each corner, in the order
		// top-left, top-right, bottom-right, bottom-left. Setting all eight to the same value
		// rounds every corner evenly.
		float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadii(radii);
		// With isFill false the inside stays transparent but the stroke is still drawn; for
		// example, (8, white, grey, false, 2) gives a 2 px grey outline with 8 px corners.
		drawable.setColor(isFill ? colorBg : Color.TRANSPARENT);
		drawable.setStroke(strokeWidth, colorStroke);
		
		return drawable;
	}

}
