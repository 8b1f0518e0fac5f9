/*
 * Carries the saved Guest to log in with; onWrongSend's prompt is an int rather than text.
 */
package mobi.zendanix.integrate.listener;

import mobi.zendanix.integrate.httputil.bean.Guest;

/**
 * Facebook login asked for by a screen; onWrongSend when the saved guest account is missing.
 */
public interface FacebookLoginListener {
    void onFacebookLogin(Guest guest);

    void onWrongSend(int prompt);
}
