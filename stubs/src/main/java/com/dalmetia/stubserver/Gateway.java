// Part of the stand-in for the SDK's gateways (see StubServer): <base>/business/gateway.do,
// <base>/activity/gateway.do and <base>/uc/gateway.do. Each POST is a form that net.ApiClient signed: it checks
// the app and the sign, decrypts biz_data, checks the token (1004: refresh it, 1015: log in again) unless the
// operation needs none, and hands the operation named in "method" to the call registered for that gateway.
package com.dalmetia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Gateway {

    static final String BUSINESS = "business";
    static final String ACTIVITY = "activity";
    static final String UC = "uc";

    interface Call {
        JsonElement handle(Request request) throws Refusal;
    }

    /** One decoded request: its form fields, the decrypted biz_data and, for calls that need a token, its user. */
    static final class Request {
        final Store store;
        final Map<String, String> fields;
        final JsonObject params;
        final Store.User user;

        Request(Store store, Map<String, String> fields, JsonObject params, Store.User user) {
            this.store = store;
            this.fields = fields;
            this.params = params;
            this.user = user;
        }

        String string(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        long number(String name, long fallback) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? fallback : e.getAsLong();
        }
    }

    /** A refusal answered as a BaseEntity with its code and message. */
    static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Store store;
    private final Map<String, Call> calls = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    Gateway(Store store) {
        this.store = store;
    }

    void add(String gateway, String method, Call call) {
        calls.put(gateway + " " + method, call);
    }

    /** An operation that carries no valid token yet (login, token refresh). */
    void addOpen(String gateway, String method, Call call) {
        add(gateway, method, call);
        open.add(gateway + " " + method);
    }

    /** The reply JSON for one form body posted to <gateway>/gateway.do; the caller holds the store's lock. */
    String answer(String gateway, String body) {
        Map<String, String> fields = Protocol.parseForm(body);
        String method = fields.get("method");
        if (!Store.notEmpty(method)) {
            return Protocol.reply("2", "缺少 method", null);
        }
        Store.App app = store.apps.get(fields.get("app_id"));
        if (app == null) {
            return Protocol.reply("2", "未知的 app_id", null);
        }
        if (!Protocol.sign(fields, app.signKey).equals(fields.get("sign"))) {
            return Protocol.reply("2", "签名错误", null);
        }
        String key = gateway + " " + method;
        Call call = calls.get(key);
        if (call == null && BUSINESS.equals(gateway)) {
            // the client sends the activity gateway's operations through this one too (UserApi.sendEncryptedRequest)
            key = ACTIVITY + " " + method;
            call = calls.get(key);
        }
        if (call == null) {
            return Protocol.reply("2", "未知的接口 " + method, null);
        }
        JsonObject params = new JsonObject();
        String bizData = fields.get("biz_data");
        if (Store.notEmpty(bizData)) {
            try {
                JsonElement parsed = new JsonParser().parse(Protocol.decrypt(app.aesKey, bizData));
                if (parsed.isJsonObject()) {
                    params = parsed.getAsJsonObject();
                }
            } catch (Exception e) {
                return Protocol.reply("2", "biz_data 无法解密", null);
            }
        }
        Store.User user = null;
        if (!open.contains(key)) {
            Store.Token token = store.tokens.get(fields.get("token"));
            if (token != null && token.state == Store.TOKEN_SUPERSEDED) {
                return Protocol.reply("1015", "账号已在其他设备登录，请重新登录", null);
            }
            String uid = fields.get("uid");
            if (token == null || token.state != Store.TOKEN_CURRENT || token.expiresAt < System.currentTimeMillis()
                    || (Store.notEmpty(uid) && !uid.equals(String.valueOf(token.uid)))) {
                return Protocol.reply("1004", "登录已过期", null);
            }
            user = store.users.get(token.uid);
        }
        try {
            return Protocol.reply("0", "", call.handle(new Request(store, fields, params, user)));
        } catch (Refusal r) {
            return Protocol.reply(r.code, r.getMessage(), null);
        }
    }
}
