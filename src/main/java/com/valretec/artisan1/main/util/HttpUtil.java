/*
 * Wraps one shared OkHttpClient. Form posts and uploads each come in an async form that enqueues a
 * Callback and returns the Call, and a blocking form that returns the parsed reply or null. GETs
 * are async only. Every request passes through withSession, which adds the JSESSIONID cookie from
 * ArtisanApplication once init has run. parseJSessionId reads that id from a response, and
 * parseServerReturn turns a reply body into a ServerReturn.
 */
package com.valretec.artisan1.main.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.ServerReturn;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：表单提交、文件上传，登录会话以 JSESSIONID 放在 Cookie 中
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final String STATUS_SUCCESS = "success";
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    /**
     * One static client for all instances, so OkHttp's connection pool is shared across calls.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    private static ArtisanApplication application;

    /**
     * Until this runs, application is null and no request carries a session cookie.
     */
    public static void init(ArtisanApplication artisanApplication) {
        application = artisanApplication;
    }

    public static boolean isStatusSuccess(String status) {
        return STATUS_SUCCESS.equals(status);
    }

    public static boolean isResultTrue(String result) {
        // Case-insensitive, so "TRUE" passes, while null gives false.
        return "true".equalsIgnoreCase(result);
    }

    /**
     * 从响应头 Set-Cookie 中取出 JSESSIONID
     */
    public static String parseJSessionId(Headers headers) {
        // Scans every Set-Cookie header part by part. "JSESSIONID=abc123; Path=/; HttpOnly" splits
        // into "JSESSIONID=abc123", "Path=/" and "HttpOnly". The first yields the pair JSESSIONID
        // and abc123, so abc123 is returned, while HttpOnly has no '=' and is skipped. The limit
        // of 2 keeps any '=' inside the value. The name match is case-sensitive, and null means no
        // header held the cookie.
        for (String cookie : headers.values("Set-Cookie")) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("JSESSIONID")) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    /**
     * 解析服务器返回的 JSON：result 为字符串时取其文本，否则取其 JSON 文本
     */
    public static ServerReturn parseServerReturn(String json) {
        // Malformed JSON, or a top level that is not an object, makes Gson throw a
        // RuntimeException, which is logged and turned into null. For
        // {"status":"success","result":{"id":5}}, result becomes the text {"id":5}. For
        // "result":true or "result":"true", it becomes true either way, so isResultTrue accepts
        // both.
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            ServerReturn serverReturn = new ServerReturn();
            serverReturn.setStatus(text(object.get("status")));
            serverReturn.setMessage(text(object.get("message")));
            serverReturn.setResult(text(object.get("result")));
            return serverReturn;
        } catch (RuntimeException e) {
            Log.e(TAG, "无法解析服务器返回:" + json, e);
            return null;
        }
    }

    /**
     * Null or JSON null gives null, and a JSON string gives its unquoted text. Numbers, booleans,
     * objects and arrays give their JSON text, so 5 becomes "5".
     */
    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        return element.toString();
    }

    /**
     * Async form post; the returned Call can be cancelled.
     */
    public Call postData(String url, Map<String, String> paramsMap, Callback callback) {
        Call call = mOkHttpClient.newCall(formRequest(url, paramsMap));
        call.enqueue(callback);
        return call;
    }

    /**
     * Blocking, so it must run off the main thread, where Android forbids network calls. Null
     * means the request failed or the body was not a JSON object.
     */
    public ServerReturn postData(String url, Map<String, String> paramsMap) {
        String body = execute(formRequest(url, paramsMap));
        return body == null ? null : parseServerReturn(body);
    }

    public Map postDataMap(String url, Map<String, String> paramsMap) {
        String body = execute(formRequest(url, paramsMap));
        // Gson maps JSON numbers in a raw Map to Double, so {"id":5} yields 5.0. Malformed JSON
        // throws here instead of returning null.
        return body == null ? null : new Gson().fromJson(body, Map.class);
    }

    public Call postFile(String url, Map<String, String> paramsMap, Map<String, File> fileMap, Object tag, Callback callback) {
        Call call = mOkHttpClient.newCall(fileRequest(url, paramsMap, fileMap, tag));
        call.enqueue(callback);
        return call;
    }

    public ServerReturn postFile(String url, Map<String, String> paramsMap, Map<String, File> fileMap, Object tag) {
        String body = execute(fileRequest(url, paramsMap, fileMap, tag));
        return body == null ? null : parseServerReturn(body);
    }

    public void getAccess_tokenUrl(String url, Callback callback) {
        get(url, callback);
    }

    public void getWxPersonMessage(String url, Callback callback) {
        get(url, callback);
    }

    public void getArtisanStore(String url, Callback callback) {
        get(url, callback);
    }

    /**
     * The three public GET methods above all delegate here. The response reaches the callback
     * untouched and unparsed.
     */
    private void get(String url, Callback callback) {
        mOkHttpClient.newCall(withSession(new Request.Builder().url(url)).build()).enqueue(callback);
    }

    private Request formRequest(String url, Map<String, String> paramsMap) {
        FormBody.Builder builder = new FormBody.Builder();
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                // Null values are skipped, so {a="1", b=null} sends only a=1. A null map sends an
                // empty form.
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return withSession(new Request.Builder().url(url).post(builder.build())).build();
    }

    private Request fileRequest(String url, Map<String, String> paramsMap, Map<String, File> fileMap, Object tag) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        if (fileMap != null) {
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                File file = entry.getValue();
                // Each file becomes a part under its map key, named by the file's own name and
                // typed application/octet-stream whatever its content.
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MEDIA_TYPE_STREAM, file));
            }
        }
        // The tag is stored on the request, so it can be read back from the Call later.
        return withSession(new Request.Builder().url(url).tag(tag).post(builder.build())).build();
    }

    private Request.Builder withSession(Request.Builder builder) {
        // Reads the static session id only after init. header() replaces any Cookie header already
        // on the builder.
        String sessionId = application == null ? null : ArtisanApplication.getSessionId();
        if (sessionId != null) {
            builder.header("Cookie", "JSESSIONID=" + sessionId);
        }
        return builder;
    }

    private String execute(Request request) {
        try {
            // The body text is returned whatever the HTTP status. Only an IOException gives null,
            // after the URL is logged.
            Response response = mOkHttpClient.newCall(request).execute();
            return response.body().string();
        } catch (IOException e) {
            Log.e(TAG, "请求失败:" + request.url(), e);
            return null;
        }
    }
}
