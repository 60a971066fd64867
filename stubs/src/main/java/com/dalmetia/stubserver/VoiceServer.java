// Stand-in for the voice server (VoiceSdk.getNlpApiUrl(), <voice url>/v3), started by StubServer on its port + 1:
// a plain TCP server on 127.0.0.1 speaking the frames of voicelib.msg.MsgRaw (4-byte big-endian body length,
// 1-byte id, UTF-8 JSON body), one thread per connection, any number of asks per connection. An ask (id 1,
// {"data_type":"stt"|"command","data":{"text":...}}) is answered (id 3, {"Just Talk Dialog Outputs":[item]}) by
// the first rule of /stubserver/voice.json with a pattern found in the text, or by the file's fallback; other
// ids (6, the client's answer to a server query) get no answer. No language model: the rules are fixed.
// A rule is {"type", "patterns": [regex, ...], "reply", "data", optional "tag" and "status"}: type "sentence"
// gives {"Sentence":{"Present":3,"Content":reply,"tag"}}, any other type a card {"PreFormatted":{"Present":3,
// "Content":reply,"tag","json_data":{"type":type,"data":data}}} in the shape voicelib.data.preformatdata reads.
// A connection that starts with an HTTP method is one HTTP request instead: <voice url>/getSysconfig.do is
// answered as the gateway answers it (SideCalls.sysconfig), then the connection closes.
package com.dalmetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class VoiceServer {

    private static final class Rule {
        final List<Pattern> patterns = new ArrayList<>();
        JsonObject item;

        boolean matches(String text) {
            for (Pattern p : patterns) {
                if (p.matcher(text).find()) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Store store;
    private final List<Rule> rules = new ArrayList<>();
    private final JsonObject fallback;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private ServerSocket server;
    private ExecutorService executor;

    VoiceServer(Store store) {
        this.store = store;
        JsonObject file;
        try (InputStream in = VoiceServer.class.getResourceAsStream("/stubserver/voice.json")) {
            if (in == null) {
                throw new IllegalStateException("missing data file /stubserver/voice.json");
            }
            file = new JsonParser().parse(Protocol.read(in)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /stubserver/voice.json", e);
        }
        for (JsonElement e : file.getAsJsonArray("rules")) {
            Rule rule = new Rule();
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("patterns")) {
                rule.patterns.add(Pattern.compile(p.getAsString(), Pattern.CASE_INSENSITIVE));
            }
            rule.item = item(e.getAsJsonObject());
            rules.add(rule);
        }
        fallback = item(file.getAsJsonObject("fallback"));
    }

    /** Listens on 127.0.0.1:port (0: any free port, see getPort). */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started on port " + getPort());
        }
        ServerSocket listening = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        ExecutorService threads = Executors.newCachedThreadPool();
        threads.execute(() -> accept(listening, threads));
        server = listening;
        executor = threads;
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            executor.shutdownNow();
            for (Socket socket : open) {
                close(socket);
            }
            server = null;
        }
    }

    public synchronized int getPort() {
        return server.getLocalPort();
    }

    private void accept(ServerSocket listening, ExecutorService threads) {
        try {
            while (true) {
                Socket socket = listening.accept();
                open.add(socket);
                threads.execute(() -> serve(socket));
            }
        } catch (IOException e) {
            // stopped
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            OutputStream out = socket.getOutputStream();
            byte[] start = new byte[4];
            in.readFully(start);
            if (isHttpMethod(start)) {
                http(start, in, out);
                return;
            }
            int length = ByteBuffer.wrap(start).getInt();
            while (true) {
                int id = in.readUnsignedByte();
                byte[] body = new byte[length];
                in.readFully(body);
                if (id == 1) {
                    write(out, 3, answer(textOf(body)));
                }
                length = in.readInt();
            }
        } catch (IOException e) {
            // the client closed the connection, or stop() did
        } finally {
            open.remove(socket);
            close(socket);
        }
    }

    /** The answer to a question: the item of the first rule that matches, else the fallback. */
    private String answer(String text) {
        JsonObject item = fallback;
        for (Rule rule : rules) {
            if (rule.matches(text)) {
                item = rule.item;
                break;
            }
        }
        JsonArray outputs = new JsonArray();
        outputs.add(item);
        JsonObject o = new JsonObject();
        o.add("Just Talk Dialog Outputs", outputs);
        return Protocol.GSON.toJson(o);
    }

    /** The answer item a rule (or the fallback) of voice.json stands for. */
    private static JsonObject item(JsonObject rule) {
        String type = rule.get("type").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("Present", 3);
        body.addProperty("Content", rule.get("reply").getAsString());
        // The client's DialogOutputFilter replaces a Sentence whose tag it does not know by its fallback.
        body.addProperty("tag", rule.has("tag") ? rule.get("tag").getAsString() : "sentence".equals(type) ? "nonsense" : type);
        if (rule.has("status")) {
            body.add("status", rule.get("status"));
        }
        JsonObject item = new JsonObject();
        if ("sentence".equals(type)) {
            item.add("Sentence", body);
        } else {
            JsonObject jsonData = new JsonObject();
            jsonData.addProperty("type", type);
            jsonData.add("data", rule.get("data"));
            body.add("json_data", jsonData);
            item.add("PreFormatted", body);
        }
        return item;
    }

    /** The ask's data.text; "" when there is none (the fallback answers it). */
    private static String textOf(byte[] body) {
        try {
            JsonObject ask = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            return ask.getAsJsonObject("data").get("text").getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void write(OutputStream out, int id, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        out.write(ByteBuffer.allocate(5 + body.length).putInt(body.length).put((byte) id).put(body).array());
        out.flush();
    }

    /** "GET ", "POST", ...: a frame's length never has four such bytes. */
    private static boolean isHttpMethod(byte[] start) {
        for (byte b : start) {
            if (b != ' ' && (b < 'A' || b > 'Z')) {
                return false;
            }
        }
        return true;
    }

    /** One HTTP/1.1 request whose first 4 bytes were already read; answered, then the connection closes. */
    private void http(byte[] start, DataInputStream in, OutputStream out) throws IOException {
        String target = (new String(start, StandardCharsets.ISO_8859_1) + readLine(in)).split(" ")[1];
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            int colon = header.indexOf(':');
            if (colon > 0 && "Content-Length".equalsIgnoreCase(header.substring(0, colon).trim())) {
                length = Integer.parseInt(header.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[length];
        in.readFully(body);
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String reply = null;
        if (path.endsWith("/getSysconfig.do")) {
            // the client posts the form field "type"
            Map<String, String> fields = Protocol.parseForm(q < 0 ? null : target.substring(q + 1));
            fields.putAll(Protocol.parseForm(new String(body, StandardCharsets.UTF_8)));
            synchronized (store) {
                reply = SideCalls.sysconfig(store, fields);
            }
        }
        byte[] bytes = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + (reply == null ? "404 Not Found" : "200 OK") + "\r\n"
                + "Content-Type: " + (reply == null ? "text/plain" : "application/json") + "; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    /** A header line without its CR LF. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                throw new EOFException("request head ended early");
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
