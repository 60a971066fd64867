/*
 * Builds a Retrofit instance on top of an OkHttpClient that signs form POSTs and retries them
 * after a login-expiry check. OkHttp runs the application interceptors in the order they were
 * added: first logging, then AuthInterceptor, then typeInterceptor. After the cache come the
 * network interceptor, headerInterceptor, and the network itself. Because AuthInterceptor comes
 * before typeInterceptor, a retried request passes through signing again and picks up the token
 * current at that moment. RequestInfo, DeviceInfo2 and AuthChecker are supplied by the caller and
 * are queried on each request, not captured once.
 */
package com.ralnevex.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient implements RetrofitClient {

    private Retrofit retrofit;

    /**
     * Supplies the per-request fields that typeInterceptor adds to the form. sign receives the
     * field names in body order, paired with their URL-decoded values.
     */
    public interface RequestInfo {
        String getAppId();

        String getToken();

        String getUid();

        String sign(List<String> keys, Map<String, String> params) throws UnsupportedEncodingException;

        String getVersion();

        String getOtaKey();

        String getChannel();
    }

    /**
     * isUnauthorized inspects a POST response. isLoginExpired is called under a global lock and
     * returns true when the request should be sent again. Methods for which isExemptMethod is true
     * are sent with an empty uid.
     */
    public interface AuthChecker {
        boolean isUnauthorized(Response response) throws IOException;

        boolean isLoginExpired() throws IOException;

        boolean isExemptMethod(String method);
    }

    /**
     * Supplies the IMEI placed in the signed form, and the model and version placed in the
     * User-Agent header.
     */
    public interface DeviceInfo2 {
        String getIMEI();

        String getMODEL();

        String getVersion();
    }

    public ApiClient(String domain, File cacheDir,
                     Context context,
                     boolean debug,
                     DeviceInfo2 deviceInfo,
                     RequestInfo requestInfo,
                     AuthChecker
                             authChecker) {
        // Retrofit rejects a base URL whose path does not end in "/", so domain must end with one.
        retrofit = new Retrofit.Builder()
                .client(buildHttpClient(cacheDir, context, debug, deviceInfo, requestInfo, authChecker))
                .baseUrl(domain)
                .addConverterFactory(GsonConverterFactory.create())
                // Replies reach their callbacks on the main thread, as Retrofit does by itself only on Dalvik
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public OkHttpClient buildHttpClient(File cacheDir,
                                        Context context,
                                        boolean debug,
                                        DeviceInfo2 deviceInfo,
                                        RequestInfo requestInfo, AuthChecker authChecker) {
        // Logging is added first, so it records each request as the caller built it, before any
        // signing fields are added, and each response after the later interceptors have run.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        if (debug) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        Interceptor typeInterceptor = new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Only form-encoded POSTs are rewritten. Any other request, or every request when
                // requestInfo is null, is passed on unchanged.
                if (requestInfo != null && request.method().equals("POST") && request.body() instanceof FormBody) {
                    FormBody.Builder builder = new FormBody.Builder();
                    FormBody oldBody = (FormBody) request.body();
                    String method = null;
                    // Every field except an incoming "sign" is copied, because a new signature is
                    // computed below. The "method" value is kept in decoded form, so "a%20b"
                    // becomes "a b".
                    for (int i = 0; i < oldBody.size(); i++) {
                        if (!"sign".equals(oldBody.name(i))) {
                            builder.addEncoded(oldBody.encodedName(i), oldBody.encodedValue(i));
                        }
                        if ("method".equals(oldBody.name(i))) {
                            method = URLDecoder.decode(oldBody.encodedValue(i));
                        }
                    }

                    FormBody forBody;
                    // A form without a method field is still rebuilt, minus any sign field, but
                    // gets no common fields and no signature.
                    if (TextUtils.isEmpty(method)) {
                        forBody = builder.build();
                    } else  {
                        String imei = null;
                        if (deviceInfo != null) {
                            imei = deviceInfo.getIMEI();
                        }
                        // The two branches add the same fields except uid. A null authChecker also
                        // takes the second branch, so without a checker every request is sent with
                        // an empty uid.
                        if (authChecker != null && !authChecker.isExemptMethod(method)) {
                            builder.add("app_id", requestInfo.getAppId())
                                    .add("uid", requestInfo.getUid())
                                    .add("token", requestInfo.getToken() == null ? "" : requestInfo.getToken())
                                    .add("imei", imei == null ? "" : imei)
                                    .add("timestamp", String.valueOf(System.currentTimeMillis()))
                                    .add("version", requestInfo.getVersion())
                                    .add("platform", "android");
                            // otaKey is added only when non-empty, so it is signed only in that
                            // case.
                            if (!TextUtils.isEmpty(requestInfo.getOtaKey())) {
                                builder.add("otaKey", requestInfo.getOtaKey());
                            }
                            forBody = builder.build();
                        }else {
                            builder.add("app_id", requestInfo.getAppId())
                                    .add("uid", "")
                                    .add("token", requestInfo.getToken() == null ? "" : requestInfo.getToken())
                                    .add("imei", imei == null ? "" : imei)
                                    .add("timestamp", String.valueOf(System.currentTimeMillis()))
                                    .add("version", requestInfo.getVersion())
                                    .add("platform", "android");
                            if (!TextUtils.isEmpty(requestInfo.getOtaKey())) {
                                builder.add("otaKey", requestInfo.getOtaKey());
                            }
                            forBody = builder.build();
                        }

                        // Names stay encoded and values are decoded. The list keeps repeated names
                        // in body order, while the map keeps the last value for each name.
                        Map<String, String> signMap = new HashMap<>();
                        List<String> keysList = new ArrayList<>();
                        int size = forBody.size();
                        for (int i = 0; i < size; i++) {
                            keysList.add(forBody.encodedName(i));
                            signMap.put(forBody.encodedName(i), URLDecoder.decode(forBody.encodedValue(i), "UTF-8"));
                        }
                        // The same builder still holds every field, so sign is appended after the
                        // signed fields and is not itself part of what was signed.
                        forBody = builder.add("sign", requestInfo.sign(keysList, signMap))
                                .build();
                    }
                    // Only the body is replaced; the method, URL and headers of the original
                    // request are kept.
                    request = request.newBuilder()
                            .post(forBody)
                            .build();
                }
                return chain.proceed(request);
            }
        };
        // As a network interceptor, it runs for each actual network attempt, after the cache, and
        // it never sees a response served from the cache.
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (request.body() instanceof FormBody && request.method().equals("POST")) {
                    String channel = "";
                    if (requestInfo != null) {
                        channel = requestInfo.getChannel();
                    }
                    FormBody oldBody = (FormBody) request.body();
                    String method = null;
                    for (int i = 0; i < oldBody.size(); i++) {
                        if ("method".equals(oldBody.name(i))) {
                            method = URLDecoder.decode(oldBody.encodedValue(i));
                        }
                    }
                    // The body is not modified here; the method field is used only to decide
                    // whether to add headers.
                    if (!TextUtils.isEmpty(method) && requestInfo != null) {
                        String imei = null;
                        String version = null;
                        String model = null;
                        if (deviceInfo != null) {
                            imei = deviceInfo.getIMEI();
                            version = deviceInfo.getVersion();
                            model = deviceInfo.getMODEL();
                        }
                        // Missing parts appear as the text "null". The whole value is URL-encoded,
                        // so spaces become "+" and commas become "%2C"; for example, model "X 1"
                        // becomes "X+1".
                        request = request.newBuilder()
                                .cacheControl(CacheControl.FORCE_NETWORK)
                                .header("User-Agent", URLEncoder.encode("Android " + version + "," + model + "," + imei + "," + Build.DISPLAY + "," + channel
                                        , "utf-8"))
                                .header("Version", requestInfo.getVersion())
                                .build();
                    }
                }

                return chain.proceed(request);
            }
        };
        // 10 * 1024 * 1024 is 10485760 bytes of response cache in cacheDir.
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
        // Wraps only POSTs. It retries at most once, and the retried response is returned without
        // checking it again.
        class AuthInterceptor implements Interceptor {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (request.method().equals("POST")) {
                    Response response = chain.proceed(request);
                    if (authChecker != null && authChecker.isUnauthorized(response)) {
                        // The token is read before taking the lock. If another thread changes the
                        // token while this one waits, the unauthorized response is returned as it
                        // is instead of being resent.
                        String preToken = requestInfo.getToken();
                        //Token 未被其他请求刷新且登录过期已处理时重新发送，后续拦截器会带上新的 Token
                        synchronized (ApiClient.class) {
                            // The lock is on ApiClient.class, so it is shared by every ApiClient
                            // instance and expiry handling never runs twice at the same time.
                            if (TextUtils.equals(preToken, requestInfo.getToken()) && authChecker.isLoginExpired()) {
                                // The first response is closed before the retry, so its connection
                                // is released and not leaked.
                                response.close();
                                return chain.proceed(request);
                            }
                        }
                    }
                    return response;
                } else {
                    return chain.proceed(request);
                }
            }
        }
        // Reordering these interceptors changes what gets logged and whether a retried request is
        // re-signed.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .cache(cache)
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(typeInterceptor)
                .addNetworkInterceptor(headerInterceptor)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);

        return builder.build();
    }

}
