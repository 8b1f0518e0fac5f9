/*
 * Shows a list of web pages one at a time in a modal dialog, with a title bar carrying a close
 * icon and a row of << and >> controls that step through the pages. Callers get the shared dialog
 * from getInstance, give it pages with setUrls, then call show. The first show runs onCreate,
 * which sets up the window and builds the view tree, so a non-empty list must be set before that.
 * The 1-based currentPage is shared by show and both click listeners, and each of them keeps the
 * indicator text and the loaded page in step with it.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import java.util.List;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;
import mobi.zendanix.integrate.widget.TitleBarBuilder;

public class UrlPagerDialog extends Dialog {

	/**
	 * Serves as the context for every view built here, and getInstance compares against it to
	 * decide whether to reuse the dialog.
	 */
	private Activity activity;
	int screenWidth;
	int screenHeight;
	private ResourceLoader helper;
	private List<String> urls;
	
	/**
	 * 1-based, so the list index is always currentPage - 1. setUrls resets it to 1.
	 */
	private int currentPage = 1;
	/**
	 * Static, so it keeps the last dialog built until getInstance is called with a different
	 * activity.
	 */
	public static UrlPagerDialog instance = null;
	
	private WebView webView;

	private TextView prevButton;
	private TextView nextButton;
	private TextView pageIndicator;
	
	/**
	 * Returns one shared dialog, made anew when the activity passed in is not the one it was built
	 * on.
	 */
	public static UrlPagerDialog getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new UrlPagerDialog(activity);
		}
		return instance;
	}

	/**
	 * Private, so instances come only through getInstance.
	 */
	private UrlPagerDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	
	/**
	 * Returns this so show can be chained. Resetting the page makes a reused dialog start a new
	 * list at its first page.
	 */
	public UrlPagerDialog setUrls(List<String> urls){
		this.urls = urls;
		currentPage = 1;
		return this;
	}
	
	
	@Override
	public void show() {
		// Must run first: on the first show Dialog calls onCreate, which creates pageIndicator and
		// webView. Later shows skip onCreate, so the lines below refresh the indicator and the
		// page for whatever setUrls set in between.
		super.show();
		pageIndicator.setText(currentPage + "/" + urls.size());
		if(webView != null){
			webView.loadUrl(urls.get(currentPage - 1));
		}
	}
	
	

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window setup comes first because requestFeature must be called before setContentView,
		// which buildLayout calls.
		setupWindow();
		buildLayout();
	}

	private void setupWindow() {
		Window dialogWindow = getWindow();
		dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

		// 得到对话框
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Plain assignment, so FLAG_FULLSCREEN replaces any flags the window already had rather
		// than being added to them.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标

		dialogWindow.setAttributes(lp);

		// Taps outside the panel do not close it. Only the close icon and back do.
		setCanceledOnTouchOutside(false);
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private void buildLayout() {
		helper = new ResourceLoader(activity);
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Raw pixel size of the display. The black root is sized to it, while the panel is centred
		// inside it.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
		// 最顶层
		android.widget.RelativeLayout ll = new android.widget.RelativeLayout(activity);
		ll.setBackgroundColor(Color.parseColor("#000000"));
		ll.getBackground().setAlpha(255);
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		llp.gravity = Gravity.CENTER;
		ll.setLayoutParams(llp);

		// 第一层
		LinearLayout llt1 = new LinearLayout(activity);
		llt1.setBackground(ResourceLoader.loadDrawable("bg.png"));
		llt1.setOrientation(LinearLayout.VERTICAL);
		llt1.setPadding(0, 0, 0, 0);
		android.widget.RelativeLayout.LayoutParams llpt = new android.widget.RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
		llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// LANDSCAPE gives a 290dp high panel and a 200dp WebView. Any other value gives 344dp
		// and 238dp. The width is 320dp in both cases.
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			llpt.height = DensityUtil.dpToPx(activity, 290F);
			llpt.width = DensityUtil.dpToPx(activity, 320F);
		} else {
			llpt.height = DensityUtil.dpToPx(activity, 344F);
			llpt.width = DensityUtil.dpToPx(activity, 320F);
		}

		// The 20dp margins on each side keep the 320dp panel off the screen edges on narrow
		// displays.
		llpt.setMargins(DensityUtil.dpToPx(activity, 20F), 0, DensityUtil.dpToPx(activity, 20F), 0);
		llt1.setLayoutParams(llpt);

		setContentView(ll, llContentParams);

		// 顶部标题栏
		TitleBarBuilder titleBarBuilder = new TitleBarBuilder().setTitle(StringResources.getString(activity, "push_message_title")).setShowBack(false).setRightDrawable("zendanix_close.png").setListener(new TitleBarListener() {

			@Override
			public void onRightClick() {
				dismiss();
			}

			@Override
			public void onLeftClick() {
			}
		});
		RelativeLayout topBar = titleBarBuilder.build(activity, helper, false, true);

		webView = new WebView(activity);
		LinearLayout.LayoutParams webViewParams = null;
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 200F));
		} else {
			webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 238F));
		}
		// The panel has no padding, so the WebView is 280dp wide (320 - 20 - 20), with a 10dp gap
		// below it before the page row.
		webViewParams.setMargins(DensityUtil.dpToPx(activity, 20F), 0, DensityUtil.dpToPx(activity, 20F), DensityUtil.dpToPx(activity, 10F));
		webView.setLayoutParams(webViewParams);
		// A plain WebViewClient keeps link clicks loading inside this WebView instead of passing
		// them to another app.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(urls.get(currentPage - 1));
		
		
		// 分页控制器
		
		LinearLayout pageLayout = new LinearLayout(activity);
		pageLayout.setOrientation(LinearLayout.HORIZONTAL);
		pageLayout.setPadding(0, 0, 0, 0);
		// Pushes the three controls to the right edge of the row.
		pageLayout.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams pageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pageLayout.setGravity(Gravity.RIGHT);
		pageLayoutParams.setMargins(DensityUtil.dpToPx(activity, 20F), 0, DensityUtil.dpToPx(activity, 10F), DensityUtil.dpToPx(activity, 10F));
		
		prevButton = new TextView(activity);
		prevButton.setText("<<");
		prevButton.setTextColor(Color.parseColor(Constants.COLOR.BLUE));
		
		pageIndicator = new TextView(activity);
		pageIndicator.setTextColor(Color.parseColor(Constants.COLOR.BLACK));
		pageIndicator.setText(currentPage + "/" +urls.size());
		pageIndicator.setPadding(DensityUtil.dpToPx(activity, 5F), 0, DensityUtil.dpToPx(activity, 5F), 0);
		
		nextButton = new TextView(activity);
		nextButton.setText(">>");
		nextButton.setTextColor(Color.parseColor(Constants.COLOR.BLUE));
		
		
		pageLayout.addView(prevButton);
		pageLayout.addView(pageIndicator);
		pageLayout.addView(nextButton);
		
		
		llt1.addView(topBar);
		llt1.addView(webView);

		ll.addView(llt1);
		// Added after the title bar and the WebView, so the page row sits at the bottom of the
		// panel.
		llt1.addView(pageLayout, pageLayoutParams);
		
		prevButton.setOnClickListener(prevListener);
		nextButton.setOnClickListener(nextListener);
	}
	
	private View.OnClickListener prevListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Steps back unless already on the first page. For example, with 3 URLs on page 2,
			// this goes to page 1, shows "1/3" and loads urls.get(0).
			if(currentPage != 1){
				currentPage--;
				pageIndicator.setText(currentPage + "/" + urls.size());
				webView.loadUrl(urls.get(currentPage - 1));
			}
		}
	};
	
	private View.OnClickListener nextListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Stops at the last page. For example, with 3 URLs on page 2, this goes to page 3,
			// shows "3/3" and loads urls.get(2); a further click does nothing.
			if(currentPage != urls.size()){
				currentPage ++;
				pageIndicator.setText(currentPage + "/" + urls.size() );
				webView.loadUrl(urls.get(currentPage -1));
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back dismisses rather than cancels. The static instance is kept, so the same dialog can
		// be shown again.
		dismiss();
	}
}
