/*
 * Every JSON service runs under the server's own lock, which the public test methods also take.
 * The app's sign, the MD5 of appId, time and appKey, is checked before any handler runs, and a
 * body that is not JSON gets code 1000. Account uids count up from 10000 in creation order, and
 * each sign-in replaces the account's token, so only the newest token passes signedIn.
 */
package cyvatix;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the CyvaTix API server on this machine (127.0.0.1, a free port), in memory: apps,
 * accounts, SMS codes (logged to standard output and kept for {@link #smsCode}), real names, bound
 * phones, heartbeats, pay orders (never paid unless a test calls {@link #setPaid}), and the web
 * pages the SDK opens (user agreement, password retrieval, the pay page of channel type "2").
 * Every service takes a JSON POST and answers {"code", "msg", "data"}; each one is a handler
 * registered with {@link #service}. Point the SDK at it with the system property
 * cyvatix.api.base = {@link #baseUrl()}.
 */
public class CyvaTixApiServer {
    /** A service: the request's JSON body in, the whole JSON answer out. */
    public interface Service {
        JSONObject handle(JSONObject request) throws JSONException;
    }

    private static class Account {
        final String uid;
        String userName;
        String password;
        String token = "";
        String mobile = "";
        String mobileToken = "";
        String realName = "";
        String idCard = "";
        boolean adult;

        Account(String uid, String userName, String password) {
            this.uid = uid;
            this.userName = userName;
            this.password = password;
        }
    }

    private static class Order {
        final String money;
        boolean paid;

        Order(String money) {
            this.money = money;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> apps = new HashMap<>();            // appId -> appKey
    private final Map<String, Account> accounts = new HashMap<>();       // uid -> account
    private final Map<String, String> smsCodes = new HashMap<>();        // type:mobile -> code
    private final Map<String, String> editPwTokens = new HashMap<>();    // token -> user name
    private final Map<String, Order> orders = new HashMap<>();           // order id -> order
    private final Map<String, Integer> heartbeats = new HashMap<>();     // uid -> count
    private final List<String> activations = new ArrayList<>();          // isActivate values
    private String orderChannel = "1";
    /** The floating-menu services and their reports. */
    public final BuoyServices buoy;
    /** The ad services and their reports. */
    public final AdServices ads;

    public CyvaTixApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service("sdk/ad/active/", this::activate);
        service("sdk/user/sms/", this::sms);
        service("sdk/user/reg/", this::register);
        service("sdk/user/login/", this::login);
        service("sdk/user/mobileLogin/", this::mobileLogin);
        service("sdk/user/mobileTokenLogin/", this::mobileTokenLogin);
        service("sdk/user/matchAccountMobile/", this::matchAccountMobile);
        service("sdk/user/resetPwd/", this::resetPassword);
        service("sdk/user/realName/", this::realName);
        service("sdk/user/bindMobile/", this::bindMobile);
        service("sdk/user/timing/", this::timing);
        service("sdk/pay/channel/", this::payChannel);
        service("sdk/pay/createOrder/", this::createOrder);
        service("sdk/pay/query/", this::queryOrder);
        page("sdk/web/userAgreement/", "用户协议", "<p>欢迎使用本游戏平台。注册或登录即表示您同意本协议。</p>");
        page("sdk/web/findPwd/", "找回密码", "<p>请输入账号并联系客服找回密码。</p>");
        server.createContext("/sdk/pay/page/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String orderId = query.startsWith("orderId=") ? query.substring(8) : "";
            Order order;
            synchronized (this) {
                order = orders.get(orderId);
            }
            send(exchange, "text/html; charset=utf-8", html("支付", order == null ? "<p>订单不存在</p>"
                    : "<p>订单 " + orderId + "，金额 " + order.money + " 元</p>"));
        });
        buoy = new BuoyServices(this, server);
        ads = new AdServices(this, server);
    }

    public CyvaTixApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Registers an app; requests of unknown apps or with a wrong sign are refused. */
    public synchronized CyvaTixApiServer addApp(String appId, String appKey) {
        apps.put(appId, appKey);
        return this;
    }

    /** An account made on the server side (as if registered and real-named elsewhere); returns its uid. */
    public synchronized String createAccount(String userName, String password, String realName, String idCard,
            String mobile) {
        Account account = newAccount(userName, password);
        account.mobile = mobile == null ? "" : mobile;
        if (realName != null) {
            account.realName = realName;
            account.idCard = idCard;
            account.adult = isAdult(idCard);
        }
        return account.uid;
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String smsCode(String mobile) {
        for (String type : new String[]{"1", "2", "3"}) {
            String code = smsCodes.get(type + ":" + mobile);
            if (code != null) {
                return code;
            }
        }
        return null;
    }

    /** Test-only: marks an order as paid. */
    public synchronized void setPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    /** The pay channel type that sdk/pay/channel/ answers: "1" (choose a channel, app pay) or "2" (pay page). */
    public synchronized void setOrderChannel(String type) {
        orderChannel = type;
    }

    public synchronized int heartbeats(String uid) {
        return heartbeats.getOrDefault(uid, 0);
    }

    public synchronized List<String> activations() {
        return new ArrayList<>(activations);
    }

    public synchronized String mobileOf(String uid) {
        return accounts.get(uid).mobile;
    }

    /** Adds a JSON service at this path (under the base URL). */
    public void service(String path, Service service) {
        server.createContext("/" + path, exchange -> {
            String answer;
            try {
                JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                synchronized (this) {
                    String key = apps.get(request.optString("appId"));
                    answer = (key == null || !md5(request.optString("appId") + request.optString("time") + key)
                            .equals(request.optString("sign")) ? fail(1001, "应用未注册或签名错误")
                            : service.handle(request)).toString();
                }
            } catch (JSONException e) {
                answer = "{\"code\":1000,\"msg\":\"请求格式错误\",\"data\":{\"error\":1000}}";
            }
            send(exchange, "application/json; charset=utf-8", answer);
        });
    }

    private void page(String path, String title, String body) {
        server.createContext("/" + path, exchange -> send(exchange, "text/html; charset=utf-8", html(title, body)));
    }

    private JSONObject activate(JSONObject request) throws JSONException {
        activations.add(request.optString("isActivate"));
        return ok(new JSONObject().put("isActivate", request.optString("isActivate")));
    }

    private JSONObject sms(JSONObject request) throws JSONException {
        String mobile = request.optString("mobile");
        String type = request.optString("type");
        if (!mobile.matches("1\\d{10}")) {
            return fail(1101, "请输入正确的手机号");
        }
        Account owner = byMobile(mobile);
        if ("1".equals(type)) {
            Account account = signedIn(request);
            if (account == null) {
                return fail(1002, "登录已失效，请重新登录");
            }
            if (owner != null && owner != account) {
                return fail(1102, "该手机号已绑定其他账号");
            }
        } else if ("3".equals(type) && owner == null) {
            return fail(1103, "该手机号未绑定账号");
        } else if (!"2".equals(type) && !"3".equals(type)) {
            return fail(1104, "验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(type + ":" + mobile, code);
        System.out.println("[CyvaTixApiServer] SMS to " + mobile + " (type " + type + "): " + code);
        return ok(new JSONObject().put("deadline", 60));
    }

    private JSONObject register(JSONObject request) throws JSONException {
        String userName = request.optString("username");
        String password = request.optString("passwd");
        if (userName.length() < 4 || password.length() < 6) {
            return fail(1201, "账号至少4位，密码至少6位");
        }
        if (byUserName(userName) != null) {
            return fail(1202, "账号已存在");
        }
        return ok(new JSONObject().put("uid", newAccount(userName, password).uid));
    }

    private JSONObject login(JSONObject request) throws JSONException {
        Account account = byUserName(request.optString("username"));
        if (account == null || !account.password.equals(request.optString("passwd"))) {
            return failWithWindow(1301, "账号或密码错误", "登录失败");
        }
        return ok(user(account, false));
    }

    private JSONObject mobileLogin(JSONObject request) throws JSONException {
        String mobile = request.optString("mobile");
        if (!checkSms("2", mobile, request.optString("code"))) {
            return failWithWindow(1105, "验证码错误", "登录失败");
        }
        Account account = byMobile(mobile);
        boolean isNew = account == null;
        if (isNew) {
            account = newAccount("", "");
            account.mobile = mobile;
        }
        account.mobileToken = UUID.randomUUID().toString();
        return ok(user(account, isNew));
    }

    private JSONObject mobileTokenLogin(JSONObject request) throws JSONException {
        Account account = byMobile(request.optString("mobile"));
        if (account == null || account.mobileToken.isEmpty()
                || !account.mobileToken.equals(request.optString("mobileToken"))) {
            return failWithWindow(1302, "登录已过期，请重新登录", "自动登录失败");
        }
        return ok(user(account, false));
    }

    private JSONObject matchAccountMobile(JSONObject request) throws JSONException {
        String userName = request.optString("username");
        Account account = byUserName(userName);
        if (account == null || !account.mobile.equals(request.optString("mobile"))) {
            return fail(1401, "账号与手机号不匹配");
        }
        if (!checkSms("3", account.mobile, request.optString("code"))) {
            return fail(1105, "验证码错误");
        }
        String editPwToken = UUID.randomUUID().toString();
        editPwTokens.put(editPwToken, userName);
        return ok(new JSONObject().put("editPwToken", editPwToken));
    }

    private JSONObject resetPassword(JSONObject request) throws JSONException {
        String userName = editPwTokens.get(request.optString("editPwToken"));
        String password = request.optString("passwd");
        if (userName == null || !userName.equals(request.optString("username"))) {
            return fail(1402, "找回密码已过期，请重新验证");
        }
        if (password.length() < 6) {
            return fail(1201, "密码至少6位");
        }
        editPwTokens.remove(request.optString("editPwToken"));
        byUserName(userName).password = password;
        return ok(new JSONObject());
    }

    private JSONObject realName(JSONObject request) throws JSONException {
        Account account = signedIn(request);
        if (account == null) {
            return fail(1002, "登录已失效，请重新登录");
        }
        String name = request.optString("realName");
        String idCard = request.optString("idCard");
        if (name.length() < 2 || birthday(idCard) == null) {
            return fail(1501, "姓名或身份证号不正确");
        }
        account.realName = name;
        account.idCard = idCard;
        account.adult = isAdult(idCard);
        return ok(new JSONObject().put("adult", account.adult ? "1" : "0"));
    }

    private JSONObject bindMobile(JSONObject request) throws JSONException {
        Account account = signedIn(request);
        if (account == null) {
            return fail(1002, "登录已失效，请重新登录");
        }
        String mobile = request.optString("mobile");
        if (!checkSms("1", mobile, request.optString("code"))) {
            return fail(1105, "验证码错误");
        }
        account.mobile = mobile;
        return ok(new JSONObject());
    }

    /** Heartbeat: counted per account; a real-named minor is told to stop playing. */
    private JSONObject timing(JSONObject request) throws JSONException {
        Account account = signedIn(request);
        if (account == null) {
            return fail(1002, "登录已失效，请重新登录");
        }
        heartbeats.merge(account.uid, 1, Integer::sum);
        if (!account.realName.isEmpty() && !account.adult) {
            return failWithWindow(1601, "您是未成年人，根据国家规定，当前时段无法进行游戏", "防沉迷提示");
        }
        return ok(new JSONObject());
    }

    private JSONObject payChannel(JSONObject request) throws JSONException {
        if (signedIn(request) == null) {
            return fail(1002, "登录已失效，请重新登录");
        }
        if (!isMoney(request.optString("money"))) {
            return failWithWindow(1701, "支付金额不正确", "支付失败");
        }
        JSONObject data = new JSONObject().put("orderChannel", orderChannel);
        if ("1".equals(orderChannel)) {
            data.put("way", new JSONObject().put("微信支付", "3").put("支付宝", "4"));
        }
        return ok(data);
    }

    private JSONObject createOrder(JSONObject request) throws JSONException {
        if (signedIn(request) == null) {
            return fail(1002, "登录已失效，请重新登录");
        }
        String money = request.optString("money");
        if (!isMoney(money)) {
            return fail(1701, "支付金额不正确");
        }
        String orderId = "CT" + (100000 + orders.size());
        String way = request.optString("way");
        orders.put(orderId, new Order(money));
        if ("10".equals(way)) {
            return ok(new JSONObject().put("orderId", orderId)
                    .put("payURL", baseUrl() + "sdk/pay/page/?orderId=" + orderId).put("referer", baseUrl()));
        }
        return ok(new JSONObject().put("orderId", orderId)
                .put("payData", "cyvatixpay://pay?orderId=" + orderId + "&money=" + money));
    }

    private JSONObject queryOrder(JSONObject request) throws JSONException {
        Order order = orders.get(request.optString("orderId"));
        if (order == null) {
            return fail(1702, "订单不存在");
        }
        return new JSONObject().put("code", 0).put("msg", "")
                .put("state", new JSONObject().put("code", order.paid ? 1 : 0).put("msg", order.paid ? "已支付" : "未支付"));
    }

    private Account newAccount(String userName, String password) {
        Account account = new Account(String.valueOf(10000 + accounts.size()), userName, password);
        accounts.put(account.uid, account);
        return account;
    }

    private Account byUserName(String userName) {
        for (Account account : accounts.values()) {
            if (!userName.isEmpty() && account.userName.equals(userName)) {
                return account;
            }
        }
        return null;
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (!mobile.isEmpty() && account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    /** The account of the request's uid when its token is that account's current one. */
    private Account signedIn(JSONObject request) {
        Account account = accounts.get(request.optString("uid"));
        return account != null && !account.token.isEmpty() && account.token.equals(request.optString("token"))
                ? account : null;
    }

    private boolean checkSms(String type, String mobile, String code) {
        String sent = smsCodes.get(type + ":" + mobile);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(type + ":" + mobile);
        return true;
    }

    /** Signs the account in: a new token, and the user fields NetworkManager reads. */
    private JSONObject user(Account account, boolean isNew) throws JSONException {
        account.token = UUID.randomUUID().toString();
        return new JSONObject().put("uid", account.uid).put("token", account.token).put("mobile", account.mobile)
                .put("mobileToken", account.mobileToken).put("isReg", isNew ? 1 : 0)
                .put("nickName", account.userName.isEmpty() ? account.mobile : account.userName).put("profile", "")
                .put("realName", account.realName).put("idCard", account.idCard.isEmpty() ? ""
                        : account.idCard.substring(0, 4) + "**********" + account.idCard.substring(14))
                .put("adult", account.adult ? "1" : "0").put("sex", "")
                .put("realNameType", account.realName.isEmpty() ? "0" : "1");
    }

    private static LocalDate birthday(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            return LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean isAdult(String idCard) {
        LocalDate birthday = birthday(idCard);
        return birthday != null && !birthday.plusYears(18).isAfter(LocalDate.now());
    }

    private static boolean isMoney(String money) {
        try {
            return Double.parseDouble(money) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", new JSONObject().put("error", code));
    }

    private static JSONObject failWithWindow(int code, String msg, String title) throws JSONException {
        JSONObject answer = fail(code, msg);
        answer.getJSONObject("data").put("popupWindow", new JSONObject().put("title", title));
        return answer;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
