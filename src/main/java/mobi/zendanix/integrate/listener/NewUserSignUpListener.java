/*
 * The type int travels beside the Member, so one callback serves both sign-up paths.
 */
package mobi.zendanix.integrate.listener;

import mobi.zendanix.integrate.httputil.bean.Member;

/**
 * Sign-up: the new account (type 1 form, 2 one-tap guest), or the refusal text.
 */
public interface NewUserSignUpListener {
    void onNewUserSignUp(Member member, int type);

    void onWrongSend(String prompt);
}
