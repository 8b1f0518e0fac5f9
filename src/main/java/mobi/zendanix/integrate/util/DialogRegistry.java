/*
 * A lazily created singleton collects dialogs through addDialog and closes them together in
 * release; hideLoading separately asks the game object to close its progress indicator.
 */
package mobi.zendanix.integrate.util;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.integrate.game.DefaultGameMethod;

/**
 * Keeps the dialogs of the account binding flow so they can all be closed at once when it ends.
 */
public class DialogRegistry {

    private static DialogRegistry instance;

    private final List<Dialog> dialogs = new ArrayList<Dialog>();

    private DialogRegistry() {
    }

    /**
     * Synchronized, so two first callers cannot create two registries.
     */
    public static synchronized DialogRegistry getInstance() {
        if (instance == null) {
            instance = new DialogRegistry();
        }
        return instance;
    }

    public void addDialog(Dialog dialog) {
        // Adding the same dialog again is ignored, so release dismisses each dialog once.
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    /**
     * Hides the SDK's loading indicator left from the binding request.
     */
    public void hideLoading() {
        DefaultGameMethod game = DefaultGameMethod.getInstance();
        // When no game object is available, nothing happens.
        if (game != null) {
            game.closeProGress();
        }
    }

    /**
     * Dismisses every registered dialog still showing and forgets them all.
     */
    public void release() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // The list is cleared even of dialogs already closed, so a second call finds nothing to
        // dismiss.
        dialogs.clear();
    }
}
