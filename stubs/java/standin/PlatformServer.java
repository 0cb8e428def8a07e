/*
 * Stand-in for the XT platform server, which can't be had here: an HTTP server on 127.0.0.1 that
 * answers the SDK's endpoints as {"code":1,"msg":...,"data":...} (code 0 and a message on refusal),
 * keeps what it is told in memory and serves plain placeholder images. start() points the SDK at
 * it through the system property xtsdk.server.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;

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
    /** The update notice the init reply carries (3: none, 1: forced, 2: skippable) and its link. */
    public volatile int isUp = 3;
    public volatile String updateUrl = "";

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        route("platform/Index/getSdkConfigs", p -> splashConfig());
        route("platform/Init/index", this::init);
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

    /** Answers requests to /api/ + path with what the handler returns as data. */
    public void route(String path, Function<Map<String, String>, Object> handler) {
        routes.put("/api/" + path, handler);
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
        data.put("upGame", upGame);
        data.put("xyUrl", address() + "/index.php/api/platform/Contract/index?type=agreement");
        data.put("ysUrl", address() + "/index.php/api/platform/Contract/index?type=policy");
        return data;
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
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        requests.add(Map.entry(path, params));
        if (path.startsWith("/img/")) {
            reply(exchange, 200, "image/png", image(path));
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
            body.put("msg", "success");
            body.put("data", data);
        } catch (Refusal refusal) {
            body.put("code", 0);
            body.put("msg", refusal.getMessage());
        }
        reply(exchange, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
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
