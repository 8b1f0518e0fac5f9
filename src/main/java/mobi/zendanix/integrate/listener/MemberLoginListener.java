/*
 * Delivers either the typed credentials as one Member, or onWrongSend with text explaining why
 * none were sent.
 */
package mobi.zendanix.integrate.listener;

import mobi.zendanix.integrate.httputil.bean.Member;

/**
 * Own-account login form: the typed account and password, or the refusal text.
 */
public interface MemberLoginListener {
    void onMemberLogin(Member member);

    void onWrongSend(String prompt);
}
