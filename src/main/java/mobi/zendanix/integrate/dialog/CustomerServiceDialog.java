/*
 * Builds a full-screen customer-care dialog entirely in code: a black backdrop holds a centred
 * card with a back icon, a title, a tappable underlined link row and a fixed hours row.
 * getInstance keeps one static instance per activity and stores the caller's state, which the back
 * icon later passes to DialogHelper.showBackPasswordDialog before dismissing. onCreate applies the
 * system language and then runs initWindow before initViews, because FEATURE_NO_TITLE can only be
 * requested before setContentView. Tapping the link row forwards to the CustomServiceListener
 * supplied through setCustomServiceListener, if one is set.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.listener.CustomServiceListener;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogHelper;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

/**
 * 联系客服
 */

public class CustomerServiceDialog extends Dialog {

	/**
	 * Context for every view and drawable built here; getInstance also compares it by reference to
	 * decide whether the cached dialog can be reused.
	 */
	private Activity activity; /** 关联的Activity */
	/**
	 * Static, so it is shared by every instance; it holds the value from the latest getInstance
	 * call and is read only when the back icon is tapped.
	 */
	public static int state=0;
	/** 返回管理中心 */
	Button  leftButton;
	/** 关闭对话框 */
	Button  rightButton;
	/**
	 * Created in initViews, so it stays null until the dialog has been shown once and onCreate has
	 * run.
	 */
	ResourceLoader resources;
	/** 屏幕显示宽高 */
	int screenWidth,screenHeight;
	/** 实例 */
	protected static CustomerServiceDialog instance;
	/** 客服监听回调 */
	private CustomServiceListener customServiceListener;

	/**
	 * Private so that instances come only from getInstance, which keeps the single cached dialog.
	 */
	private CustomerServiceDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	/**
	 * Returns one shared dialog, made anew when the activity passed in is not the one it was built
	 * on. state is overwritten on every call.
	 */
	public static CustomerServiceDialog getInstance(Activity activity,int stateFather) {
		state = stateFather;
		// Reference comparison: a recreated activity is a new object, so it gets a new dialog
		// rather than one bound to the old window.
		if (instance == null || instance.activity != activity) {
			instance = new CustomerServiceDialog(activity);
		}
		
		return instance;
	}

	/** 创建 */
	protected void onCreate(Bundle savedInstanceState) {
		// initWindow must precede initViews: requestFeature after setContentView throws at
		// runtime.
		super.onCreate(savedInstanceState);

		// 应用语言
		LocaleHelper.applySystemLanguage(this.activity);

		initWindow();
		initViews();
	}

