/*
 * Stand-in for the platform servers (XT, N7277 and the bridge's), which can't be had here: an HTTP
 * server on 127.0.0.1 that answers the SDK's endpoints as {"code":1,"msg":...,"data":...} (code 0 and a message on refusal),
 * keeps what it is told in memory (accounts, sub-accounts, SMS codes, roles, orders) and serves
 * plain pages and placeholder images. There is no SMS service: the code it "sends" is kept in
 * smsCodes. Orders are never paid here: the order-status endpoint answers unpaid. start() points
 * the SDK at it through the system property xtsdk.server. It also answers the N7277 channel's
 * domain lookup and order request (signed requests, encrypted replies), and the bridge's JSON
 * login and pay posts.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.n7277p.sdk.SignUtils;
import com.tordania.xtsdk.utils.AESUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class PlatformServer {
    /** Thrown by a handler to refuse a request with its message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String msg) {
            super(msg);
        }
    }

    private final HttpServer server;
    private final Map<String, Function<Map<String, String>, Object>> routes = new ConcurrentHashMap<>();
    /** Every request received, as path and parameters, oldest first. */
    public final List<Map.Entry<String, Map<String, String>>> requests = new CopyOnWriteArrayList<>();
    /** An account of the platform and what it has told the platform. */
    public static class Account {
        public final String name;
        public volatile String password;
        public volatile String phone;
        public volatile boolean identified;
        public final int userId;
        public final String userToken;
        public final Map<String, String> trumpets = new LinkedHashMap<>();
        public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();

        Account(String name, String password, int userId) {
            this.name = name;
            this.password = password;
            this.userId = userId;
            this.userToken = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The last code "sent" to each phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);
    /**
     * The update notice the init reply carries (3: none, 1: forced, 2: skippable; 0 leaves the
     * block out) and its link.
     */
    public volatile int isUp = 3;
    public volatile String updateUrl = "";
    /** How many seconds the N7277 server's clock runs ahead of this machine's. */
    public volatile long clockAhead;
    /** The notices the init reply carries: text, image, image title and service link. */
    public volatile String notice, noticeImage, noticeImageCode, kfcode;

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        route("/api/platform/Index/getSdkConfigs", p -> splashConfig());
        route("/api/platform/Init/index", this::init);
        route("/api/platform/User/Login", this::login);
        route("/api/platform/Register/AccountRegistration", this::accountRegister);
        route("/api/platform/Register/PhoneRegistration", this::phoneRegister);
        route("/api/platform/Sms/getPhoneCode", this::sendCode);
        route("/api/platform/Passwordgetback/authPhoneCode", this::resetPassword);
        route("/api/platform/Phonebind/authPhoneCode", this::bindPhone);
        route("/api/platform/Identify/realNameAuth", this::identify);
        route("/api/platform/Trumpet/index", this::trumpetList);
        route("/api/platform/Trumpet/addAccount", this::addTrumpet);
        route("/api/platform/Trumpet/updateAccount", this::renameTrumpet);
        route("/api/platform/Trumpet/checkAccount", this::enterTrumpet);
        route("/api/platform/Gamerole/index", this::role);
        route("/api/platform/Order/index", this::order);
        route("/adm.php/platform/gameorder/number", p -> Map.of("pay_success", 0));
        route("/sdk/domain", p -> Map.of("domain", "http://localhost:" + server.getAddress().getPort(), "timestamp", System.currentTimeMillis() / 1000 + clockAhead));
        route("/sdk/order/create", this::channelOrder);
        route("/bridge/login", this::bridgeLogin);
        route("/bridge/pay", this::bridgePay);
        server.start();
    }

    /** Starts on a free port and points the SDK at it. */
    public static PlatformServer start() throws IOException {
        PlatformServer platform = new PlatformServer(0);
        System.setProperty("xtsdk.server", platform.address());
        return platform;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers requests to path with what the handler returns as data. */
    public void route(String path, Function<Map<String, String>, Object> handler) {
        routes.put(path, handler);
    }

    /** The parameters of the requests made to path, oldest first. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> found = new CopyOnWriteArrayList<>();
        for (Map.Entry<String, Map<String, String>> request : requests) {
            if (request.getKey().endsWith(path)) found.add(request.getValue());
        }
        return found;
    }

    private Object splashConfig() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("openPageImageShu", address() + "/img/splash_shu.png");
        data.put("openPageImageHeng", address() + "/img/splash_heng.png");
        data.put("suspensionImage", address() + "/img/ball.png");
        return data;
    }

    private Object init(Map<String, String> p) {
        String appId = require(p, "appId", "appId不能为空");
        require(p, "appKey", "appKey不能为空");
        Map<String, Object> upGame = new LinkedHashMap<>();
        upGame.put("isUp", isUp);
        upGame.put("dUrl", updateUrl);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sdkTitle", "游戏" + appId);
        if (isUp != 0) data.put("upGame", upGame);
        data.put("xyUrl", address() + "/index.php/api/platform/Contract/index?type=agreement");
        data.put("ysUrl", address() + "/index.php/api/platform/Contract/index?type=policy");
        data.put("notice", notice);
        data.put("noticeimage", noticeImage);
        data.put("noticeimagecode", noticeImageCode);
        data.put("kfcode", kfcode);
        return data;
    }

    private Object login(Map<String, String> p) {
        Account account = accounts.get(decrypt(require(p, "userName", "请输入账号")));
        if (account == null || !account.password.equals(p.get("userTemp"))) throw new Refusal("账号或密码错误");
        return loginReply(account, p);
    }

    private Object accountRegister(Map<String, String> p) {
        String name = decrypt(require(p, "userName", "请输入账号"));
        return loginReply(register(name, require(p, "userTemp", "请输入密码")), p);
    }

    private Object phoneRegister(Map<String, String> p) {
        String phone = checkCode(p);
        Account account = register(phone, require(p, "userTemp", "请输入密码"));
        account.phone = phone;
        return loginReply(account, p);
    }

    /** A new account, created by the stand-in as a registration endpoint would. */
    public Account register(String name, String password) {
        Account account = new Account(name, password, ids.incrementAndGet());
        if (accounts.putIfAbsent(name, account) != null) throw new Refusal("账号已存在");
        return account;
    }

    private Object sendCode(Map<String, String> p) {
        String phone = decrypt(require(p, "phone", "请输入手机号"));
        smsCodes.put(phone, String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)));
        return null;
    }

    /** The phone of the request, once its code matches the one last sent to it. */
    private String checkCode(Map<String, String> p) {
        String phone = decrypt(require(p, "phone", "请输入手机号"));
        if (!require(p, "phoneCode", "请输入验证码").equals(smsCodes.get(phone))) throw new Refusal("验证码错误");
        smsCodes.remove(phone);
        return phone;
    }

    private Object resetPassword(Map<String, String> p) {
        String phone = checkCode(p);
        Account account = accounts.values().stream().filter(a -> phone.equals(a.phone)).findFirst()
                .orElseThrow(() -> new Refusal("该手机号未绑定账号"));
        account.password = require(p, "userTemp", "请输入密码");
        return null;
    }

    private Object bindPhone(Map<String, String> p) {
        Account account = user(p);
        account.phone = checkCode(p);
        return null;
    }

    private Object identify(Map<String, String> p) {
        Account account = user(p);
        require(p, "realName", "请输入真实姓名");
        if (require(p, "identify", "请输入身份证号").length() != 18) throw new Refusal("身份证号格式错误");
        account.identified = true;
        return null;
    }

    private Object trumpetList(Map<String, String> p) {
        List<Map<String, String>> list = new ArrayList<>();
        user(p).trumpets.forEach((token, remark) -> list.add(Map.of("remark", remark, "trumpetToken", token)));
        return Map.of("trumpetList", list);
    }

    private Object addTrumpet(Map<String, String> p) {
        user(p).trumpets.put(UUID.randomUUID().toString().replace("-", ""), require(p, "remark", "请输入小号名称"));
        return null;
    }

    private Object renameTrumpet(Map<String, String> p) {
        Account account = user(p);
        String token = require(p, "mTrumpetToken", "小号不存在");
        if (!account.trumpets.containsKey(token)) throw new Refusal("小号不存在");
        account.trumpets.put(token, require(p, "remark", "请输入小号名称"));
        return null;
    }

    private Object enterTrumpet(Map<String, String> p) {
        Account account = user(p);
        String token = require(p, "mTrumpetToken", "小号不存在");
        if (!account.trumpets.containsKey(token)) throw new Refusal("小号不存在");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("openId", account.userId + "_" + token.substring(0, 8));
        data.put("token", UUID.randomUUID().toString().replace("-", ""));
        data.put("trumpetToken", token);
        return data;
    }

    private Object role(Map<String, String> p) {
        user(p).roles.add(p);
        return null;
    }

    private Object order(Map<String, String> p) {
        user(p);
        String orderNum = "XT" + ids.incrementAndGet();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderNum", orderNum);
        data.put("orderMoneyFen", Integer.parseInt(require(p, "orderMoneyFen", "金额不能为空")));
        data.put("mainPayData", Map.of("payUrl", address() + "/page/pay?order=" + orderNum));
        return data;
    }

    /** The N7277 order: the signature must match; the reply is encrypted (see encrypted paths). */
    private Object channelOrder(Map<String, String> p) {
        Map<String, String> signed = SignUtils.sign(new TreeMap<>(p));
        if (!signed.get("sign").equals(p.get("sign"))) throw new Refusal("签名错误");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_code", "N" + ids.incrementAndGet());
        data.put("call_back", address() + "/sdk/order/notify");
        data.put("extension", p.getOrDefault("order_id", ""));
        data.put("product_price", require(p, "price", "价格不能为空"));
        data.put("product_count", require(p, "count", "数量不能为空"));
        return data;
    }

    /** The bridge's login: the channel user it names, with a fresh token and the login time. */
    private Object bridgeLogin(Map<String, String> p) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", require(p, "userid", "userid不能为空"));
        data.put("logintime", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("token", UUID.randomUUID().toString().replace("-", ""));
        data.put("sign", SignUtils.md5(p.get("userid") + p.getOrDefault("appkey", "")));
        data.put("extparam", p.getOrDefault("ext", ""));
        return data;
    }

    /** The bridge's pay: an order for the user and amount it names. */
    private Object bridgePay(Map<String, String> p) {
        require(p, "amount", "金额不能为空");
        return Map.of("username", require(p, "uid", "uid不能为空"), "orderid", "B" + ids.incrementAndGet());
    }

    /** The account whose userToken the request carries. */
    private Account user(Map<String, String> p) {
        String token = p.get("userToken");
        return accounts.values().stream().filter(a -> a.userToken.equals(token)).findFirst()
                .orElseThrow(() -> new Refusal("请先登录"));
    }

    private Object loginReply(Account account, Map<String, String> p) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("account", account.name);
        user.put("userId", account.userId);
        user.put("userToken", account.userToken);
        user.put("isShowPhone", account.phone == null ? 1 : 0);
        user.put("isShowIdentify", account.identified ? 0 : 1);
        List<Map<String, String>> floatItems = new ArrayList<>();
        for (String tab : new String[]{"center", "gift", "service"}) {
            floatItems.add(Map.of("name", tab, "url", address() + "/page/" + tab,
                    "iconA", address() + "/img/" + tab + "_a.png", "iconB", address() + "/img/" + tab + "_b.png"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userData", user);
        data.put("gameData", Map.of("gameName", "游戏" + p.getOrDefault("appId", "")));
        data.put("floatItemData", floatItems);
        return data;
    }

    /** Undoes AESUtils.encrypt with the key the SDK shares with the platform. */
    private static String decrypt(String text) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, AESUtils.KEY, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Refusal("参数错误");
        }
    }

    /** Base64 of the text encrypted with the key, as the N7277 replies are. */
    private static String encrypt(String text, String key) {
        try {
            return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB/PKCS5Padding, the cipher both the XT account names and the N7277 replies use. */
    private static byte[] aes(int mode, String key, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(input);
    }

    /** The named parameter, or a refusal with msg when it is missing or empty. */
    public static String require(Map<String, String> p, String name, String msg) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) throw new Refusal(msg);
        return value;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (sent.startsWith("{")) {
            new Gson().<Map<String, Object>>fromJson(sent, Map.class).forEach((k, v) -> params.put(k, v == null ? null : String.valueOf(v)));
        } else {
            params.putAll(parse(sent));
        }
        requests.add(Map.entry(path, params));
        if (path.startsWith("/img/")) {
            reply(exchange, 200, "image/png", image(path));
            return;
        }
        if (path.startsWith("/page/") || path.startsWith("/index.php/")) {
            String page = "<html><body><h1>" + path + "</h1></body></html>";
            reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Function<Map<String, String>, Object> handler = routes.get(path);
        if (handler == null) {
            reply(exchange, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        try {
            Object data = handler.apply(params);
            body.put("code", 1);
            body.put("msg", "操作成功");
            body.put("data", data);
        } catch (Refusal refusal) {
            body.put("code", 0);
            body.put("msg", refusal.getMessage());
        }
        String json = new Gson().toJson(body);
        if (path.equals("/sdk/order/create")) json = encrypt(json, SignUtils.KEY);
        reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** A solid placeholder, its colour taken from the name so that each image tells apart. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
