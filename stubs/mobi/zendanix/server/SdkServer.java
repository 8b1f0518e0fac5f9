// Stand-in for the SDK's server (the hosts in Constants.SdkUrl): an in-process HTTP server on
// 127.0.0.1 that answers the paths the client posts to, with all state in memory.
package mobi.zendanix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request is a JSON POST; every reply is {"code":0,"message":...,"data":{...}}, code 1 when
 * refused. start() binds a free port and points the client at it (system property
 * zendanix.server). Test accessors: activatedDevices, resetCode, emailCode, notifications,
 * statistics, user, password, and the setters addAccount, setFacebookId, setPayChannel, setNotices.
 */
public class SdkServer {
    public static final String SERVER_PROPERTY = "zendanix.server";

    private static class Account {
        String name;
        String password;
        String label = "zendanix";
        String openId = "";
        String sessionId = "";
        String email = "";
        boolean bound;
        boolean emailBound;
    }

    private static class Order {
        String id;
        String account;
        String productId;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /* "fb:"/"gg:" + open id -> account name, set by other_login and account_binding */
    private final Map<String, String> openIds = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, String> emailCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> activatedDevices = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private final List<JSONObject> statistics = new ArrayList<>();
    private List<String> notices = new ArrayList<>();
    private String facebookId = "100000000000001";
    private int payChannel = 1;
    private int orderCount;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "SdkServer");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static SdkServer start() {
        try {
            SdkServer sdkServer = new SdkServer();
            sdkServer.server.start();
            System.setProperty(SERVER_PROPERTY, sdkServer.base);
            return sdkServer;
        } catch (IOException e) {
            throw new IllegalStateException("SdkServer cannot start", e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (base.equals(System.getProperty(SERVER_PROPERTY))) {
            System.clearProperty(SERVER_PROPERTY);
        }
    }

    public String url() {
        return base;
    }

    /* ---------------------------------------------------------------- test accessors */

    public synchronized void addAccount(String account, String password) {
        Account a = new Account();
        a.name = account;
        a.password = password;
        accounts.put(account, a);
    }

    /** the account's current password, null when there is no such account */
    public synchronized String password(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.password;
    }

    /** the account as a "user" reply object, null when there is no such account */
    public synchronized JSONObject user(String account) {
        Account a = accounts.get(account);
        return a == null ? null : user(a);
    }

    public synchronized List<String> activatedDevices() {
        return new ArrayList<>(activatedDevices);
    }

    public synchronized String resetCode(String account) {
        return resetCodes.get(account);
    }

    public synchronized String emailCode(String account) {
        return emailCodes.get(account);
    }

    public synchronized List<JSONObject> notifications() {
        return new ArrayList<>(notifications);
    }

    public synchronized List<JSONObject> statistics() {
        return new ArrayList<>(statistics);
    }

    public synchronized void setNotices(List<String> urls) {
        notices = new ArrayList<>(urls);
    }

    public synchronized void setFacebookId(String id) {
        facebookId = id;
    }

    public synchronized void setPayChannel(int channel) {
        payChannel = channel;
    }

    /* ---------------------------------------------------------------- HTTP */

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        int status = 200;
        JSONObject reply;
        try {
            JSONObject request = readBody(exchange.getRequestBody());
            synchronized (this) {
                reply = route(path, request);
            }
            if (reply == null) {
                status = 404;
                reply = refuse("unknown path " + path);
            }
        } catch (JSONException e) {
            status = 400;
            reply = refuse("bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = refuse(String.valueOf(e));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JSONObject readBody(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    /* null: no such path */
    private JSONObject route(String path, JSONObject q) throws JSONException {
        String name = q.optString("login_account");
        Account account = accounts.get(name);
        switch (path) {
            case "muser/active":
                activatedDevices.add(q.optString("device_id"));
                return ok(new JSONObject());
            case "sdk/init":
                return ok(new JSONObject().put("facebook_id", facebookId).put("pay_channel", payChannel));
            case "config/pay_status":
                return ok(new JSONObject().put("pay_channel", payChannel));
            case "muser/login":
                if (account == null || account.password == null || !account.password.equals(q.optString("password"))) {
                    return refuse("Wrong account or password");
                }
                return ok(signIn(account));
            case "muser/register": {
                if (name.isEmpty() || q.optString("password").isEmpty()) {
                    return refuse("Account and password must not be empty");
                }
                if (account != null) {
                    return refuse("This account already exists");
                }
                addAccount(name, q.optString("password"));
                return ok(signIn(accounts.get(name)));
            }
            case "muser/guest_register": {
                String guest;
                do {
                    guest = "G" + digits(9);
                } while (accounts.containsKey(guest));
                String password = letters(8);
                addAccount(guest, password);
                return ok(new JSONObject().put("login_account", guest).put("password", password));
            }
            case "muser/other_login": {
                String openId = q.optString("open_id");
                boolean google = q.optInt("login_type") == 3;
                if (openId.isEmpty()) {
                    return refuse("Sign-in was not verified");
                }
                String key = (google ? "gg:" : "fb:") + openId;
                Account other = accounts.get(openIds.get(key));
                if (other == null) {
                    other = new Account();
                    other.name = (google ? "gg_" : "fb_") + openId;
                    other.label = google ? "google" : "facebook";
                    other.openId = openId;
                    other.bound = true;
                    accounts.put(other.name, other);
                    openIds.put(key, other.name);
                }
                return ok(signIn(other));
            }
            case "muser/account_binding":
                return bind(account, q);
            case "muser/change_password":
                if (account == null || account.password == null || !account.password.equals(q.optString("old_password"))) {
                    return refuse("The old password is wrong");
                }
                if (q.optString("new_password").isEmpty()) {
                    return refuse("The new password must not be empty");
                }
                account.password = q.optString("new_password");
                return ok(new JSONObject());
            case "api/email_reset_pwd_send":
                if (account == null) {
                    return refuse("This account does not exist");
                }
                // No e-mail goes out here: the six-digit code only stays in resetCodes, where a
                // test reads it back with resetCode.
                resetCodes.put(name, digits(6));
                return ok(new JSONObject(), "A verification code has been sent to the account's e-mail");
            case "api/email_token_verify":
                if (account == null || !q.optString("code").equals(resetCodes.get(name))) {
                    return refuse("The verification code is wrong");
                }
                return ok(new JSONObject());
            case "api/email_pwd_reset": {
                String password = q.optString("password");
                if (account == null || !q.optString("code").equals(resetCodes.get(name))) {
                    return refuse("The verification code is wrong");
                }
                if (password.isEmpty() || !password.equals(q.optString("confirm_password"))) {
                    return refuse("The two passwords differ");
                }
                account.password = password;
                resetCodes.remove(name);
                return ok(new JSONObject());
            }
            case "api/bind_email_send":
                if (account == null) {
                    return refuse("This account does not exist");
                }
                if (q.optString("email").isEmpty()) {
                    return refuse("Please enter an e-mail");
                }
                // As with password resets, no e-mail is sent: the code waits in emailCodes for a
                // test to read with emailCode.
                emailCodes.put(name, digits(6));
                return ok(new JSONObject(), "A verification code has been sent to " + q.optString("email"));
            case "api/bind_email_verify":
                if (account == null || !q.optString("code").equals(emailCodes.get(name))) {
                    return refuse("The verification code is wrong");
                }
                account.emailBound = true;
                account.email = q.optString("email");
                emailCodes.remove(name);
                return ok(new JSONObject(), "E-mail bound");
            case "payment/google/get_order_id":
            case "payment/payssion/get_order_id": {
                if (account == null) {
                    return refuse("This account does not exist");
                }
                Order order = new Order();
                order.id = String.valueOf(++orderCount);
                order.account = name;
                order.productId = q.optString("product_id");
                orders.put(order.id, order);
                // the second channel's order carries the address of its payment page
                String page = path.startsWith("payment/payssion/")
                        ? base + "/payment/payssion/page?order_id=" + order.id : "";
                return ok(new JSONObject().put("orderId", order.id).put("orderKey", order.productId)
                        .put("orderNumber", order.id).put("sign", "").put("params", page)
                        .put("time", String.valueOf(System.currentTimeMillis()))
                        // in cents
                        .put("totalFee", (int) Math.round(q.optDouble("total_fee", 0) * 100)).put("result", 0));
            }
            case "payment/google/notify":
                if (!orders.containsKey(q.optString("order_id"))) {
                    return refuse("Unknown order");
                }
                notifications.add(q);
                return ok(new JSONObject());
            case "api/last_order": {
                Order last = null;
                for (Order order : orders.values()) {
                    if (order.account.equals(name) && order.productId.equals(q.optString("product_id"))) {
                        last = order;
                    }
                }
                if (last == null) {
                    return refuse("No order");
                }
                return ok(new JSONObject().put("orderId", last.id));
            }
            case "api/logs/init":
                statistics.add(q);
                return ok(new JSONObject());
            case "game_center/sys_msg": {
                JSONArray items = new JSONArray();
                for (String url : notices) {
                    items.put(new JSONObject().put("url", url));
                }
                return ok(new JSONObject().put("items", items));
            }
            case "FbShare/shareInfo": {
                boolean invite = q.optInt("type") == 2;
                return ok(new JSONObject().put("SHARE_URL", base + "/share/page")
                        .put("TITLE", invite ? "Join me in the game" : "Come and play")
                        .put("DESCRIP", invite ? "Your friend invites you to play" : "A game worth playing")
                        .put("IMG_URL", base + "/share/image.png"));
            }
            case "FbShare/share_statistic":
                statistics.add(new JSONObject(q.toString()).put("event", "share_statistic"));
                return ok(new JSONObject());
            default:
                return null;
        }
    }

    /* bind_type 4 Facebook / 5 Google by open id, 1 the guest takes bind_account and password */
    private JSONObject bind(Account account, JSONObject q) throws JSONException {
        if (account == null) {
            return refuse("This account does not exist");
        }
        int type = q.optInt("bind_type");
        if (type == 4 || type == 5) {
            String openId = q.optString("open_id");
            String key = (type == 5 ? "gg:" : "fb:") + openId;
            String holder = openIds.get(key);
            if (openId.isEmpty()) {
                return refuse("Sign-in was not verified");
            }
            if (account.name.equals(holder)) {
                return ok(user(account), "Account bound");
            }
            if (holder != null || account.bound) {
                return refuse("This account is already bound");
            }
            openIds.put(key, account.name);
        } else if (type == 1) {
            String newName = q.optString("bind_account");
            if (account.bound) {
                return refuse("This account is already bound");
            }
            if (newName.isEmpty() || q.optString("password").isEmpty()) {
                return refuse("Account and password must not be empty");
            }
            if (accounts.containsKey(newName)) {
                return refuse("This account already exists");
            }
            accounts.remove(account.name);
            account.name = newName;
            account.password = q.optString("password");
            account.label = "zendanix";
            accounts.put(newName, account);
        } else {
            return refuse("Unknown bind type");
        }
        account.bound = true;
        return ok(user(account), "Account bound");
    }

    private JSONObject signIn(Account account) throws JSONException {
        account.sessionId = UUID.randomUUID().toString().replace("-", "");
        return user(account);
    }

    private JSONObject user(Account a) {
        try {
            return new JSONObject().put("login_account", a.name).put("session_id", a.sessionId)
                    .put("channel_label", a.label).put("channel_open_id", a.openId)
                    .put("is_bind", a.bound ? 1 : 0).put("is_email_bind", a.emailBound ? 1 : 0).put("email", a.email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return ok(data, "ok");
    }

    private static JSONObject ok(JSONObject data, String message) throws JSONException {
        return new JSONObject().put("code", 0).put("message", message).put("data", data);
    }

    private static JSONObject refuse(String message) {
        try {
            return new JSONObject().put("code", 1).put("message", message).put("data", new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    private String letters(int n) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
