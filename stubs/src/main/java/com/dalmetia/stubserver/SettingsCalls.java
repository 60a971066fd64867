// Part of the stand-in for the SDK's servers (see StubServer): the object store that the health archive's avatar
// is uploaded to, in place of Aliyun OSS. The SDK's OSS client reaches this server path style, as it does any IP
// address: PUT /<bucket>/<key> keeps the body, GET returns it; a PUT must carry credentials that osstoken gave
// (HostCalls, Store.ossTokens): "Authorization: OSS <accessId>:<signature>" and that accessId's security token.
// updatearchive (AccountCalls) takes the key of an uploaded object as the object's URL.
package com.dalmetia.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;

final class SettingsCalls {

    private SettingsCalls() {
    }

    /**
     * Answers a request for the object store: a PUT (with given credentials) keeps its body under the URL, a GET of a
     * kept URL returns it. False for any other request, which the gateways then answer.
     */
    static boolean object(Store store, HttpExchange exchange) throws IOException {
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
        boolean put = "PUT".equals(exchange.getRequestMethod());
        byte[] reply;
        int status = 200;
        synchronized (store) {
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            JsonObject token = store.ossTokens.get(auth.replaceFirst("^OSS ([^:]*):.*$", "$1"));
            if (put && (token == null || !token.get("securityToken").getAsString()
                    .equals(exchange.getRequestHeaders().getFirst("x-oss-security-token")))) {
                status = 403;
                reply = "<Error><Code>InvalidAccessKeyId</Code></Error>".getBytes();
            } else if (put) {
                store.objects.put(url, read(exchange.getRequestBody()));
                reply = new byte[0];
            } else if (store.objects.containsKey(url)) {
                reply = store.objects.get(url);
            } else {
                return false;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", put ? "application/xml" : "image/jpeg");
        exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(url.hashCode()) + "\"");
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
        return true;
    }

    /** The URL of the uploaded object with this key, or the value itself when no object has that key. */
    static String objectUrl(Store store, String key) {
        for (Map.Entry<String, byte[]> e : store.objects.entrySet()) {
            if (!key.isEmpty() && e.getKey().endsWith("/" + key)) {
                return e.getKey();
            }
        }
        return key;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
