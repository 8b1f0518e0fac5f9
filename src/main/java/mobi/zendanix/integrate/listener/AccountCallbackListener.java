/*
 * Success passes the account and its code together; failure passes only text.
 */
package mobi.zendanix.integrate.listener;

/**
 * Reset-code check: success with the account and the code, or the failure text.
 */
public interface AccountCallbackListener {
    void success(String account, String code);

    void fail(String msg);
}
