/*
 * The form hands over one MemberEmail object; onWrongSend carries the text to show instead.
 */
package mobi.zendanix.integrate.listener;

import mobi.zendanix.integrate.httputil.bean.MemberEmail;

/**
 * E-mail binding form: the account and e-mail, or the refusal text.
 */
public interface EmailBindingListener {
    void onBindingEmail(MemberEmail member);

    void onWrongSend(String prompt);
}
