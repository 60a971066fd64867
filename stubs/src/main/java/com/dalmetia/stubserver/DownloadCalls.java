// Part of the stand-in for the SDK's servers (see StubServer): the app downloads that a voice answer offers
// ("Download" App items and the "download_app" SdkCommand), under <base>/download/, for the client's
// DownloadAppService. The apps are those of downloads.json, their APKs small files beside it
// (/stubserver/download/<file>). Three requests (the forms carry device fields and no method, so
// net.ApiClient leaves them unsigned):
// - the answer's URL when it is no .apk (<base>/download/query?app=<id>, UserApi.queryDownloadUrl): a download
//   of the app is issued under a new dataId and answered as BaseEntity<DownloadURLEntity> {dataId, url, appId};
// - its Callback and InstallCallback URLs (<base>/download/report?event=download|install, UserApi.postDeviceInfo
//   with the dataId): the issued download is marked downloaded or installed;
// - GET <base>/download/<file>.apk: the APK, from the offset that a "Range: bytes=N-" header names (206).
package com.dalmetia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DownloadCalls {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    /** One download issued by a query: its app and the events reported for it. */
    private static final class Issued {
        final String app;
        final Set<String> events = new LinkedHashSet<>();

        Issued(String app) {
            this.app = app;
        }
    }

    private final Store store;
    private final JsonObject apps;
    private final Map<Long, Issued> issued = new HashMap<>();
    private long nextDataId = 9001;

    DownloadCalls(Store store) {
        this.store = store;
        try (InputStream in = DownloadCalls.class.getResourceAsStream("/stubserver/downloads.json")) {
            apps = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("apps");
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("cannot read /stubserver/downloads.json", e);
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/download/".length());
            if (name.endsWith(".apk") && "GET".equals(exchange.getRequestMethod())) {
                sendApk(exchange, name);
                return;
            }
            Map<String, String> fields = Protocol.parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = Protocol.parseForm(Protocol.read(exchange.getRequestBody()));
            String reply;
            synchronized (store) {
                if (name.equals("query")) {
                    reply = query(exchange, fields.get("app"));
                } else if (name.equals("report")) {
                    reply = report(form.get("dataId"), fields.get("event"));
                } else {
                    reply = null;
                }
            }
            send(exchange, reply == null ? 404 : 200, "application/json; charset=utf-8",
                    (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8), 0);
        } finally {
            exchange.close();
        }
    }

    private String query(HttpExchange exchange, String id) {
        JsonElement app = id == null ? null : apps.get(id);
        if (app == null) {
            return Protocol.reply("200", "没有找到这个应用", null);
        }
        long dataId = nextDataId++;
        issued.put(dataId, new Issued(id));
        JsonObject result = new JsonObject();
        result.addProperty("dataId", dataId);
        result.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/download/"
                + app.getAsJsonObject().get("file").getAsString());
        result.addProperty("appId", id);
        return Protocol.reply("0", "", result);
    }

    private String report(String dataId, String event) {
        Issued download = dataId == null || !dataId.matches("\\d+") ? null : issued.get(Long.parseLong(dataId));
        if (download == null || !("download".equals(event) || "install".equals(event))) {
            return Protocol.reply("2", "没有这次下载", null);
        }
        download.events.add(event);
        JsonObject result = new JsonObject();
        result.addProperty("appId", download.app);
        result.addProperty("events", String.join(",", download.events));
        return Protocol.reply("0", "", result);
    }

    private void sendApk(HttpExchange exchange, String file) throws IOException {
        byte[] apk;
        try (InputStream in = DownloadCalls.class.getResourceAsStream("/stubserver/download/" + file)) {
            if (in == null || file.contains("/")) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), 0);
                return;
            }
            apk = in.readAllBytes();
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        int from = m != null && m.matches() ? (int) Math.min(Long.parseLong(m.group(1)), apk.length) : 0;
        if (m != null && m.matches()) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        send(exchange, m != null && m.matches() ? 206 : 200, "application/vnd.android.package-archive", apk, from);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, int from) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length > from ? body.length - from : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(Arrays.copyOfRange(body, from, body.length));
        }
    }
}
