// Stand-in for the Facebook SDK's GameRequestDialog. There is no Facebook friend picker here: showing
// a request writes it to the log under tag "Facebook" and reports success to the registered callback
// on the main looper, with a new request id and the recipients a test chose with setRecipients (none
// unless set).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private static List<String> recipients = new ArrayList<>();
    private static int requestCount;

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    /** Test hook: the friend ids the stand-in user picks in later requests. */
    public static synchronized void setRecipients(List<String> friendIds) {
        recipients = new ArrayList<>(friendIds);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final Result result;
        synchronized (GameRequestDialog.class) {
            result = new Result(String.valueOf(++requestCount), new ArrayList<>(recipients));
        }
        Log.i("Facebook", "game request " + result.getRequestId() + " " + content + " to " + result.getRequestRecipients());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
