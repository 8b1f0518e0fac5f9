/*
 * The bean carries the account, the old password and the new one together; neither method returns
 * a value.
 */
package mobi.zendanix.integrate.listener;

import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;

/**
 * Password change form: the filled bean, or the refusal text.
 */
public interface ModifyPasswordCallback {
    void onModifyPassword(ModifyPasswordBean member);

    void onWrongSend(String prompt);
}
