/*
 * Static helpers for floating views: a 200 ms fade-out that ends with the view GONE, a 150 ms
 * fade-in, and a lookup of the system status bar height in pixels. The private constructor keeps
 * the class from being instantiated.
 */
package mobi.zendanix.integrate.floating;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class FloatAnim {

    private FloatAnim() {
    }

    public static void fadeOut(final View view) {
        // Cancel first so a fade still running cannot finish later; a cancelled fade-out also
        // skips its end action, so it won't hide a view that is now fading in.
        ViewCompat.animate(view).cancel();
        view.setAlpha(1);
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view).alpha(0).withLayer()
                .setDuration(200)
                .setInterpolator(new FastOutSlowInInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                }).start();
    }

    public static void fadeIn(View view) {
        ViewCompat.animate(view).cancel();
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view).alpha(1).withLayer()
                .setDuration(150)
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }


    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform defines no such dimen, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }

}
