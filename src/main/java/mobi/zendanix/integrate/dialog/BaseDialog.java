/*
 * Gives the binding dialogs one common Dialog type, built on an Activity and adding nothing to
 * Dialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Common parent of the binding dialogs: a plain Dialog on the given activity. It sets no content,
 * so subclasses may still request window features in their onCreate.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity) {
        super(activity);
    }
}
