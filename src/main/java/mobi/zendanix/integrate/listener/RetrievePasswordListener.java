/*
 * Passes only the account string, with no e-mail or code.
 */
package mobi.zendanix.integrate.listener;

/**
 * Password retrieval for the typed account.
 */
public interface RetrievePasswordListener {
    void onRePassword(String account);
}
