/*
 * A read-only triple fixed at construction; nothing here checks that the new password is non-empty
 * or differs from the old one.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * A password change: the account, its old password and the new one.
 */
public class ModifyPasswordBean {
    private String userName;
    private String oldPassword;
    private String newPassword;

    public ModifyPasswordBean(String userName, String oldPassword, String newPassword) {
        this.userName = userName;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
