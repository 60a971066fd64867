// Part of the stand-in for the SDK's gateways (see StubServer): the wire format that net.ApiClient and
// BrBaseAppApplication build on the client side: the form body, the sign, the biz_data encryption
// (SecurityUtil.paramEncrypt) and the BaseEntity reply.
package com.dalmetia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Protocol {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** The fields the client signs, in its order; a field it did not send is signed as "null". */
    private static final String[] SIGNED = {"app_id", "biz_data", "imei", "method", "otaKey", "timestamp", "token", "uid", "version"};

    private Protocol() {
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Form fields decoded as the client decodes them before signing; a repeated name keeps its last value. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return fields;
        }
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                fields.put(name, value);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return fields;
    }

    /** MD5 of "app_id=..&biz_data=..&..&version=..&key=<signKey>", URL-safe Base64 with padding. */
    static String sign(Map<String, String> fields, String signKey) {
        StringBuilder sb = new StringBuilder();
        for (String name : SIGNED) {
            sb.append(sb.length() == 0 ? "" : "&").append(name).append('=').append(fields.get(name));
        }
        sb.append("&key=").append(signKey);
        return Base64.getUrlEncoder().encodeToString(md5(sb.toString()));
    }

    /** Inverse of SecurityUtil.paramEncrypt: AES/ECB/PKCS5Padding with MD5(key) over Base64 text. */
    static String decrypt(String aesKey, String bizData) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(aesKey), "AES"));
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(bizData));
        return new String(plain, StandardCharsets.UTF_8);
    }

    static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The BaseEntity JSON: code "0" is success; msg lands in the client's description. */
    static String reply(String code, String msg, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("result", result);
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return GSON.toJson(o);
    }
}
