package h4tmp;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import mobi.zendanix.integrate.httputil.HttpRequest;
import mobi.zendanix.integrate.httputil.bean.FacebookShareBean;
import mobi.zendanix.integrate.httputil.bean.MessagePushBean;
import mobi.zendanix.integrate.httputil.bean.UserResponseBean;
import mobi.zendanix.integrate.httputil.callback.ResponseCallback;
import mobi.zendanix.integrate.object.OrderResult;
import mobi.zendanix.integrate.util.JsonParser;
import mobi.zendanix.server.SdkServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H4SmokeTest {
    static String post(String url, JSONObject p) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<String> out = new AtomicReference<>();
        HttpRequest.post(url, p, new ResponseCallback() {
            public void onFinish(String r) { out.set(r); latch.countDown(); }
            public void onError(String e) { out.set("ERR " + e); latch.countDown(); }
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return out.get();
    }

    public static class Outer {
        public class Inner { int x; }
        Inner inner;
        java.util.List<Inner> inners;
        long l; double d; float f; boolean b; String s;
    }

    @Test
    public void smoke() throws Exception {
        SdkServer s = SdkServer.start();
        try {
            s.addAccount("alice", "pw1");
            String r = post("https://passport.sdk-platform.example/muser/login", new JSONObject().put("login_account", "alice").put("password", "pw1"));
            System.out.println(r);
            UserResponseBean u = new JsonParser().parse(r, UserResponseBean.class);
            assertEquals(0, u.getCode());
            assertEquals("alice", u.getData().getLoginAccount());
            r = post("https://passport.sdk-platform.example/muser/login", new JSONObject().put("login_account", "alice").put("password", "x"));
            assertEquals(1, new JsonParser().parse(r, UserResponseBean.class).getCode());
            s.setNotices(Arrays.asList("http://a/1", "http://a/2"));
            r = post("https://api.sdk-platform.example/game_center/sys_msg", new JSONObject());
            MessagePushBean m = new JsonParser().parse(r, MessagePushBean.class);
            assertEquals(2, m.getData().items.size());
            assertEquals("http://a/2", m.getData().items.get(1).getUrl());
            r = post("https://api.sdk-platform.example/FbShare/shareInfo", new JSONObject().put("type", 2));
            FacebookShareBean fb = new JsonParser().parse(r, FacebookShareBean.class);
            assertEquals("Join me in the game", fb.getData().getTITLE());
            r = post("https://pay.sdk-platform.example/payment/google/get_order_id", new JSONObject().put("login_account", "alice").put("product_id", "com.x.gem").put("total_fee", 4.99));
            OrderResult o = new JsonParser().parse(new JSONObject(r).getJSONObject("data").toString(), OrderResult.class);
            assertEquals("1", o.getOrderId()); assertEquals("com.x.gem", o.getOrderKey()); assertEquals(499, o.getTotalFee());
            r = post("https://pay.sdk-platform.example/api/last_order", new JSONObject().put("login_account", "alice").put("product_id", "com.x.gem"));
            assertEquals("1", new JSONObject(r).getJSONObject("data").getString("orderId"));
            r = post("https://passport.sdk-platform.example/api/email_reset_pwd_send", new JSONObject().put("login_account", "alice"));
            String code = s.resetCode("alice"); assertEquals(6, code.length());
            r = post("https://passport.sdk-platform.example/api/email_pwd_reset", new JSONObject().put("login_account", "alice").put("password", "n").put("confirm_password", "n").put("code", code));
            assertEquals("n", s.password("alice"));
            r = post("https://passport.sdk-platform.example/muser/guest_register", new JSONObject());
            String g = new JSONObject(r).getJSONObject("data").getString("login_account");
            r = post("https://passport.sdk-platform.example/muser/account_binding", new JSONObject().put("login_account", g).put("bind_type", 1).put("bind_account", "bob").put("password", "bp"));
            assertEquals("bob", new JsonParser().parse(r, UserResponseBean.class).getData().getLoginAccount());
            assertNull(s.password(g)); assertEquals("bp", s.password("bob"));
            r = post("https://passport.sdk-platform.example/muser/account_binding", new JSONObject().put("login_account", "alice").put("bind_type", 4).put("open_id", "42").put("token", "t"));
            r = post("https://passport.sdk-platform.example/muser/other_login", new JSONObject().put("open_id", "42").put("login_type", 1));
            assertEquals("alice", new JsonParser().parse(r, UserResponseBean.class).getData().getLoginAccount());
            r = post("https://passport.sdk-platform.example/nope", new JSONObject());
            assertTrue(r, r.startsWith("ERR"));
            assertNull(new JsonParser().parse("not json", MessagePushBean.class));
            Outer out = new JsonParser().parse("{\"inner\":{\"x\":3},\"inners\":[{\"x\":1},{\"x\":\"2\"}],\"l\":12345678901,\"d\":1.5,\"f\":2.5,\"b\":1,\"s\":7}", Outer.class);
            assertEquals(3, out.inner.x); assertEquals(2, out.inners.get(1).x); assertEquals(12345678901L, out.l);
            assertTrue(out.b); assertEquals("7", out.s); assertEquals(2.5f, out.f, 0);
        } finally {
            s.stop();
        }
        assertNull(System.getProperty("zendanix.server"));
    }
}
