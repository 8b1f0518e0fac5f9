/*
 * Drives the floating menu that appears after a sign-in, using clicks and synthetic touch events
 * on its views. Each test signs in a saved account and takes the activity's last top-level view as
 * the menu. The tests rely on the menu's children by index: 0 is the logo, 1 is the left bar and 2
 * is the right bar. Every action is followed by idle() or settle(), so that work posted to the
 * main looper has run before visibility, gravity or the showing dialog is read.
 */
package pelveren.zgame.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;

import mobi.zendanix.integrate.dialog.AccountDialog;
import mobi.zendanix.integrate.dialog.CustomerServiceDialog2;
import mobi.zendanix.integrate.dialog.NotOpenDialog;

import org.junit.Test;

/**
 * The floating menu the SDK lays over the game once a sign-in succeeds: its logo opens the bar of
 * the side it is docked to, the bar's four tiles reach GameMethod's menu listener, the logo can be
 * dragged to the other edge, and logout takes it away.
 */
public class FloatMenuTest extends GameTestBase {

    @Test
    public void logoOpensTheBarWhoseTilesOpenTheirScreens() {
        ViewGroup menu = signedIn();
        View logo = menu.getChildAt(0);
        View leftBar = menu.getChildAt(1);
        // idle() runs whatever the click posted to the main looper. After that the left bar must
        // be shown and the logo hidden; they swap rather than both staying on screen.
        logo.performClick();
        idle();
        assertEquals(View.VISIBLE, leftBar.getVisibility());
        assertEquals(View.GONE, logo.getVisibility());

        // tile() settles, so the account dialog and the signed-in name it shows are in place
        // before the lookups below.
        tile(leftBar, "Account");
        assertTrue(showing() instanceof AccountDialog);
        assertNotNull(view("alice"));
        // Dismissing the dialog keeps it out of roots(), so the next view() lookup cannot be
        // satisfied by text left over from the account screen.
        showing().dismiss();
        tile(leftBar, "Gifts");
        assertTrue(showing() instanceof NotOpenDialog);
        assertNotNull(view("Gifts"));
        // The Gifts dialog is still showing at this point, and view() searches the showing dialogs
        // first and then the activity.
        tile(leftBar, "Notices");
        assertNotNull(view("Notices"));
        showing().dismiss();
        tile(leftBar, "Service");
        assertTrue(showing() instanceof CustomerServiceDialog2);
    }

    @Test
    public void logoDocksToTheNearerEdgeSlidesOutAndLeavesOnLogout() {
        ViewGroup menu = signedIn();
        View logo = menu.getChildAt(0);
        // This advances the looper clock by 4 s, so delayed work on the main thread runs. A
        // negative translation means the docked logo has slid partly past the left edge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(logo.getTranslationX() < 0);

        View parent = (View) menu.getParent();
        // The events are dispatched straight to the logo. The drag starts 5 px from the left and
        // is released 5 px short of the parent's right edge, which is what the right-docking
        // checks below expect.
        touch(logo, MotionEvent.ACTION_DOWN, 5, 600);
        touch(logo, MotionEvent.ACTION_MOVE, parent.getWidth() - 5, 300);
        touch(logo, MotionEvent.ACTION_UP, parent.getWidth() - 5, 300);
        idle();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) menu.getLayoutParams();
        // The horizontal mask drops the vertical gravity bits, so only the docked side is
        // compared. A translation of 0 means that after the drop the logo sits fully on screen,
        // not slid out.
        assertEquals(Gravity.RIGHT, params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(0, logo.getTranslationX(), 0);
        logo.performClick();
        idle();
        // Docked on the right, the logo opens the right bar (child 2) and leaves the left bar
        // gone.
        assertEquals(View.VISIBLE, menu.getChildAt(2).getVisibility());
        assertEquals(View.GONE, menu.getChildAt(1).getVisibility());

        activity.UnityToJava(3, "GameManager", "OnLogout", "");
        // settle() gives the logout reply time to arrive and to run what it posts. Only after that
        // does the menu leave its parent and Unity see LogoutResult.
        settle();
        assertNull(menu.getParent());
        assertTrue(unity().contains("GameManager.LogoutResult()"));
    }

    /** Signs in through the login form; returns the float laid over the activity. */
    private ViewGroup signedIn() {
        startGame();
        signIn("alice", "secret1");
        return floatMenu();
    }

    /** Taps the tile of the bar labelled with that text. */
    private void tile(View bar, String label) {
        ((View) matches(bar, label).get(0).getParent()).performClick();
        settle();
    }

    private static void touch(View view, int action, float x, float y) {
        // The same uptime is used as both down time and event time, and the meta state is 0. The
        // event is recycled after the synchronous dispatch has returned.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
