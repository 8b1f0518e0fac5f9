/*
 * Fluent setters only record the title, icon names, back flag and listener; build reads them once
 * to create the views, so setter calls made after build change nothing on screen except through
 * updateTitle. build keeps the title TextView it creates, and updateTitle writes to it. Each
 * icon's click handler reads the listener field at click time, so a listener set after build still
 * gets the clicks. If build runs more than once, updateTitle reaches only the bar built last.
 */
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
    /**
     * Starts true, so the left icon follows build's showLeft until this is turned off.
     */
    private boolean showBack = true;
    private TitleBarListener listener;
    /**
     * Set by build and null before it, which is why updateTitle checks it.
     */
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
        RelativeLayout bar = new RelativeLayout(activity);
        // Full width; the height is 50 passed through DensityUtil.dpToPx for this activity.
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(activity, 50)));

        titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        // WRAP_CONTENT width with CENTER_IN_PARENT keeps the title centred on the whole bar; it
        // has no rule tied to the icons, so showing or hiding them does not move it.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleParams);
        bar.addView(titleView);

        // The left icon needs both build's showLeft and the builder's showBack, while the right
        // icon depends on showRight alone.
        if (showLeft && showBack) {
            bar.addView(icon(activity, resourceLoader, leftDrawable, true));
        }
        if (showRight) {
            bar.addView(icon(activity, resourceLoader, rightDrawable, false));
        }
        return bar;
    }

    /* an icon at the bar's left or right end, calling onLeftClick or onRightClick */
    private ImageView icon(Activity activity, ResourceLoader resourceLoader, String drawable, final boolean left) {
        // A 40 by 40 square with 10 on every side as padding leaves a 20 by 20 area, into which
        // FIT_CENTER scales the image.
        int iconSize = DensityUtil.dpToPx(activity, 40);
        int iconPadding = DensityUtil.dpToPx(activity, 10);
        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(resourceLoader.loadDrawable(drawable));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
        // One rule pins the icon to its end of the bar, and CENTER_VERTICAL centres it within the
        // bar's 50-high row.
        params.addRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The margin goes only on the outer side, so the image sits 10 (margin) plus 10 (padding)
        // in from the bar's edge.
        params.leftMargin = left ? iconPadding : 0;
        params.rightMargin = left ? 0 : iconPadding;
        icon.setLayoutParams(params);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing.
                if (listener == null) {
                    return;
                }
                // left is final so the anonymous listener can capture it; it fixes for good which
                // callback this icon fires.
                if (left) {
                    listener.onLeftClick();
                } else {
                    listener.onRightClick();
                }
            }
        });
        return icon;
    }

    /**
     * Changes the title; after build it also changes the bar's text.
     */
    public void updateTitle(String title) {
        // Stored as well as shown, so a later build also uses the new title.
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
