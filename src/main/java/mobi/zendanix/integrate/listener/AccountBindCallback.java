/*
 * Carries success or failure, each with only a text message.
 */
package mobi.zendanix.integrate.listener;

/**
 * E-mail code check result.
 */
public interface AccountBindCallback {
    void success(String msg);

    void fail(String msg);
}
