/*
 * Sends JSON POST and GET requests through one shared OkHttp client and delivers answers to
 * BnHttpCallBack on the main thread. Every URL goes through toUrl, which can redirect scheme, host
 * and port to the server named in a system property. send enqueues the call and, on an IO failure
 * or a non-2xx status, sends the same request again until the tries set by the Builder run out. A
 * 2xx body is parsed by answer into code, msg and data, with data typed by the callback's generic
 * parameter. download skips both the parsing and the hop to the main thread.
 */
package com.jaltano.basecompose.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltano.basecompose.utils.JsonUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基于 OkHttp 的网络请求。服务端应答 {"code": int, "msg": string, "data": ...}，回调在主线程执行。
 */
public class BnHttpHelper {

    /**
     * 服务器设置：设置该系统属性（如 "http://127.0.0.1:34567"）后，每个请求地址的 scheme、host、port 都换成它的，
     * path 与 query 不变；未设置时使用代码中的地址。
     */
    public static final String SERVER_PROPERTY = "bnsmallsdk.server";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every instance; download builds derived clients from it when it needs its own
     * timeout.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /** 失败时最多请求的次数 */
    private final int times;

    private BnHttpHelper(Builder builder) {
        // For example, setRequestTime(3, true) gives 3 tries, (0, true) gives 1, and (5, false)
        // gives 1 because without retry only one try is made.
        times = builder.retry ? Math.max(1, builder.times) : 1;
    }

    public static class Builder {
        private int times = 1;
        private boolean retry = false;

        /** times：retry 为 true 时请求失败最多请求的次数 */
        public Builder setRequestTime(int times, boolean retry) {
            this.times = times;
            this.retry = retry;
            return this;
        }

        public BnHttpHelper build() {
            return new BnHttpHelper(this);
        }
    }

    /** POST，params 以 JsonUtils.map2JsonString 的 JSON 作为 body */
    public <T> void doPost(String url, HashMap<String, Object> params, BnHttpCallBack<T> callBack) {
        try {
            // A null map is sent as an empty one, so the body is always built from a map.
            String body = JsonUtils.map2JsonString(params == null ? new HashMap<String, Object>() : params);
            // No params go to toUrl here, so POST parameters appear only in the body.
            Request request = new Request.Builder().url(toUrl(url, null))
                    .post(RequestBody.create(body, JSON)).build();
            send(request, times, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            // Bad URLs, which HttpUrl.get rejects with IllegalArgumentException, end up here and
            // reach onError with code -1.
            error(callBack, -1, e.getMessage());
        }
    }

    /** GET，params（可为 null）加在 query 中，url 已有的 query 保持原样 */
    public <T> void doGet(String url, HashMap<String, Object> params, BnHttpCallBack<T> callBack) {
        try {
            Request request = new Request.Builder().url(toUrl(url, params)).get().build();
            send(request, times, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            error(callBack, -1, e.getMessage());
        }
    }

    /** GET 下载，timeoutSeconds 大于 0 时作为本次请求的总超时；callback 在 OkHttp 的线程直接执行 */
    public void download(String url, HashMap<String, Object> params, int timeoutSeconds, Callback callback) {
        // A positive timeout gives this call its own client with a callTimeout; 0 or less uses the
        // shared client's connect and read timeouts.
        OkHttpClient client = timeoutSeconds > 0
                ? CLIENT.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build() : CLIENT;
        try {
            client.newCall(new Request.Builder().url(toUrl(url, params)).get().build()).enqueue(callback);
        } catch (IllegalArgumentException e) {
            // Without a valid URL no Call exists, so the failure is reported with a null call, on
            // the caller's thread.
            callback.onFailure(null, new IOException("bad url " + url, e));
        }
    }

    /** 按服务器设置替换 scheme、host、port，并加上 params */
    static HttpUrl toUrl(String url, Map<String, Object> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            HttpUrl base = HttpUrl.get(server);
            builder.scheme(base.scheme()).host(base.host()).port(base.port());
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values go through String.valueOf, so null becomes "null"; parameters are
                // appended after any query already in url, in the map's iteration order.
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    private <T> void send(final Request request, final int triesLeft, final BnHttpCallBack<T> callBack) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // triesLeft drops by one each time the same Request is resent; at 1 the failure is
                // final and is reported as -1.
                if (triesLeft > 1) {
                    send(request, triesLeft - 1, callBack);
                } else {
                    error(callBack, -1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    int status = response.code();
                    // The body is read before the status check; the finally block closes the
                    // response on every path, including after a resend.
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        // Non-2xx statuses are retried like IO failures; only the last one reaches
                        // onError, with its HTTP status.
                        if (triesLeft > 1) {
                            send(request, triesLeft - 1, callBack);
                        } else {
                            error(callBack, status, "http " + status + " " + response.message());
                        }
                        return;
                    }
                    // Any 2xx goes to answer, which calls onSuccess whatever the server's own code
                    // is.
                    answer(callBack, status, text);
                } catch (Exception e) {
                    e.printStackTrace();
                    error(callBack, -1, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    /** 解析应答的 code、msg、data，data 按回调的泛型参数转换 */
    private <T> void answer(final BnHttpCallBack<T> callBack, int status, String text) {
        final int code;
        final String msg;
        final T data;
        try {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            // A body that is not a JSON object, or has no numeric "code", throws here and turns
            // into onError with the HTTP status.
            code = json.get("code").getAsInt();
            // A missing or null "msg" becomes "".
            msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
            data = toData(json.get("data"), callBack);
        } catch (Exception e) {
            e.printStackTrace();
            error(callBack, status, "unreadable answer: " + e.getMessage());
            return;
        }
        // With no callback the answer is still parsed, but nothing is delivered.
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(data, code, msg);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T toData(JsonElement element, BnHttpCallBack<T> callBack) {
        if (element == null || element.isJsonNull() || callBack == null) {
            return null;
        }
        Type type = Object.class;
        // The type comes from the callback's class declaration, so it is known only for a subclass
        // that names T, such as an anonymous new BnHttpCallBack<String>() {}. Otherwise
        // Object.class is used, and Gson yields maps, lists, Double numbers and strings.
        Type superType = callBack.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            type = ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        if (type == String.class) {
            // For String, a primitive gives its text without quotes, and an object or array gives
            // its raw JSON text.
            return (T) (element.isJsonPrimitive() ? element.getAsString() : element.toString());
        }
        return new Gson().fromJson(element, type);
    }

    private static <T> void error(final BnHttpCallBack<T> callBack, final int code, final String msg) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // data is always null on errors.
                callBack.onError(null, code, msg);
            }
        });
    }

}
