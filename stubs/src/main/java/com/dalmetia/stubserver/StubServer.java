// Stand-in for the servers the SDK talks to, on 127.0.0.1: the business, activity and user-centre gateways
// (<base>/business/gateway.do, activity/gateway.do, uc/gateway.do: Gateway, AccountCalls, HomeCalls, HostCalls,
// MainScreenCalls, CardCalls), the course zips (<base>/course/, CardCalls), the statistics upload, the upgrade check
// and the voice server's getSysconfig.do (SideCalls), the face-verification server's /faceid/v3/sdk/verify
// (HostCalls), the object store (SettingsCalls) and the images that the data names (<base>/files/NAME, from
// /stubserver/files/). Every URL is matched
// by its ending, so each endpoint keeps the path it has in AiSDK.initAppConfig. The voice server itself
// (VoiceServer) runs beside it on the next port, which AiSDK.initAppConfig gives sVoiceServerUrl. Its data (users,
// tokens, activation codes, archives, settings, steps, ...) is kept in memory, seeded from /stubserver/*.json on
// the class path each time a StubServer is made.
package com.dalmetia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private final Store store = new Store();
    private final Gateway gateway = new Gateway(store);
    private final VoiceServer voice = new VoiceServer(store);
    private final DownloadCalls downloads = new DownloadCalls(store);
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() {
        AccountCalls.register(gateway);
        HomeCalls.register(gateway);
        HostCalls.register(gateway);
        MainScreenCalls.register(gateway);
        CardCalls.register(gateway);
        ExpertNewsCalls.register(gateway);
        HealthLifeCalls.register(gateway);
    }

    /**
     * Listens on 127.0.0.1:port (0: any free port, see getPort), and starts the voice server on port + 1
     * (getVoicePort); with port 0, ports are picked until the next one is free too.
     */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started on port " + getPort());
        }
        for (int attempt = 1; ; attempt++) {
            startHttp(port);
            try {
                voice.start(getPort() + 1);
                return;
            } catch (IOException | IllegalArgumentException e) {
                // port + 1 is taken or past 65535
                stop();
                if (port != 0 || attempt == 10) {
                    throw e;
                }
            }
        }
    }

    private void startHttp(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/download/", downloads::handle);
        server.createContext("/faceid/v3/sdk/verify", HostCalls::faceVerify);
        server.createContext("/course/", exchange -> CardCalls.courseZip(exchange, store));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        store.base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            voice.stop();
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    /** The voice server's port: getPort() + 1. */
    public synchronized int getVoicePort() {
        return voice.getPort();
    }

    /** The statistics uploads received so far, each as its JSON text. */
    public List<String> statisticsUploads() {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            store.statistics.forEach(o -> list.add(Protocol.GSON.toJson(o)));
            return list;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (SettingsCalls.object(store, exchange)) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                file(exchange, path.substring("/files/".length()));
                return;
            }
            String body = Protocol.read(exchange.getRequestBody());
            String reply;
            synchronized (store) {
                if (path.endsWith("/gateway.do") && "POST".equals(exchange.getRequestMethod())) {
                    String base = path.substring(0, path.length() - "/gateway.do".length());
                    reply = gateway.answer(base.substring(base.lastIndexOf('/') + 1), body);
                } else if (path.endsWith("/usr/oper/push/v2.5.1")) {
                    reply = SideCalls.statistics(store, body);
                } else if (path.endsWith("/version/lastest/version/v2")) {
                    reply = SideCalls.upgrade(store, fields(exchange, body));
                } else if (path.endsWith("/getSysconfig.do")) {
                    reply = SideCalls.sysconfig(store, fields(exchange, body));
                } else {
                    reply = null;
                }
            }
            byte[] bytes = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    reply == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** A file of /stubserver/files/ on the class path (the images that the data files name), or 404. */
    private static void file(HttpExchange exchange, String name) throws IOException {
        try (InputStream in = name.contains("/") ? null : StubServer.class.getResourceAsStream("/stubserver/files/" + name)) {
            byte[] bytes = in == null ? "not found".getBytes(StandardCharsets.UTF_8) : in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", in == null ? "text/plain; charset=utf-8" : "image/png");
            exchange.sendResponseHeaders(in == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** The query string's fields and the body's, a form or a flat JSON object. */
    private static Map<String, String> fields(HttpExchange exchange, String body) {
        Map<String, String> fields = Protocol.parseForm(exchange.getRequestURI().getRawQuery());
        if (body.trim().startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        fields.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: no fields from the body
            }
        } else {
            fields.putAll(Protocol.parseForm(body));
        }
        return fields;
    }

    /** Starts the server on the port given as the first argument (default 0) and prints the ports. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server listening on 127.0.0.1:" + server.getPort()
                + ", voice server on 127.0.0.1:" + server.getVoicePort());
    }
}
