/*
 * A single callback with no arguments; the Google flow itself runs in the implementer.
 */
package mobi.zendanix.integrate.listener;

/**
 * Google login asked for by a screen.
 */
public interface GoogleLoginListener {
    void onGoogleLogin();
}
