/*
 * Two callbacks with no arguments: one starts Google sign-in, the other signs out.
 */
package mobi.zendanix.integrate.listener;

/**
 * Binding the current account to Google.
 */
public interface GoogleBundleListener {
    void onGoogleLogin();

    void onGoogleLogout();
}
