/*
 * onGuestLogin carries the saved credentials; onGuestSignUp takes none, so creating the account is
 * left to the implementer.
 */
package mobi.zendanix.integrate.listener;

import mobi.zendanix.integrate.httputil.bean.Guest;

/**
 * Guest login with a saved guest account, or a new guest sign-up.
 */
public interface GuestLoginListener {
    void onGuestLogin(Guest guest);

    void onGuestSignUp();
}
