// Stand-in for the Facebook SDK's LoginButton: a button that, when clicked, logs in through the
// LoginManager stand-in with the read permissions set on it.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {
    private final List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context) {
        super(context);
        // Every click logs in here, while the SDK's button offers logout when a user is already
        // logged in.
        setOnClickListener(v -> LoginManager.getInstance()
                .logInWithReadPermissions((Activity) getContext(), new ArrayList<>(readPermissions)));
    }

    public void setReadPermissions(String... permissions) {
        readPermissions.clear();
        readPermissions.addAll(Arrays.asList(permissions));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
