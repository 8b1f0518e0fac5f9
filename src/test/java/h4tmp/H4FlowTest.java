package h4tmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import mobi.zendanix.integrate.api.AccountApi;
import mobi.zendanix.integrate.api.EmailApi;
import mobi.zendanix.integrate.api.LoginManager2;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.object.LoginVerifyInfo;
import mobi.zendanix.server.SdkServer;
import pelveren.zgame.com.MyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class H4FlowTest {
    static void until(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25); }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void flows() throws Exception {
        SdkServer s = SdkServer.start();
        try {
            s.addAccount("alice", "pw1");
            MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
            DefaultGameMethod gm = DefaultGameMethod.getInstance();
            gm.loginWithMember(new Member("alice", "pw1"), 0);
            until(() -> "alice".equals(LoginVerifyInfo.getInstance().getLoginAccount()));
            // email bind
            EmailApi.getInstance().bindEmail(new MemberEmail("alice", "a@b.c"));
            until(() -> s.emailCode("alice") != null);
            String code = s.emailCode("alice");
            EmailApi.getInstance().submitCode(new MemberEmail("alice", "a@b.c"), code);
            until(() -> gm.isEmailBind);
            assertEquals(1, s.user("alice").getInt("is_email_bind"));
            // reset
            gm.sendPasswordResetEmail("alice");
            until(() -> s.resetCode("alice") != null);
            AccountApi.getInstance().verifyCode("alice", s.resetCode("alice"));
            AccountApi.getInstance().resetPassword("alice", "np", "np", s.resetCode("alice"));
            until(() -> "np".equals(s.password("alice")));
            // modify
            AccountApi.getInstance().modifyPassword(new ModifyPasswordBean("alice", "bad", "x"), "d", "m", "1.7.4");
            until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("old password"));
            // bind fb
            LoginManager2.getInstance().bindAccount(a, "77", "tok", 4, null, gm.getClass() == null ? null : currentUser(gm));
            until(() -> gm.isBind);
            System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
            gm.logout(a);
            gm.registerGuest();
            until(() -> LoginVerifyInfo.getInstance().getLoginAccount().startsWith("G"));
            assertFalse(gm.isBind);
            LoginManager2.getInstance().bindAccount(a, new Member("bob", "bp"), null, currentUser(gm));
            until(() -> "bob".equals(LoginVerifyInfo.getInstance().getLoginAccount()));
            assertTrue(gm.isBind); assertEquals("zendanix", gm.currentLabel); assertEquals("bob", currentUser(gm).getLoginAccount());
            assertEquals("", a.getSharedPreferences("config", 0).getString("UN", ""));
        } finally {
            s.stop();
        }
    }

    static mobi.zendanix.integrate.game.UserInfo currentUser(DefaultGameMethod gm) throws Exception {
        java.lang.reflect.Field f = DefaultGameMethod.class.getDeclaredField("currentUserInfo");
        f.setAccessible(true);
        return (mobi.zendanix.integrate.game.UserInfo) f.get(gm);
    }
}
