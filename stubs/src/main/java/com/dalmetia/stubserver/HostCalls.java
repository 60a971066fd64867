// Part of the stand-in for the servers (see StubServer) that the host's side uses:
// - com.lejane.handler.common.osstoken on the business gateway: temporary Aliyun OSS credentials for the member
//   (AliyunOssEntity: accessId, accessKey, securityToken, Expiration in ISO 8601 UTC, an hour ahead), as
//   OssClientManager reads them; each is kept in Store.ossTokens under its accessId;
// - the face-verification server's /faceid/v3/sdk/verify (KSLiveDetect through HttpRequestManager): a multipart
//   form of sign, sign_version, biz_token and the liveness data that the MegLive stand-in gave for that biz token.
//   It answers 200 with the biz token and result_code 1000 when the data is that biz token's and the sign is
//   there, else 400 with the error (MISSING_ARGUMENTS: <field>, BIZ_TOKEN_DENIED), the request id and time used.
//   It can't check the sign's HMAC: the secret is the page's server's.
package com.dalmetia.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HostCalls {

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private HostCalls() {
    }

    static void register(Gateway g) {
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.osstoken", HostCalls::ossToken);
    }

    private static JsonObject ossToken(Gateway.Request r) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject token = new JsonObject();
        token.addProperty("accessId", "STS." + r.user.uid + "." + (r.store.ossTokens.size() + 1));
        token.addProperty("accessKey", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("securityToken", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
        r.store.ossTokens.put(token.get("accessId").getAsString(), token);
        return token;
    }

    static void faceVerify(HttpExchange exchange) throws IOException {
        long start = System.currentTimeMillis();
        Map<String, String> form = multipart(exchange.getRequestHeaders().getFirst("Content-Type"),
                Protocol.read(exchange.getRequestBody()));
        JsonObject reply = new JsonObject();
        reply.addProperty("request_id", start + "," + UUID.randomUUID());
        String error = null;
        for (String field : new String[]{"sign", "sign_version", "biz_token", "meglive_data"}) {
            if (error == null && !Store.notEmpty(form.get(field))) {
                error = "MISSING_ARGUMENTS: " + field;
            }
        }
        if (error == null && !form.get("meglive_data").contains("\"biz_token\":\"" + form.get("biz_token") + "\"")) {
            error = "BIZ_TOKEN_DENIED";
        }
        if (error == null) {
            reply.addProperty("biz_token", form.get("biz_token"));
            reply.addProperty("result_code", 1000);
            reply.addProperty("result_message", "SUCCESS");
        } else {
            reply.addProperty("error", error);
        }
        reply.addProperty("time_used", System.currentTimeMillis() - start);
        byte[] bytes = Protocol.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(error == null ? 200 : 400, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    /** The fields of a multipart/form-data body, each part's content as text. */
    private static Map<String, String> multipart(String contentType, String body) {
        Map<String, String> fields = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return fields;
        }
        for (String part : body.split("--" + Pattern.quote(contentType.substring(b + 9).replace("\"", "")))) {
            int blank = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(blank < 0 ? "" : part.substring(0, blank));
            if (name.find()) {
                String value = part.substring(blank + 4);
                fields.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return fields;
    }
}
