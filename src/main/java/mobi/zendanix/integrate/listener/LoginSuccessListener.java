/*
 * A signal with no arguments; the implementer continues the login once it arrives.
 */
package mobi.zendanix.integrate.listener;

/**
 * Told when a bind has finished and the login may go on.
 */
public interface LoginSuccessListener {
    void loginSuccess();
}
