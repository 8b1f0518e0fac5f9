package mobi.zendanix.integrate.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.listener.TitleBarListener;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceLoader;

/**
 * Builds a dialog's title bar: the title in the middle, an optional icon at each end. The left
 * icon calls onLeftClick, the right icon onRightClick. Icons are image names loaded through the
 * ResourceLoader handed to build.
 */
public class TitleBarBuilder {

    private String title;
    private String leftDrawable;
    private String rightDrawable;
    private boolean showBack = true;
    private TitleBarListener listener;
    private TextView titleView;

    public TitleBarBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TitleBarBuilder setLeftDrawable(String leftDrawable) {
        this.leftDrawable = leftDrawable;
        return this;
    }

    public TitleBarBuilder setRightDrawable(String rightDrawable) {
        this.rightDrawable = rightDrawable;
        return this;
    }

    /**
     * false hides the left (back) icon even when build is asked to show it.
     */
    public TitleBarBuilder setShowBack(boolean showBack) {
        this.showBack = showBack;
        return this;
    }

    public TitleBarBuilder setListener(TitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public RelativeLayout build(Activity activity, ResourceLoader resourceLoader, boolean showLeft, boolean showRight) {
        int iconSize = DensityUtil.dpToPx(activity, 40);
        int iconPadding = DensityUtil.dpToPx(activity, 10);

        RelativeLayout bar = new RelativeLayout(activity);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(activity, 50)));

        titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleParams);
        bar.addView(titleView);

        if (showLeft && showBack) {
            ImageView leftIcon = new ImageView(activity);
            leftIcon.setImageDrawable(resourceLoader.loadDrawable(leftDrawable));
            leftIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            leftIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            leftParams.leftMargin = iconPadding;
            leftIcon.setLayoutParams(leftParams);
            leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                }
            });
            bar.addView(leftIcon);
        }

        if (showRight) {
            ImageView rightIcon = new ImageView(activity);
            rightIcon.setImageDrawable(resourceLoader.loadDrawable(rightDrawable));
            rightIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rightIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rightParams.rightMargin = iconPadding;
            rightIcon.setLayoutParams(rightParams);
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            });
            bar.addView(rightIcon);
        }
        return bar;
    }

    /**
     * Changes the title; after build it also changes the bar's text.
     */
    public void updateTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
