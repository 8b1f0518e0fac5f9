/*
 * Click callbacks with no arguments; neither one receives the view or the event.
 */
package mobi.zendanix.integrate.listener;

/**
 * Clicks on a title bar's icons: the left icon calls onLeftClick, the right icon onRightClick.
 */
public interface TitleBarListener {
    void onLeftClick();

    void onRightClick();
}
