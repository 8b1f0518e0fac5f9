/*
 * Only the failure carries text; success reports nothing beyond the fact itself.
 */
package mobi.zendanix.integrate.listener;

/**
 * Password change result.
 */
public interface UpdatePasswordListener {
    void fail(String msg);

    void success();
}
