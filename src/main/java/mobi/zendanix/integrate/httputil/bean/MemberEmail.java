/*
 * A read-only pair set once in the constructor; neither the account nor the address format is
 * checked here.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * An account and the e-mail address to bind to it.
 */
public class MemberEmail {
    private String account;
    private String email;

    public MemberEmail(String account, String email) {
        this.account = account;
        this.email = email;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }
}
