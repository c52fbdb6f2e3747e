// Stand-in for the SDK's backend (addresses, login auth, orders, online check, anti-addiction page),
// which can't be had here: a small JDK HttpServer on 127.0.0.1 that computes each answer from the
// form-encoded request and its own state.
package com.valtevik.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/**
 * The backend stand-in. Answers are JSON {"code":..,"msg":..,"data":..}; code 1 is success.
 * Run on its own with {@code main(port)} (default 39917); tests use port 0.
 */
public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** Reminder thresholds in seconds, sent as the identify info's "times". */
    public int[] reminderTimes = {60, 120};
    /** Sent as the identify info's "isAdult" and "isAuth". */
    public boolean adult = false;
    /** Sent as the identify info's "isSwitch". */
    public boolean antiAddictionSwitch = true;

    private final int port;
    private HttpServer server;
    private String base;
    private final AtomicLong counter = new AtomicLong();
    private final Map<String, String> gameUids = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Set<String> online = ConcurrentHashMap.newKeySet();

    public BackendServer(int port) {
        this.port = port;
    }

    /** Starts listening on 127.0.0.1 and returns the bound port (any free one for port 0). */
    public int start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        route("/address", this::address);
        route("/auth", this::auth);
        route("/order", this::order);
        route("/online", this::online);
        route("/time", params -> answer(1, "ok", System.currentTimeMillis()));
        server.createContext("/antiaddtion", exchange -> send(exchange, "text/html; charset=utf-8",
                "<html><body><h3>Anti-addiction</h3><pre id=\"json\">" + escapeHtml(params(exchange).get("json")) + "</pre></body></html>"));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** True once an online check came with a token this server issued for that game uid. */
    public boolean isOnline(String gameUid) {
        return online.contains(gameUid);
    }

    private String address(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String path : new String[]{"auth", "order", "online", "antiaddtion", "time"}) {
            data.put("qnAgg_url_" + path, base + "/" + path);
        }
        return answer(1, "ok", data);
    }

    private String auth(Map<String, String> params) {
        String uid = params.get("uid");
        if (uid == null || uid.isEmpty()) {
            return answer(0, "uid is empty", null);
        }
        String gameUid = gameUids.computeIfAbsent(uid, key -> "" + (100000 + counter.incrementAndGet()));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, gameUid);
        Map<String, Object> identify = new LinkedHashMap<>();
        identify.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        identify.put("times", reminderTimes);
        identify.put("isAdult", adult);
        identify.put("createTime", true);
        identify.put("isSwitch", antiAddictionSwitch);
        identify.put("isAuth", adult);
        identify.put("forceAuth", false);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("game_uid", gameUid);
        data.put("channel_uid", uid);
        data.put("identify", identify);
        return answer(1, "ok", data);
    }

    private String order(Map<String, String> params) {
        for (String key : new String[]{"productId", "price"}) {
            if (params.get(key) == null || params.get(key).isEmpty()) {
                return answer(0, key + " is empty", null);
            }
        }
        Map<String, String> extension = new LinkedHashMap<>();
        extension.put("notifyUrl", base + "/notify");
        extension.put("productId", params.get("productId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_code", System.currentTimeMillis() + "" + counter.incrementAndGet());
        data.put("call_back", base + "/notify");
        data.put("extension", GSON.toJson(extension));
        return answer(1, "ok", data);
    }

    private String online(Map<String, String> params) {
        String gameUid = params.get("game_uid");
        String token = params.get("token");
        if (gameUid == null || token == null || !gameUid.equals(tokens.get(token))) {
            return answer(0, "token is invalid", null);
        }
        online.add(gameUid);
        return answer(1, "ok", null);
    }

    private void route(String path, Function<Map<String, String>, String> handler) {
        server.createContext(path, exchange -> send(exchange, "application/json; charset=utf-8", handler.apply(params(exchange))));
    }

    private static String answer(int code, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return GSON.toJson(answer);
    }

    /** The query string's parameters and then the form body's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : new String[]{exchange.getRequestURI().getRawQuery(), body}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                int index = pair.indexOf('=');
                String key = index < 0 ? pair : pair.substring(0, index);
                String value = index < 0 ? "" : pair.substring(index + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    public static void main(String[] args) {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 39917);
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.start());
    }
}
