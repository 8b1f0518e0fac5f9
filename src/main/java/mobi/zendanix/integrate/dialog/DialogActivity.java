/*
 * Static pixel sizes shared by the dialogs, computed once from the system display metrics.
 */
package mobi.zendanix.integrate.dialog;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import mobi.zendanix.integrate.game.Constants;

/**
 * Screen size and the size of the dialogs' panel (320 x 290 dp in landscape, 320 x 344 dp
 * otherwise), in pixels, taken from the screen when the class is first used.
 */
public class DialogActivity {

    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static int screenWidth = metrics.widthPixels;
    public static int screenHeight = metrics.heightPixels;
    /**
     * Adding 0.5 before the cast rounds to the nearest pixel. Example: 320 dp at density 1.5 is
     * 480 + 0.5, which becomes 480.
     */
    public static int dialogWidth = (int) (320 * metrics.density + 0.5f);
    /**
     * SCREENT_ORIENT is read once when the class loads, so setScreentOrient must run before the
     * first use. Example: density 2 in landscape gives 290 * 2 + 0.5, which becomes 580.
     */
    public static int dialogHeight = (int) ((Constants.SCREENT_ORIENT == Constants.LANDSCAPE ? 290 : 344) * metrics.density + 0.5f);
}
