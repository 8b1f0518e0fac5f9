/*
 * success carries nothing; fail carries the text to show.
 */
package mobi.zendanix.integrate.listener;

/**
 * Password reset result.
 */
public interface ResetCallbackListener {
    void success();

    void fail(String msg);
}
