/*
 * A read-only pair set once in the constructor; values are not checked or trimmed, so empty or
 * null ones pass through.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * An own account's name and password as typed or generated.
 */
public class Member {
    private String account;
    private String password;

    public Member(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
