// Stand-in for Google Sign-In's GoogleSignInClient. The sign-in intent names the stand-in sign-in
// action and the options asked for; the host answers it through onActivityResult with a result
// intent (see GoogleSignIn.getSignedInAccountFromIntent). Sign-out and revoke finish at once.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("packageName", activity.getPackageName())
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.email)
                .putExtra("requestProfile", options.profile);
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }

    public Task<Void> revokeAccess() {
        return new Task<>(null, null);
    }
}
