/*
 * Stand-in for the game's light-game server (/light-game-api/: initial, ads/obtain, date-persistence,
 * share/info) and the report server (/qda1/ad, /qda1/push, /qda1/game), which cannot be reached here.
 * It listens on 127.0.0.1; the SDK reaches it through BnHttpHelper's server setting (SERVER_PROPERTY).
 * Its apps, secrets, placements and share content come from standin-server.json beside it.
 */
package com.jaltano.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.jaltano.bnsmallsdk.statistics.Report;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * A small HTTP server that answers the SDK's requests in the {"code", "msg", "data"} envelope and keeps
 * the reports it gets.
 */
public class StandInServer {

    /** The system property BnHttpHelper reads: it replaces scheme, host and port of every request URL. */
    public static final String SERVER_PROPERTY = "bnsmallsdk.server";

    private static final String API = "/light-game-api/";
    private static final String IMAGE = "/standin/share.png";

    private final HttpServer http;
    private final JsonObject apps;
    private final Map<String, String> saved = new ConcurrentHashMap<>();
    private final List<Report.QDSDKLogAd> ads = new ArrayList<>();
    private final List<Report.QDSDKLogPush> pushes = new ArrayList<>();
    private final List<Report.QDSDKLogGame> games = new ArrayList<>();
    private byte[] png;

    private StandInServer(HttpServer http, JsonObject apps) {
        this.http = http;
        this.apps = apps;
    }

    /** Loads standin-server.json and starts listening on 127.0.0.1 on a free port. */
    public static StandInServer start() throws IOException {
        JsonObject data;
        try (Reader reader = new InputStreamReader(
                StandInServer.class.getResourceAsStream("/standin-server.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        StandInServer server = new StandInServer(
                HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), data.getAsJsonObject("apps"));
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public List<Report.QDSDKLogAd> adReports() {
        synchronized (ads) {
            return new ArrayList<>(ads);
        }
    }

    public List<Report.QDSDKLogPush> pushReports() {
        synchronized (pushes) {
            return new ArrayList<>(pushes);
        }
    }

    public List<Report.QDSDKLogGame> gameReports() {
        synchronized (games) {
            return new ArrayList<>(games);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals(IMAGE)) {
                send(exchange, 200, "image/png", png());
            } else if (path.startsWith("/qda1/") && keep(path.substring(6), exchange.getRequestURI().getRawQuery())) {
                send(exchange, 200, "application/json", envelope(1, "ok", null));
            } else if (path.startsWith(API)) {
                boolean post = "POST".equals(exchange.getRequestMethod());
                Map<String, String> params = post ? jsonParams(new String(body, StandardCharsets.UTF_8))
                        : queryParams(exchange.getRequestURI().getRawQuery());
                byte[] answer = answer(path.substring(API.length()), post, params);
                send(exchange, answer == null ? 404 : 200, "application/json", answer == null ? new byte[0] : answer);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    /** Answers one light-game request, or null for a path it does not serve. */
    private byte[] answer(String name, boolean post, Map<String, String> params) throws Exception {
        String appId = params.getOrDefault("app_id", "");
        if (!apps.has(appId)) {
            return envelope(0, "unknown app " + appId, null);
        }
        JsonObject app = apps.getAsJsonObject(appId);
        if (!sign(params, app.get("secret").getAsString()).equals(params.get("sign"))) {
            return envelope(0, "wrong sign", null);
        }
        String key = appId + "/" + params.get("uid");
        switch (name) {
            case "initial":
                JsonObject settings = app.getAsJsonObject("settings").deepCopy();
                settings.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
                return envelope(1, "ok", settings);
            case "ads/obtain":
                JsonElement placement = app.getAsJsonObject("placements").get(params.getOrDefault("adpos_id", ""));
                return placement == null ? envelope(0, "unknown placement " + params.get("adpos_id"), null)
                        : envelope(1, "ok", placement);
            case "date-persistence":
                if (post) {
                    saved.put(key, params.getOrDefault("data", ""));
                    return envelope(1, "saved", null);
                }
                return envelope(1, "ok", new JsonPrimitive(saved.getOrDefault(key, "")));
            case "share/info":
                JsonElement share = app.getAsJsonObject("share").get(params.getOrDefault("type", ""));
                return share == null ? envelope(0, "unknown share type " + params.get("type"), null)
                        : envelope(1, "ok", share);
            default:
                return null;
        }
    }

    /** Decodes one report (percent-encoded Base64 in the raw query, a "+" read as a space) and keeps it. */
    private boolean keep(String kind, String rawQuery) throws Exception {
        String text = URLDecoder.decode(rawQuery == null ? "" : rawQuery, "UTF-8");
        byte[] bytes = Base64.getDecoder().decode(text);
        switch (kind) {
            case "ad":
                synchronized (ads) {
                    return ads.add(Report.QDSDKLogAd.parseFrom(bytes));
                }
            case "push":
                synchronized (pushes) {
                    return pushes.add(Report.QDSDKLogPush.parseFrom(bytes));
                }
            case "game":
                synchronized (games) {
                    return games.add(Report.QDSDKLogGame.parseFrom(bytes));
                }
            default:
                return false;
        }
    }

    /** The rule of BaseModel.getSign: key^value for each key but sign in ascending order, the secret, MD5. */
    private static String sign(Map<String, String> params, String secret) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(entry.getKey()).append('^').append(entry.getValue());
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + secret).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    private static Map<String, String> jsonParams(String body) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
            params.put(entry.getKey(), entry.getValue().getAsString());
        }
        return params;
    }

    private static Map<String, String> queryParams(String rawQuery) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] envelope(int code, String msg, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", data == null ? JsonNull.INSTANCE : data);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The share image: a solid 64x64 PNG, made once. */
    private synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, 0x2E86C1);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}
