/*
 * Asserts nothing. It starts the app under Robolectric with an SdkServer running and sends one
 * login request through UnityToJava. It then prints to standard output each message logged under
 * tag "Unity", and the class and first text of each dialog still showing. The finally block stops
 * the server even when activity setup throws.
 */
package pelveren.zgame.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.zendanix.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program as the host does: the server stand-in, then MyActivity (which brings up
 * GameApplication from the manifest), then Unity's Login call. Prints what reached Unity and
 * which screen is showing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
            activity.UnityToJava(0, "GameManager", "OnLogin", "");
            // Each of the twenty rounds runs the queued main-looper tasks and then sleeps 50 ms.
            // This gives work done off the main thread about one second to post its results back.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Runs whatever was posted during the last sleep.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Reached Unity:");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                System.out.println("  " + item.msg);
            }
            System.out.println("Showing:");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also keeps dialogs that were later dismissed, so this check
                // skips those.
                if (dialog.isShowing()) {
                    System.out.println("  " + dialog.getClass().getSimpleName() + " \""
                            + firstText(dialog.getWindow().getDecorView()) + "\"");
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Searches depth-first, taking children in index order, and returns the text of the first
     * TextView whose text is not empty, or null if there is none. A Button is a TextView, so a
     * dialog whose message view comes before its OK button gives the message, while one with no
     * message gives "OK".
     */
    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
