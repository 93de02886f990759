package com.jaltano.stubs.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server refuses what the light-game server refuses: a wrong sign and an unknown app.
 */
public class StandInServerTest {

    private static final String SECRET = "standin-secret-10001";
    private static final String URL = "/light-game-api/date-persistence";

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void wrongSignIsRefusedAndNothingKept() throws Exception {
        Map<String, String> save = params("10001");
        save.put("data", "level 3");
        assertEquals(1, post(signed(save)).get("code").getAsInt());

        // Signed for "level 3", sent with "level 9"
        save.put("data", "level 9");
        JsonObject refused = post(save);
        assertEquals(0, refused.get("code").getAsInt());
        assertEquals("wrong sign", refused.get("msg").getAsString());

        Map<String, String> load = signed(params("10001"));
        assertEquals("level 3", get(load).get("data").getAsString());
        load.put("sign", load.get("sign").toUpperCase());
        assertEquals(0, get(load).get("code").getAsInt());
    }

    @Test
    public void unknownAppIsRefused() throws Exception {
        Map<String, String> save = params("10002");
        save.put("data", "level 3");
        JsonObject refused = post(signed(save));
        assertEquals(0, refused.get("code").getAsInt());
        assertEquals("unknown app 10002", refused.get("msg").getAsString());
    }

    private static Map<String, String> params(String appId) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "bn0123456789abcdef");
        params.put("app_id", appId);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /** Adds the sign as BaseModel.getSign makes it. */
    private static Map<String, String> signed(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(e.getKey()).append("^").append(e.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((text + SECRET).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b));
        }
        params.put("sign", hex.toString());
        return params;
    }

    private JsonObject post(Map<String, String> params) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(server.baseUrl() + URL))
                .POST(HttpRequest.BodyPublishers.ofString(new Gson().toJson(params))));
    }

    private JsonObject get(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            query.append(query.length() == 0 ? "?" : "&").append(e.getKey()).append("=")
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return send(HttpRequest.newBuilder(URI.create(server.baseUrl() + URL + query)).GET());
    }

    private static JsonObject send(HttpRequest.Builder request) throws Exception {
        String body = HttpClient.newHttpClient()
                .send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
