/*
 * A single signal with no arguments, carrying no account and no reason.
 */
package mobi.zendanix.integrate.listener;

/**
 * Logout confirmed on the account screen.
 */
public interface LogoutListener {
    void logout();
}
