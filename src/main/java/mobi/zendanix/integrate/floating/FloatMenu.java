/*
 * Builds the views of a floating menu on top of FloatBase and routes its events. The overridden
 * builders supply a 44dp logo and two 252dp rounded bars, one per side, each with the same four
 * tappable items whose clicks go straight to the FloatMenuListener. The dock hooks drive a
 * show/hide Callback taken from the inherited barCallback at construction: show after docking to
 * either side, hide after docking small. The slide hooks shift the small view by half its width,
 * and resetLogoView clears such shifts and scaling. Every image comes through one ResourceLoader,
 * and createRoundBackground draws the bar backgrounds.
 */
package mobi.zendanix.integrate.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceLoader;
import mobi.zendanix.integrate.util.StringResources;

public class FloatMenu extends FloatBase {

    /**
     * 自定义资源加载
     */
    private ResourceLoader resourceLoader;

    /**
     * Receives the four item clicks; each click handler calls it directly, so it must be non-null
     * by the time a bar is tapped.
     */
    private FloatMenuListener listener;

    /**
     * Passes displayMode and defaultY unchanged to FloatBase, then creates the drawable loader
     * from the same activity and stores the listener.
     */
    public FloatMenu(Activity context,
                     int displayMode, int defaultY, FloatMenuListener floatListener) {
        super(context, displayMode, defaultY);
        resourceLoader = new ResourceLoader(context);
        listener = floatListener;
        // barCallback is not declared in this class, so it is inherited; its reference is read
        // once here, so assigning barCallback later does not change which Callback the dock hooks
        // use, and a null here makes those hooks throw.
        callback = barCallback;
    }

