/*
 * A single callback with no arguments, invoked when the service should open.
 */
package mobi.zendanix.integrate.listener;

/**
 * Opens the Facebook customer service.
 */
public interface CustomServiceListener {
    void goToFaceBookService();
}
