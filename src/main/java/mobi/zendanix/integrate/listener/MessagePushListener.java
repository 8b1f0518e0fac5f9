/*
 * success receives plain URL strings; fail receives only text.
 */
package mobi.zendanix.integrate.listener;

import java.util.List;

/**
 * Notices fetched: their URLs in server order, or the failure text.
 */
public interface MessagePushListener {
    void success(List<String> urls);

    void fail(String msg);
}
