/*
 * All state lives on the main thread. A Handler on the main looper runs two delayed tasks:
 * slideOutRunnable once the logo is docked, and closeBarRunnable once a bar is open. openBar and
 * dockSmall remove both tasks before posting again, so at most one of each is pending. A touch
 * listener on the logo tells taps from drags by the system touch slop and moves the float through
 * layout margins while dragging; on release the side is chosen from the float's centre. dockSmall
 * is the single way back to rest, reached from show, the close timer, a tap on a bar and the end
 * of a drag.
 */
package mobi.zendanix.integrate.floating;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating logo laid over the activity's window (a view on its decor view). A tap on the logo
 * opens the bar of the side it is docked to (buildLeftLayout or buildRightLayout); a tap on the
 * bar outside its tiles, or some seconds without one, closes it back to the logo. The logo can be
 * dragged; let go, it docks to the nearest side edge and, after a while, slides half out of sight.
 * The subclass builds the three views and is told of each step through the hooks; it shows or
 * hides the bar through the Callback handed to it (barCallback), with FloatAnim's fades.
 * The views are built on the first show(), after the subclass's constructor has run.
 */
public abstract class FloatBase {

    /**
     * These are the values of hintLocation and of the displayMode argument. Any other displayMode
     * is treated as LEFT.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /**
     * Idle time after which the docked logo slides half out of sight.
     */
    private static final long SLIDE_OUT_DELAY = 3000;
    /**
     * Idle time after which an open bar closes by itself.
     */
    private static final long CLOSE_BAR_DELAY = 5000;

    private final Activity activity;
    /**
     * Bound to the main looper, so the delayed tasks always run on the UI thread, whichever thread
     * made this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Distance in px a finger must move before the touch counts as a drag. It is read once from
     * the activity's configuration.
     */
    private final int touchSlop;

    /**
     * Side the float is docked to: LEFT or RIGHT.
     */
    private int hintLocation;
    /**
     * Top of the float in its parent, in px.
     */
    private int positionY;

    /**
     * Holds the logo and both bars, and is the one view added to the decor. It is null before the
     * first show and after release.
     */
    private FrameLayout floatLayout;
    private View logoView;
    private View leftView;
    private View rightView;
    /**
     * The bar being shown, null while only the logo is.
     */
    private View openView;
    /**
     * True from show until dismiss. show returns early while it is set, so the decor never gets
     * the float twice.
     */
    private boolean showing;

    /**
     * The finger's raw position and the float's left and top at ACTION_DOWN. Each move is applied
     * as an offset from these, so small rounding errors do not add up along the drag.
     */
    private float downRawX;
    private float downRawY;
    private int downLeft;
    private int downTop;
    /**
     * Set once a move passes the touch slop. It decides whether ACTION_UP ends a drag or is left
     * to the click as a tap.
     */
    private boolean dragging;

