/*
 * onWrongSend takes an int, not text, as its prompt; logout has its own callback.
 */
package mobi.zendanix.integrate.listener;

import mobi.zendanix.integrate.httputil.bean.Guest;

/**
 * Binding the current account to Facebook.
 */
public interface FacebookBundleListener {
    void onFacebookbundle(Guest guest);

    void onWrongSend(int prompt);

    void onFacebookLogout();
}
