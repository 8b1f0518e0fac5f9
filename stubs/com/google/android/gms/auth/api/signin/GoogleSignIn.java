// Stand-in for Google Sign-In's GoogleSignIn entry point. The account is read from the result intent
// the host delivered (extras GoogleSignInAccount.EXTRA_ID and EXTRA_ID_TOKEN); a result without an
// account id is a cancelled sign-in (status 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInAccount.EXTRA_ID);
        if (id == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        return new Task<>(new GoogleSignInAccount(id, data.getStringExtra(GoogleSignInAccount.EXTRA_ID_TOKEN)), null);
    }
}