    /**
     * @param displayMode side the logo starts on: LEFT (0) or RIGHT (1)
     * @param defaultY    top of the logo in px
     */
    public FloatBase(Activity activity, int displayMode, int defaultY) {
        this.activity = activity;
        // Any value other than RIGHT, for example 2, starts the float on the left.
        this.hintLocation = displayMode == RIGHT ? RIGHT : LEFT;
        this.positionY = defaultY;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * buildViews calls the three build hooks once per view set, in the order logo, left, right. It
     * stacks the results in one FrameLayout.
     */
    protected abstract View buildLeftLayout();

    protected abstract View buildRightLayout();

    protected abstract View buildLogoLayout();

    /**
     * While dragging (isDraging true, vDrag the horizontal distance moved in px) and once when the
     * drag ends (isDraging false, isResetPosition true).
     */
    protected abstract void onLogoDrag(View logoView, boolean isDraging, boolean isResetPosition, float vDrag);

    /**
     * The logo is to look whole again (after a slide-out, on touch, on docking).
     */
    protected abstract void resetLogoView(int hintLocation, View logoView);

    /**
     * Called by slideOutRunnable after SLIDE_OUT_DELAY with no touch while docked left.
     * resetLogoView is called on the next touch or dock to undo it.
     */
    public abstract void slideOutLeft(View smallView);

    public abstract void slideOutRight(View smallView);

    /**
     * The left bar is to be shown.
     */
    public abstract void onDockLeft(View leftView);

    /**
     * The right bar is to be shown.
     */
    public abstract void onDockRight(View rightView);

    /**
     * Back to the small view (the logo): the open bar is to be hidden.
     */
    public abstract void onDockSmall(View smallView);

    /**
     * The float is being released and should close.
     */
    protected abstract void onCloseRequest();

    /**
     * Shows the open bar or hides it, for the subclass's dock hooks.
     */
    final FloatMenu.Callback barCallback = new FloatMenu.Callback() {
        @Override
        public void show() {
            // Does nothing unless openBar has chosen a bar, so a stray show leaves the logo as it
            // is.
            if (openView != null) {
                logoView.setVisibility(View.GONE);
                FloatAnim.fadeIn(openView);
            }
        }

        @Override
        public void hide() {
            if (openView != null) {
                // openView is cleared here, so a second hide or a later dismiss does not touch the
                // bar again.
                FloatAnim.fadeOut(openView);
                openView = null;
                FloatAnim.fadeIn(logoView);
            }
        }
    };

    private final Runnable slideOutRunnable = new Runnable() {
        @Override
        public void run() {
            // The side is read when the task runs. A drag before that cancels the task at
            // ACTION_DOWN and posts it again on docking.
            if (hintLocation == LEFT) {
                slideOutLeft(logoView);
            } else {
                slideOutRight(logoView);
            }
        }
    };

    private final Runnable closeBarRunnable = new Runnable() {
        @Override
        public void run() {
            // Closing through dockSmall also restarts the slide-out timer.
            dockSmall();
        }
    };

    public Context getContext() {
        return activity;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Lays the logo over the activity, docked to its side. Call on the UI thread.
     */
    public void show() {
        // A second show while showing changes nothing.
        if (showing) {
            return;
        }
        if (floatLayout == null) {
            buildViews();
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // placeAtSide and moveTo later cast these params back to FrameLayout.LayoutParams and edit
        // their margins and gravity.
        decor.addView(floatLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showing = true;
        // showing is set first; then dockSmall places the float at its side and starts the
        // slide-out timer.
        dockSmall();
    }

    /**
     * Takes the float off the activity. Call on the UI thread.
     */
    public void dismiss() {
        // Both timers are removed first, so no hook runs against a float that is no longer
        // attached.
        handler.removeCallbacks(slideOutRunnable);
        handler.removeCallbacks(closeBarRunnable);
        if (floatLayout != null && floatLayout.getParent() != null) {
            ((ViewGroup) floatLayout.getParent()).removeView(floatLayout);
        }
        // An open bar is hidden at once, with no fade, and the logo is made visible, so the next
        // show starts from the logo.
        if (openView != null) {
            openView.setVisibility(View.GONE);
            openView = null;
            logoView.setVisibility(View.VISIBLE);
        }
        showing = false;
    }

    /**
     * Closes the float and drops its views; a later show() builds them again.
     */
    public void release() {
        // The hook runs before dismiss, while the views still exist and, if shown, are still
        // attached.
        onCloseRequest();
        dismiss();
        // With floatLayout null, the null check in show calls the build hooks again on the next
        // show.
        floatLayout = null;
        logoView = null;
        leftView = null;
        rightView = null;
    }

    private void buildViews() {
        logoView = buildLogoLayout();
        leftView = buildLeftLayout();
        rightView = buildRightLayout();
        // Only the logo is visible until openBar picks a bar.
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);

        floatLayout = new FrameLayout(activity);
        // The order of adding sets the drawing order: the right bar is drawn over the left, and
        // both over the logo.
        floatLayout.addView(logoView);
        floatLayout.addView(leftView);
        floatLayout.addView(rightView);

        // Clicks arrive here only when the touch listener returned false for the whole gesture,
        // that is for a tap and not for a drag.
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBar();
            }
        });
        logoView.setOnTouchListener(logoTouchListener);
        // A tap on a bar outside its tiles closes it; the tiles take their own taps.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dockSmall();
            }
        };
        // The same listener is set on both bars. Tiles with their own click listener take their
        // taps before the bar sees them.
        leftView.setOnClickListener(closeListener);
        rightView.setOnClickListener(closeListener);
    }

    private void openBar() {
        // The logo must not slide out while a bar is open.
        handler.removeCallbacks(slideOutRunnable);
        // The logo is restored before the bar shows, in case it had slid half out.
        resetLogoView(hintLocation, logoView);
        if (hintLocation == LEFT) {
            openView = leftView;
            onDockLeft(leftView);
        } else {
            openView = rightView;
            onDockRight(rightView);
        }
        // Removing before posting means repeated taps leave one close timer, counted from the last
        // tap.
        handler.removeCallbacks(closeBarRunnable);
        handler.postDelayed(closeBarRunnable, CLOSE_BAR_DELAY);
    }

    /**
     * Back to the logo at its side; it slides half out after a while.
     */
    private void dockSmall() {
        // Both timers are cleared first, so a late close or slide-out cannot act on the new state.
        handler.removeCallbacks(closeBarRunnable);
        handler.removeCallbacks(slideOutRunnable);
        onDockSmall(logoView);
        resetLogoView(hintLocation, logoView);
        // Runs after the hooks, so the float settles at its side at the position kept in
        // positionY.
        placeAtSide();
        handler.postDelayed(slideOutRunnable, SLIDE_OUT_DELAY);
    }

    private void placeAtSide() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
        // Before the float is attached it has no params, so there is nothing to place.
        if (params == null) {
            return;
        }
        View parent = (View) floatLayout.getParent();
        // A parent that is not yet laid out has height 0. The clamp is skipped then, and positionY
        // is used as given.
        if (parent != null && parent.getHeight() > 0) {
            // Keeps the whole float on screen when the given top is below it.
            floatLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Example: a parent 1000 px high and a float 200 px high with positionY 900 give
            // min(900, 800) = 800. A negative positionY becomes 0.
            positionY = Math.max(0, Math.min(positionY, parent.getHeight() - floatLayout.getMeasuredHeight()));
        }
        // Gravity picks the side, so both side margins are zeroed to clear the left margin a drag
        // set.
        params.gravity = Gravity.TOP | (hintLocation == LEFT ? Gravity.LEFT : Gravity.RIGHT);
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = positionY;
        floatLayout.setLayoutParams(params);
    }

    private final View.OnTouchListener logoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Any touch cancels a pending slide-out and shows the whole logo. The timer is
                    // started again by dockSmall.
                    handler.removeCallbacks(slideOutRunnable);
                    resetLogoView(hintLocation, logoView);
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downLeft = floatLayout.getLeft();
                    downTop = floatLayout.getTop();
                    dragging = false;
                    // Not consumed, so a tap still reaches the logo's click listener.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // Under the slop on both axes the touch is still a tap. Example: with a slop
                    // of 16 px, a 10 px wobble returns false and the click still fires.
                    if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        return false;
                    }
                    if (!dragging) {
                        dragging = true;
                        // Clears the pressed look left by the start of the touch, since a drag
                        // never becomes a click.
                        v.setPressed(false);
                    }
                    // Every move is measured from the ACTION_DOWN position, so earlier steps do
                    // not add up their rounding.
                    moveTo(downLeft + (int) dx, downTop + (int) dy);
                    onLogoDrag(logoView, true, false, dx);
                    // Consuming the moves keeps the view from treating the gesture as a click.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) {
                        // A cancelled tap gets no click, so it docks here to restart the slide-out
                        // timer that ACTION_DOWN removed. After a plain ACTION_UP tap, the click's
                        // openBar takes over.
                        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                            dockSmall();
                        }
                        return false;
                    }
                    dragging = false;
                    v.setPressed(false);
                    onLogoDrag(logoView, false, true, 0);
                    // The drag ends with the side chosen from where the float was let go.
                    dockToNearestEdge();
                    return true;
                default:
                    return false;
            }
        }
    };

    private void moveTo(int left, int top) {
        View parent = (View) floatLayout.getParent();
        // The limits keep the float inside the parent. If the float is wider than the parent, the
        // limit is 0 and the float sits at the left edge.
        int maxLeft = Math.max(0, parent.getWidth() - floatLayout.getWidth());
        int maxTop = Math.max(0, parent.getHeight() - floatLayout.getHeight());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
        // While dragging, the float is placed from the left edge by margin, whatever side it was
        // docked to.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = Math.min(Math.max(left, 0), maxLeft);
        params.rightMargin = 0;
        params.topMargin = Math.min(Math.max(top, 0), maxTop);
        floatLayout.setLayoutParams(params);
    }

    private void dockToNearestEdge() {
        View parent = (View) floatLayout.getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
        // Example: a parent 1080 px wide, leftMargin 600 and width 100 give a centre of 650, which
        // is not below 540, so the side is RIGHT.
        int centerX = params.leftMargin + floatLayout.getWidth() / 2;
        hintLocation = centerX < parent.getWidth() / 2 ? LEFT : RIGHT;
        // The dragged top becomes the resting position, and placeAtSide clamps it to the parent.
        positionY = params.topMargin;
        dockSmall();
    }
}
