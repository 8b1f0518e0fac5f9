/*
 * A plain holder whose two public fields can be read or changed directly after construction;
 * nothing is checked.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * A guest account's name and password, read through the public fields.
 */
public class Guest {
    public String userName;
    public String passWord;

    public Guest(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }
}