	/** 初始化(窗口属性) */
	private void initWindow() {
		Window dialogWindow = this.getWindow();         
		// 宽高
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);   
		
		
		// With a transparent window background and MATCH_PARENT size, the black RelativeLayout
		// built in initViews is all that shows, edge to edge.
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);		//添加这一行代码之后，dialog周边的阴影就没有了
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		
		// 对话框位置:水平居中
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL); 
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
		// Plain assignment replaces every flag already set on the window with FLAG_FULLSCREEN
		// alone; OR it in instead if other flags must survive.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		
		// Zero offsets leave placement to the horizontal-centre gravity set above.
		lp.x = 0; 
		lp.y = 0;
		
		dialogWindow.setAttributes(lp); 
		
		// 点击外边是否消失
		this.setCanceledOnTouchOutside(false);
	}
	
	/** 初始化 (视图) */
	private void initViews() {
		resources = new ResourceLoader(activity);
		// The default display's width and height in pixels become the content view size passed to
		// setContentView below.
		Display display = activity.getWindowManager().getDefaultDisplay();
		 screenWidth = display.getWidth();  
		 screenHeight = display.getHeight();  
		 ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(screenWidth,screenHeight);
				
		RelativeLayout ll = new RelativeLayout(activity);
		ll.setBackgroundColor(Color.parseColor("#000000"));
		// Alpha 255 keeps the backdrop fully opaque, so nothing behind the dialog shows through.
		ll.getBackground().setAlpha(255);
		FrameLayout.LayoutParams llp=new FrameLayout.LayoutParams(   
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);   
		llp.gravity=Gravity.CENTER; 
	
		ll.setLayoutParams(llp); 
		this.setContentView(ll,llContentParams);  
		LinearLayout llt1 = new LinearLayout(activity);
		llt1.setBackground(resources.loadDrawable("bg.png"));
		llt1.setOrientation(LinearLayout.VERTICAL);
		llt1.setPadding(0, 0, 0, 0);
		
		RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(   
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);   
		llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
		llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The card is 320dp wide in both orientations; its height is 290dp in landscape and 344dp
		// in portrait, converted by DensityUtil.dpToPx.
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			llpt.height = DensityUtil.dpToPx(activity, 290);
			llpt.width = DensityUtil.dpToPx(activity, 320);
		} else {
			llpt.height = DensityUtil.dpToPx(activity, 344);
			llpt.width = DensityUtil.dpToPx(activity, 320);
		}
		// Only the side margins are in dp; elsewhere plain setMargins and setPadding numbers are
		// raw pixels and so look different on screens of different density.
		llpt.setMargins(DensityUtil.dpToPx(activity, 20), 0, DensityUtil.dpToPx(activity, 20), 0);
		llt1.setLayoutParams(llpt);
		
		//llt1 里面子LinearLayout
		
					//标题栏
					RelativeLayout topBar = new RelativeLayout(activity);
					topBar.setPadding(0, 0, 0, 0);
					LinearLayout.LayoutParams  topBarParams = new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// In the vertical card, leftover height is split by weight, 1 to this bar
					// against 8 to the input block, on top of their fixed heights of 10dp and
					// 200dp.
					topBarParams.weight = 1;
					topBarParams.setMargins(0, 0, 0, 50);
					topBarParams.gravity = Gravity.CENTER;
					topBarParams.height = DensityUtil.dpToPx(activity, 10);
					topBarParams.width = DensityUtil.dpToPx(activity, 180);
					//返回按钮
					ImageView textViewBack = new ImageView(activity);
					// The back icon is an ImageView pinned top-left at 55x55dp; clicks are wired
					// at the end of this method.
					textViewBack.setBackground(resources.loadDrawable("back1.png"));
					RelativeLayout.LayoutParams textViewBackParam = new RelativeLayout.LayoutParams(   
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);   
					textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					textViewBackParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					
					textViewBackParam.height = DensityUtil.dpToPx(activity, 55);
					textViewBackParam.width = DensityUtil.dpToPx(activity, 55);
					textViewBack.setLayoutParams(textViewBackParam);
					
					
					TextView customerCare = new TextView(activity);
					customerCare.setText(StringResources.getString(activity,
							"customer_care"));
					customerCare.setGravity(Gravity.CENTER);
					customerCare.setTextColor(Color.parseColor("#ee934d"));
					customerCare.setTextSize(25);
					RelativeLayout.LayoutParams customerCareParams = new RelativeLayout.LayoutParams(   
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);   
					// The title sits centred horizontally at the top, pushed down 20 pixels, in a
					// 250x40dp box.
					customerCareParams.setMargins(0,20, 0, 0);
					
					customerCareParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					customerCareParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					
					customerCareParams.height = DensityUtil.dpToPx(activity, 40);
					customerCareParams.width = DensityUtil.dpToPx(activity, 250);
					customerCare.setLayoutParams(customerCareParams);
					topBar.addView(textViewBack);
					topBar.addView(customerCare);
		  //输入栏
					LinearLayout  input = new LinearLayout(activity);
		 			// 80 pixels of side padding indent both info rows inside the card.
		 			input.setPadding(80, 0, 80, 0);
		 			input.setOrientation(LinearLayout.VERTICAL);
		 			LinearLayout.LayoutParams  inputParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		 					LayoutParams.WRAP_CONTENT);
		 			inputParams.weight = 8;
		 			inputParams.gravity = Gravity.CENTER;
		 			inputParams.height = DensityUtil.dpToPx(activity, 200);
		 			inputParams.width = DensityUtil.dpToPx(activity, 300);
		 			//FaceBookGroup
		 			LinearLayout  facebookLayout = new LinearLayout(activity);
		 			facebookLayout.setOrientation(LinearLayout.HORIZONTAL);
		 			LinearLayout.LayoutParams  facebookLayoutParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		 					LayoutParams.MATCH_PARENT);
		 			// The 30-pixel top margin separates the link row from the title bar; each row
		 			// is 60dp tall and shares the input block's height by weight 1.
		 			facebookLayoutParams.setMargins(0, 30, 0, 5);
		 			facebookLayoutParams.gravity = Gravity.CENTER;
		 			facebookLayoutParams.weight = 1;
		 			facebookLayoutParams.height = DensityUtil.dpToPx(activity, 60);
		 			facebookLayout.setLayoutParams(facebookLayoutParams);
		 			
		 			//FaceBookImageView
		 			ImageView  facebookImageView = new ImageView(activity);
		 			facebookImageView.setBackground(resources.loadDrawable("mv_1.png"));
		 			LinearLayout.LayoutParams  facebookImageViewParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		 					LayoutParams.MATCH_PARENT);
		 			facebookImageViewParams.setMargins(0, 0, 0, 0);
		 			facebookImageViewParams.gravity = Gravity.CENTER;
		 			facebookImageViewParams.height = DensityUtil.dpToPx(activity, 35);
		 			facebookImageViewParams.width = DensityUtil.dpToPx(activity, 35);
		 			facebookImageView.setLayoutParams(facebookImageViewParams);
		 					//FaceBookTextView
		 					TextView facebookOfficialtextView = new TextView(activity);
		 					facebookOfficialtextView.setTextSize(15);
		 					facebookOfficialtextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		 					// Only the string resource is shown, underlined through Html.fromHtml;
		 					// the tap does not open it itself but goes to the listener.
		 					final String link = StringResources.getString(activity, "facebook_official_link");
		 					facebookOfficialtextView.setText(Html.fromHtml("<u>"+link+"</u>"));
		 					facebookOfficialtextView.setTextColor(Color.parseColor("#868686"));
		 					LinearLayout.LayoutParams  facebookOfficialtextViewParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		 							LayoutParams.MATCH_PARENT);
		 					facebookOfficialtextViewParams.setMargins(15, 0, 0, 0);
		 					facebookOfficialtextViewParams.gravity = Gravity.CENTER;
		 					facebookOfficialtextView.setLayoutParams(facebookOfficialtextViewParams);
			 					facebookLayout.addView(facebookImageView);
			 					facebookLayout.addView(facebookOfficialtextView);
		 			//TimeGroup
		 			LinearLayout  timeLayout = new LinearLayout(activity);
		 			timeLayout.setOrientation(LinearLayout.HORIZONTAL);
		 			LinearLayout.LayoutParams  timeLayoutParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		 					LayoutParams.MATCH_PARENT);
		 			timeLayoutParams.setMargins(0, 0, 0, 0);
		 			timeLayoutParams.gravity = Gravity.CENTER;
		 			timeLayoutParams.weight = 1;
		 			timeLayoutParams.height = DensityUtil.dpToPx(activity, 60);
		 			timeLayout.setLayoutParams(timeLayoutParams);
		 			//TimeImageView
		 			ImageView  timeImageView = new ImageView(activity);
		 			timeImageView.setBackground(resources.loadDrawable("mv_3.png"));
		 			LinearLayout.LayoutParams  timeImageViewParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		 					LayoutParams.MATCH_PARENT);
		 			timeImageViewParams.setMargins(0, 0, 0, 0);
		 			timeImageViewParams.gravity = Gravity.CENTER;
		 			timeImageViewParams.height = DensityUtil.dpToPx(activity, 35);
		 			timeImageViewParams.width = DensityUtil.dpToPx(activity, 35);
		 			timeImageView.setLayoutParams(timeImageViewParams);
		 					//TimeTextView
		 					TextView timeTextView = new TextView(activity);
		 					timeTextView.setTextSize(15);
		 					timeTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		 					
		 					// The hours are a literal, so they stay the same whatever language
		 					// LocaleHelper applied.
		 					timeTextView.setText("09:00-18:00");
		 					timeTextView.setTextColor(Color.parseColor("#868686"));
		 					LinearLayout.LayoutParams  timeTextViewParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		 							LayoutParams.MATCH_PARENT);
		 					timeTextViewParams.setMargins(15, 0, 0, 0);
		 					timeTextViewParams.gravity = Gravity.CENTER_VERTICAL;
		 					timeTextViewParams.height = DensityUtil.dpToPx(activity, 60);
		 					timeTextViewParams.width = DensityUtil.dpToPx(activity, 180);
		 					timeTextView.setLayoutParams(timeTextViewParams);
			 					timeLayout.addView(timeImageView);
			 					timeLayout.addView(timeTextView);
			 					// The order of the addView calls is the top-to-bottom order on
			 					// screen: title bar, link row, then hours row.
			 					input.addView(facebookLayout);
			 					input.addView(timeLayout);
			llt1.addView(topBar);
		 	llt1.addView(input);
		  ll.addView(llt1);
		//按钮监听
		textViewBack.setOnClickListener(backClickListener);
		facebookOfficialtextView.setOnClickListener(facebookClickListener);
	}


		/** 返回按钮点击事件 */
		private View.OnClickListener backClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the static state as set by the latest getInstance call, then closes this
				// dialog.
				DialogHelper.showBackPasswordDialog(activity, state);
				dismiss();
			}
		};

		/** Facebook链接点击事件 */
	private View.OnClickListener facebookClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Log.e("111111", "进来了没？");
			// The click is forwarded, so with no listener set the tap has no effect apart from the
			// log line.
			openFacebookService();
		}
	};
	/** 设置客服监听回调 */
	public void setCustomServiceListener(
			CustomServiceListener customServiceListenter) {
		// Stored and read at click time, so it may be set before or after the dialog is shown.
		customServiceListener = customServiceListenter;
	}
	/** 打开客服 */
	public void openFacebookService() {
		// The null check makes the listener optional.
		if (customServiceListener != null) {
			customServiceListener.goToFaceBookService();
		}
	}
}
