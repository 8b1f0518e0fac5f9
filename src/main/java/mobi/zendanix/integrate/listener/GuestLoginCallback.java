/*
 * No data is passed; the answer is signalled only by which method runs.
 */
package mobi.zendanix.integrate.listener;

/**
 * The guest warning's two answers: onConfirm continues as guest, onCancel goes to register.
 */
public interface GuestLoginCallback {
    void onConfirm();

    void onCancel();
}
