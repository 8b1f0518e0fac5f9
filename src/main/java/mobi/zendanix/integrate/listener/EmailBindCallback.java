/*
 * Success returns the message and the bound address; failure returns only text.
 */
package mobi.zendanix.integrate.listener;

/**
 * E-mail binding request result: the server message and the e-mail.
 */
public interface EmailBindCallback {
    void success(String msg, String email);

    void fail(String msg);
}
