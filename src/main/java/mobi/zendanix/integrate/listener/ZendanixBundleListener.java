package mobi.zendanix.integrate.listener;

/**
 * Binding to an own account (no caller uses a method of it).
 */
public interface ZendanixBundleListener {

}
