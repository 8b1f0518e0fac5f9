/*
 * Shows a full-screen dialog with a translucent backdrop and a centred panel holding a title bar
 * with a close icon and a red "not open" message. getInstance keeps one shared dialog per
 * activity. setTitleText can be called before or after the views exist: before, the text is held
 * until onCreate passes it to the title-bar builder; after, the built bar is updated directly.
 * Both the close icon and the back key dismiss the dialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.widget.TitleBarBuilder;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.LocaleHelper;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

public class NotOpenDialog extends Dialog {
	private Activity activity;
	/**
	 * Public and static; onBackPressed dismisses through this reference, not through this.
	 */
	public static NotOpenDialog instance = null;
	private ResourceLoader helper;
	private TitleBarBuilder titleBar = null;
	/**
	 * Holds a title set before the views are built; onCreate passes it to the builder, and it
	 * stays null if setTitleText was never called first.
	 */
	private String title = null;
	private int screenWidth;
	private int screenHeight;

	private NotOpenDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * Returns the shared dialog, made anew when the activity passed in is not the one it was built
	 * on.
	 */
	public static NotOpenDialog getInstance(Activity activity) {
		// Compared by reference, so a different activity object always gets a new dialog, and any
		// title stored on the old one is lost.
		if (instance == null || instance.activity != activity)
			instance = new NotOpenDialog(activity);
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleHelper.applySystemLanguage(activity);
		// Must come before buildLayout, because requestFeature inside it has to precede the
		// setContentView call there.
		setupWindow();
		buildLayout();
	}

	private void setupWindow() {
		Window dialogWindow = this.getWindow();
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}

	private void buildLayout() {
		helper = new ResourceLoader(activity);
		// 获取窗口宽度
		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		ViewGroup.LayoutParams llContentParams = new ViewGroup.LayoutParams(
				screenWidth, screenHeight);
		// 背景
		RelativeLayout ll = new RelativeLayout(activity);
		ll.setBackgroundColor(Color.parseColor("#000000"));
		// Alpha 100 of 255, about 39 percent, dims the screen behind the panel but still lets it
		// show through.
		ll.getBackground().setAlpha(100);
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llp.gravity = Gravity.CENTER;
		ll.setLayoutParams(llp);
		setContentView(ll, llContentParams);
		// 内容
		LinearLayout llt1 = new LinearLayout(activity);

		llt1.setBackground(helper.loadDrawable("bg.png"));

		llt1.setOrientation(LinearLayout.VERTICAL);
		// Only the bottom is padded, by 10 dp, so the title bar sits flush with the panel's top
		// edge.
		llt1.setPadding(0, 0, 0, DensityUtil.dip2px(activity, 10));
		RelativeLayout.LayoutParams llpt = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		llpt.addRule(RelativeLayout.CENTER_IN_PARENT);
		llpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llt1.setGravity(Gravity.CENTER_HORIZONTAL);

		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			llpt.height = DensityUtil.dip2px(activity, 290);
			llpt.width = DensityUtil.dip2px(activity, 320);
		} else {
			llpt.height = DensityUtil.dip2px(activity, 344);
			llpt.width = DensityUtil.dip2px(activity, 320);
		}
		llt1.setLayoutParams(llpt);
		// 标题栏目
		String rightDrawable = "zendanix_close.png";
		titleBar = new TitleBarBuilder().setTitle(title)
				.setRightDrawable(rightDrawable)
				.setListener(new TitleBarListener() {

					@Override
					public void onRightClick() {
						dismiss();
					}

					@Override
					public void onLeftClick() {
					}
				});
		RelativeLayout topBar = titleBar.build(activity, helper, false, true);
		// 内容
		TextView notOpenTv = new TextView(activity);
		notOpenTv.setText(StringResources
				.getString(activity, "not_open"));
		// The value from DensityUtil.dip2px is passed as the text size, which setTextSize reads in
		// sp units.
		notOpenTv.setTextSize(DensityUtil.dip2px(activity, 6));
		notOpenTv.setTextColor(Color.parseColor("#D23434"));
		LinearLayout.LayoutParams notOpenTvParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		notOpenTvParams.setMargins(0, DensityUtil.dip2px(activity, 10), 0, 0);
		notOpenTv.setGravity(Gravity.CENTER_HORIZONTAL);
		notOpenTv.setLayoutParams(notOpenTvParams);
		
		llt1.addView(topBar);
		llt1.addView(notOpenTv);
		ll.addView(llt1);
	}

	/**
	 * Returns this for chaining, as in getInstance(activity).setTitleText(text).show().
	 */
	public NotOpenDialog setTitleText(String typeTitle) {
		if (titleBar != null) {
			titleBar.updateTitle(typeTitle);
		} else {
			// Before the first show titleBar is still null, so the text is kept and applied when
			// buildLayout creates the bar.
			title = typeTitle;
		}
		return this;
	}

	@Override
	public void onBackPressed() {
		// Dismisses the static instance; it is the same object as this whenever this dialog is the
		// one getInstance last returned.
		NotOpenDialog.instance.dismiss();
	}
}