    @Override
    protected View buildLeftLayout() {
        LinearLayout windowLeft = new LinearLayout(getContext());
        LinearLayout.LayoutParams windowLeftParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 252), DensityUtil.dpToPx(getContext(), 48));
        // A 50dp radius is more than half the 48dp height, so the ends are fully rounded;
        // #ccffffff is white at alpha 0xcc, about 80% opaque, used for both the fill and the 1dp
        // border.
        GradientDrawable leftBg = createRoundBackground(DensityUtil.dpToPx(getContext(), 50), Color.parseColor("#ccffffff"), Color.parseColor("#ccffffff"), true, DensityUtil.dpToPx(getContext(), 1));
        windowLeft.setOrientation(LinearLayout.HORIZONTAL);
        windowLeft.setBackground(leftBg);
        windowLeft.setLayoutParams(windowLeftParams);


        ImageView floatIcon = new ImageView(getContext());
        // The drawable is set as the background, so it is drawn at the full 42x42dp bounds rather
        // than by the CENTER_INSIDE scale type.
        floatIcon.setBackground(resourceLoader.loadDrawable("zendanix_float2.png"));
        LinearLayout.LayoutParams floatIconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 42), DensityUtil.dpToPx(getContext(), 42));
        // The 5dp gap on the left keeps the icon clear of the bar's rounded left end.
        floatIconParams.setMargins(DensityUtil.dpToPx(getContext(), 5), 0, 0, 0);
        floatIconParams.gravity = Gravity.CENTER_VERTICAL;
        floatIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        floatIcon.setLayoutParams(floatIconParams);

        LinearLayout contentLayout = new LinearLayout(getContext());
        // Weight 1 lets the row stretch or shrink to the width left beside the icon and its
        // margin, instead of staying at exactly 212dp.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 212), DensityUtil.dpToPx(getContext(), 50), 1);
        contentLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(getContext(), 5), 0);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout accountLayout = new LinearLayout(getContext());
        // Width 0 with weight 1, repeated for all four items, splits the row evenly; with a 212dp
        // row each item gets 53dp.
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // CENTER gravity centres the icon-and-label stack both ways within the item's full height.
        accountLayout.setGravity(Gravity.CENTER);
        accountLayout.setLayoutParams(accountLayoutParams);
        accountLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView accountIcon = new ImageView(getContext());
        accountIcon.setBackground(resourceLoader.loadDrawable("zendanix_account.png"));
        LinearLayout.LayoutParams accountIconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        accountIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        accountIcon.setLayoutParams(accountIconParams);

        TextView accountTv = new TextView(getContext());
        // Labels are looked up by resource name through StringResources, so each key here must
        // exist in the app's strings.
        accountTv.setText(StringResources.getString(getContext(), "mg_login_account"));
        accountTv.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        accountTv.setTextColor(Color.parseColor("#000000"));
        accountTv.setGravity(Gravity.CENTER_HORIZONTAL);
        // Full item width with horizontal centring keeps a label of any length centred under its
        // icon.
        LinearLayout.LayoutParams accountTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountTv.setLayoutParams(accountTvParams);

        accountLayout.addView(accountIcon);
        accountLayout.addView(accountTv);


        LinearLayout giftLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams giftLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        giftLayout.setGravity(Gravity.CENTER);
        giftLayout.setLayoutParams(giftLayoutParams);
        giftLayout.setOrientation(LinearLayout.VERTICAL);


        ImageView giftIcon = new ImageView(getContext());
        giftIcon.setBackground(resourceLoader.loadDrawable("zendanix_gift.png"));
        LinearLayout.LayoutParams giftIconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        giftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        giftIcon.setLayoutParams(giftIconParams);

        TextView giftTv = new TextView(getContext());
        giftTv.setText(StringResources.getString(getContext(), "flow_gift_title"));
        giftTv.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        giftTv.setTextColor(Color.parseColor("#000000"));
        giftTv.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams giftTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftTv.setLayoutParams(giftTvParams);

        giftLayout.addView(giftIcon);
        giftLayout.addView(giftTv);


        LinearLayout noticeLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams noticeLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        noticeLayout.setGravity(Gravity.CENTER);
        noticeLayout.setLayoutParams(noticeLayoutParams);
        noticeLayout.setOrientation(LinearLayout.VERTICAL);


        ImageView noticeIcon = new ImageView(getContext());
        noticeIcon.setBackground(resourceLoader.loadDrawable("zendanix_notice.png"));
        LinearLayout.LayoutParams noticeIconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        noticeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        noticeIcon.setLayoutParams(noticeIconParams);

        TextView noticeTv = new TextView(getContext());
        noticeTv.setText(StringResources.getString(getContext(), "flow_notice_title"));
        noticeTv.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        noticeTv.setTextColor(Color.parseColor("#000000"));
        noticeTv.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams noticeTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeTv.setLayoutParams(noticeTvParams);

        noticeLayout.addView(noticeIcon);
        noticeLayout.addView(noticeTv);


        LinearLayout serviceLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams serviceLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        serviceLayout.setGravity(Gravity.CENTER);
        serviceLayout.setLayoutParams(serviceLayoutParams);
        serviceLayout.setOrientation(LinearLayout.VERTICAL);


        ImageView serviceIcon = new ImageView(getContext());
        serviceIcon.setBackground(resourceLoader.loadDrawable("zendanix_service.png"));
        LinearLayout.LayoutParams serviceIconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        serviceIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        serviceIcon.setLayoutParams(serviceIconParams);

        TextView serviceTv = new TextView(getContext());
        serviceTv.setText(StringResources.getString(getContext(), "service"));
        serviceTv.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        serviceTv.setTextColor(Color.parseColor("#000000"));
        serviceTv.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams serviceTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        serviceTv.setLayoutParams(serviceTvParams);

        serviceLayout.addView(serviceIcon);
        serviceLayout.addView(serviceTv);


        // The order of addView sets the left-to-right order of the items: account, gift, notice,
        // service.
        contentLayout.addView(accountLayout);
        contentLayout.addView(giftLayout);
        contentLayout.addView(noticeLayout);
        contentLayout.addView(serviceLayout);

        // The icon is added before the content row, so it sits at the bar's left end.
        windowLeft.addView(floatIcon);
        windowLeft.addView(contentLayout);

        // Each item forwards its click to exactly one listener method; this method sets no click
        // handler on the float icon.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.account();
            }
        });
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.gift();
            }
        });
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.notice();
            }
        });
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.service();
            }
        });
        return windowLeft;
    }

    @Override
    protected View buildRightLayout() {

        LinearLayout windowRight = new LinearLayout(getContext());
        LinearLayout.LayoutParams windowRightParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 252), DensityUtil.dpToPx(getContext(), 48));
        GradientDrawable rightBg = createRoundBackground(DensityUtil.dpToPx(getContext(), 50), Color.parseColor("#ccffffff"), Color.parseColor("#ccffffff"), true, DensityUtil.dpToPx(getContext(), 1));
        windowRight.setOrientation(LinearLayout.HORIZONTAL);
        windowRight.setBackground(rightBg);
        windowRight.setLayoutParams(windowRightParams);


        ImageView floatIcon = new ImageView(getContext());
        floatIcon.setBackground(resourceLoader.loadDrawable("zendanix_float2.png"));
        LinearLayout.LayoutParams floatIconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 42), DensityUtil.dpToPx(getContext(), 42));
        // The 5dp margin moves to the right so the icon stays clear of the bar's rounded right
        // end.
        floatIconParams.setMargins(0, 0, DensityUtil.dpToPx(getContext(), 5), 0);
        floatIconParams.gravity = Gravity.CENTER_VERTICAL;
        floatIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        floatIcon.setLayoutParams(floatIconParams);

        LinearLayout contentLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 212), DensityUtil.dpToPx(getContext(), 50), 1);
        // The gap now lies between the bar's rounded left end and the first item.
        contentLayoutParams.setMargins(DensityUtil.dpToPx(getContext(), 5), 0, 0, 0);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout accountLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        accountLayout.setGravity(Gravity.CENTER);
        accountLayout.setLayoutParams(accountLayoutParams);
        accountLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView accountIcon = new ImageView(getContext());
        accountIcon.setBackground(resourceLoader.loadDrawable("zendanix_account.png"));
        LinearLayout.LayoutParams accountIconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        accountIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        accountIcon.setLayoutParams(accountIconParams);

        TextView accountTv = new TextView(getContext());
        accountTv.setText(StringResources.getString(getContext(), "mg_login_account"));
        accountTv.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        accountTv.setTextColor(Color.parseColor("#000000"));
        accountTv.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams accountTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountTv.setLayoutParams(accountTvParams);

        accountLayout.addView(accountIcon);
        accountLayout.addView(accountTv);


        LinearLayout giftLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams giftLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        giftLayout.setGravity(Gravity.CENTER);
        giftLayout.setLayoutParams(giftLayoutParams);
        giftLayout.setOrientation(LinearLayout.VERTICAL);


        ImageView giftIcon = new ImageView(getContext());
        giftIcon.setBackground(resourceLoader.loadDrawable("zendanix_gift.png"));
        LinearLayout.LayoutParams giftIconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        giftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        giftIcon.setLayoutParams(giftIconParams);

        TextView giftTv = new TextView(getContext());
        giftTv.setText(StringResources.getString(getContext(), "flow_gift_title"));
        giftTv.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        giftTv.setTextColor(Color.parseColor("#000000"));
        giftTv.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams giftTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftTv.setLayoutParams(giftTvParams);

        giftLayout.addView(giftIcon);
        giftLayout.addView(giftTv);


        LinearLayout noticeLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams noticeLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        noticeLayout.setGravity(Gravity.CENTER);
        noticeLayout.setLayoutParams(noticeLayoutParams);
        noticeLayout.setOrientation(LinearLayout.VERTICAL);


        ImageView noticeIcon = new ImageView(getContext());
        noticeIcon.setBackground(resourceLoader.loadDrawable("zendanix_notice.png"));
        LinearLayout.LayoutParams noticeIconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        noticeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        noticeIcon.setLayoutParams(noticeIconParams);

        TextView noticeTv = new TextView(getContext());
        noticeTv.setText(StringResources.getString(getContext(), "flow_notice_title"));
        noticeTv.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        noticeTv.setTextColor(Color.parseColor("#000000"));
        noticeTv.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams noticeTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeTv.setLayoutParams(noticeTvParams);

        noticeLayout.addView(noticeIcon);
        noticeLayout.addView(noticeTv);


        LinearLayout serviceLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams serviceLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        serviceLayout.setGravity(Gravity.CENTER);
        serviceLayout.setLayoutParams(serviceLayoutParams);
        serviceLayout.setOrientation(LinearLayout.VERTICAL);


        ImageView serviceIcon = new ImageView(getContext());
        serviceIcon.setBackground(resourceLoader.loadDrawable("zendanix_service.png"));
        LinearLayout.LayoutParams serviceIconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        serviceIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        serviceIcon.setLayoutParams(serviceIconParams);

        TextView serviceTv = new TextView(getContext());
        serviceTv.setText(StringResources.getString(getContext(), "service"));
        serviceTv.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        serviceTv.setTextColor(Color.parseColor("#000000"));
        serviceTv.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams serviceTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        serviceTv.setLayoutParams(serviceTvParams);

        serviceLayout.addView(serviceIcon);
        serviceLayout.addView(serviceTv);


        contentLayout.addView(accountLayout);
        contentLayout.addView(giftLayout);
        contentLayout.addView(noticeLayout);
        contentLayout.addView(serviceLayout);

        // Content first, icon second, the reverse of buildLeftLayout's order.
        windowRight.addView(contentLayout);
        windowRight.addView(floatIcon);

        // Same four click bindings as the left bar, so both bars report through the same listener
        // methods.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.account();
            }
        });
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.gift();
            }
        });
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.notice();
            }
        });
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.service();
            }
        });
        return windowRight;
    }

    @Override
    protected View buildLogoLayout() {
        RelativeLayout logoLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoLayout.setLayoutParams(logoLayoutParams);

        ImageView logo = new ImageView(getContext());
        logo.setBackground(resourceLoader.loadDrawable("zendanix_float.png"));
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 44), DensityUtil.dpToPx(getContext(), 44));
        logo.setLayoutParams(logoParams);

        logoLayout.addView(logo);
        return logoLayout;
    }

    @Override
    protected void onLogoDrag(View logoView, boolean isDraging, boolean isResetPosition, float vDrag) {

    }

    @Override
    protected void resetLogoView(int hintLocation, View logoView) {
        logoView.clearAnimation();
        logoView.setTranslationX(0);
        logoView.setScaleX(1);
        logoView.setScaleY(1);
    }

    @Override
    public void slideOutLeft(View smallView) {
        // Unary minus applies before the integer division, so a 45px-wide view moves by -45/2 =
        // -22px, half its width to the left, truncated toward zero.
        smallView.setTranslationX(-smallView.getWidth() / 2);
    }

    @Override
    public void slideOutRight(View smallView) {
        // The same half-width shift to the right; a 44px-wide view moves by +22px.
        smallView.setTranslationX(smallView.getWidth() / 2);
    }

    @Override
    public void onDockLeft(View leftView) {
        callback.show();
    }

    @Override
    public void onDockRight(View rightView) {
        callback.show();
    }

    @Override
    public void onDockSmall(View smallView) {
        // Docking in the small state asks the Callback to hide, the counterpart of the two side
        // docks.
        callback.hide();
    }

    @Override
    protected void onCloseRequest() {
        // Dismisses only when the menu is showing and its context is an Activity; in every other
        // case the request is ignored.
        if (isShowing()) {
            Context context = getContext();
            if (context instanceof Activity) {
                dismiss();
            }
        }
    }

    @Override
    public void release() {
        // Delegates entirely to FloatBase.release and adds no cleanup of its own.
        super.release();
    }

    /**
     * Two-method hook driven by the dock handlers: show after docking to a side, hide after
     * docking small.
     */
    public interface Callback {
        void hide();

        void show();
    }

    /**
     * Package-private, so classes in this package can read or replace it; within this class it is
     * assigned only in the constructor.
     */
    Callback callback;

    /**
     * Builds a rounded-rectangle drawable with the same radius on every corner; the eight values
     * are x/y radius pairs for the top-left, top-right, bottom-right and bottom-left corners.
     */
    public GradientDrawable createRoundBackground(int radius, int fillColor, int borderColor, boolean isFill, int borderWidth) {
        float[] radiuss = {radius, radius, radius, radius, radius, radius, radius, radius};
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(radiuss);
        // With isFill false the inside is transparent, so only the stroke shows.
        shape.setColor(isFill ? fillColor : Color.TRANSPARENT);
        // The stroke is applied whatever isFill is, using borderWidth in pixels and borderColor.
        shape.setStroke(borderWidth, borderColor);
        return shape;
    }
}
