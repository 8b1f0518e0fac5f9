// Stand-in for the Facebook SDK's AccessTokenTracker: while tracking, it is told of every change of
// the current access token, on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A new tracker is told of nothing here until startTracking is called, while the SDK's constructor
 * starts tracking at once.
 */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> tracking = new ArrayList<>();

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (tracking) {
            if (!tracking.contains(this)) {
                tracking.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (tracking) {
            tracking.remove(this);
        }
    }

    static void currentAccessTokenChanged(final AccessToken oldToken, final AccessToken currentToken) {
        final List<AccessTokenTracker> trackers;
        synchronized (tracking) {
            trackers = new ArrayList<>(tracking);
        }
        for (final AccessTokenTracker tracker : trackers) {
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (tracking) {
                    if (!tracking.contains(tracker)) {
                        return;
                    }
                }
                tracker.onCurrentAccessTokenChanged(oldToken, currentToken);
            });
        }
    }
}
