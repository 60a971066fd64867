// Stand-in for the voice server (VoiceSdk.getNlpApiUrl(), <voice url>/v3), started by StubServer on its port + 1:
// a plain TCP server on 127.0.0.1 speaking the frames of voicelib.msg.MsgRaw (4-byte big-endian body length,
// 1-byte id, UTF-8 JSON body), one thread per connection, any number of asks per connection. An ask (id 1,
// {"data_type":"stt"|"command","data":{"text":...}}) is answered (id 3, {"Just Talk Dialog Outputs":[items]})
// from /stubserver/voice.json: by a follow-up of the connection's last list, else by the first rule with a
// pattern found in the text, else by the file's fallback; other ids (6, the client's answer to a server query)
// get no answer. No language model: the rules are fixed.
// A rule with "query": {"type": T, "where": {field: value}, "dates": [field]} first asks the client for its data
// of type T (id 5, {"data_type":"query","data":{"type":T}}, as the client's ServerQueryTask answers, e.g. "Calls"
// from the phone's call log) and waits for its answer (id 6): the rows whose fields equal "where"'s, the fields in
// "dates" (ms) written as 今天/昨天/M月d日 and HH:mm, fill "${rows}", and their number "${count}".
// The file: {"followups": {name: [regex with a group (?<n>...), ...], ...}, "fallback": item, "rules": [rule, ...]}.
// A rule: {"patterns": [regex, ...], its answer: one item written inline or "items": [item, ...], and optional
// follow-ups, each under a name of "followups"}. The named groups (?<name>...) of the pattern found fill
// "${name}" anywhere in the rule ("" for a group that took no part).
// An item, by its "type" or "kind":
// - "type":"sentence": {"Sentence":{"Present":3,"Content":reply,"tag":tag or "nonsense","status":status}};
// - "kind":K (Selection, App, Replace, Interface, Question, Confirm, SdkCommand, SdkAction): {K:{"Present":3,
//   "Content":reply, and every other key of the item as written}}, e.g. {"kind":"App","App Name":"robot",
//   "behavior":"heartbeat","reply":"..."}; without "reply", no Present and Content;
// - any other "type" T: a card {"PreFormatted":{"Present":3,"Content":reply,"tag":tag or T,"status":status,
//   "json_data":{"type":T, the members of "description" (filter, filters, default_input, a type's own fields),
//   "data":data}}}, in the shape voicelib.data.preformatdata reads.
// Follow-ups: once a connection got the answer of a rule with follow-ups, a question that a pattern of
// "followups" finds (tried in the order written, e.g. "选择第2个", "打给第1个"; n in digits or 一 to 九十九),
// for a name that rule has, is answered from entry n of the rule's list: {"list": path or [path, ...] (dotted
// keys and indexes in the rule, e.g. "options", "data.0.data_list"; several paths are joined), then "ask": a
// question to answer instead, or an item inline, or "items"}, where "${field}" is the entry's field, "${entry}"
// the entry itself and "${n}" its number. The connection keeps that list until a rule with follow-ups answers
// again; an n beyond the list goes to the rules like any question.
// Computed values: "${@time}", the time in ms that the question names in the groups day (今天, 明天, 后天),
// half (上午, 下午, 晚上...), hour and minute (a number or 半), else the next full hour; "${@server}", the
// gateway stand-in's address (http://127.0.0.1:<this port - 1>). A string that is just one "${...}" takes the
// value's JSON type (a number stays a number); a name with no value stays as written.
// The client's DialogOutputFilter replaces a whole answer by its fallback when one item is not spelled as it
// accepts: a Sentence tag, a PreFormatted type ("Hotel", not "hotel"), an App name or robot behaviour from its
// lists, Replace only "OpenBaidu", a selection_id whose digits before the last four are 1, 2, 5, 6, 8 to 11 or
// 13 to 15 (20001 passes; 327681, 393217 and 1310721 do not).
// A connection that starts with an HTTP method is one HTTP request instead: <voice url>/getSysconfig.do is
// answered as the gateway answers it (SideCalls.sysconfig), then the connection closes.
package com.dalmetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VoiceServer {

    private static final Pattern GROUP_NAME = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)}");

    private static final class Rule {
        final List<Pattern> patterns = new ArrayList<>();
        JsonObject spec;

        /** The named groups of the first pattern found in the text ("" for one that took no part); null when none is found. */
        Map<String, JsonElement> match(String text) {
            for (Pattern p : patterns) {
                Matcher m = p.matcher(text);
                if (m.find()) {
                    Map<String, JsonElement> values = new HashMap<>();
                    Matcher names = GROUP_NAME.matcher(p.pattern());
                    while (names.find()) {
                        String value = m.group(names.group(1));
                        values.put(names.group(1), new JsonPrimitive(value == null ? "" : value));
                    }
                    return values;
                }
            }
            return null;
        }
    }

    /** A connection's state: the last answered rule with follow-ups, its question's values filled in. */
    private static final class Dialogue {
        JsonObject offer;
        /** Asks the client a server query and returns its answer's data; null when none comes. */
        java.util.function.Function<String, JsonObject> device;
    }

    private final Store store;
    private final List<Rule> rules = new ArrayList<>();
    private final Map<String, List<Pattern>> followups = new LinkedHashMap<>();
    /** The keys of a rule or follow-up that a "kind" item written inline leaves out: the rest is the item's. */
    private final Set<String> notItemKeys = new HashSet<>(Arrays.asList("patterns", "items", "kind", "reply", "list", "ask", "query"));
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
        for (Map.Entry<String, JsonElement> e : file.getAsJsonObject("followups").entrySet()) {
            followups.put(e.getKey(), patterns(e.getValue().getAsJsonArray()));
            notItemKeys.add(e.getKey());
        }
        for (JsonElement e : file.getAsJsonArray("rules")) {
            Rule rule = new Rule();
            rule.patterns.addAll(patterns(e.getAsJsonObject().getAsJsonArray("patterns")));
            rule.spec = e.getAsJsonObject();
            rules.add(rule);
        }
        fallback = file.getAsJsonObject("fallback");
    }

    private static List<Pattern> patterns(JsonArray regexes) {
        List<Pattern> result = new ArrayList<>();
        for (JsonElement p : regexes) {
            result.add(Pattern.compile(p.getAsString(), Pattern.CASE_INSENSITIVE));
        }
        return result;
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
            Dialogue dialogue = new Dialogue();
            dialogue.device = query -> {
                try {
                    write(out, 5, query);
                    while (true) {
                        byte[] frame = new byte[in.readInt()];
                        int id = in.readUnsignedByte();
                        in.readFully(frame);
                        if (id == 6) {
                            return new JsonParser().parse(new String(frame, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    return null;
                }
            };
            while (true) {
                int id = in.readUnsignedByte();
                byte[] body = new byte[length];
                in.readFully(body);
                if (id == 1) {
                    write(out, 3, answer(textOf(body), dialogue));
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

    /** The answer to a question: a follow-up of the dialogue's last list, else the first rule that matches, else the fallback. */
    private String answer(String text, Dialogue dialogue) {
        JsonArray outputs = followUp(text, dialogue);
        JsonObject o = new JsonObject();
        o.add("Just Talk Dialog Outputs", outputs != null ? outputs : ask(text, dialogue));
        return Protocol.GSON.toJson(o);
    }

    /** The items of the first rule that matches, else the fallback's; a rule with follow-ups becomes the dialogue's offer. */
    private JsonArray ask(String text, Dialogue dialogue) {
        for (Rule rule : rules) {
            Map<String, JsonElement> values = rule.match(text);
            if (values != null) {
                if (rule.spec.has("query")) {
                    query(fill(rule.spec.get("query"), values).getAsJsonObject(), dialogue, values);
                }
                JsonObject spec = fill(rule.spec, values).getAsJsonObject();
                for (String name : followups.keySet()) {
                    if (spec.has(name)) {
                        dialogue.offer = spec;
                        break;
                    }
                }
                return items(spec);
            }
        }
        return items(fallback);
    }

    /** The client's rows for a rule's "query" (see the top of this file) as the values "rows" and "count". */
    private static void query(JsonObject query, Dialogue dialogue, Map<String, JsonElement> values) {
        JsonObject ask = new JsonObject();
        ask.addProperty("data_type", "query");
        JsonObject type = new JsonObject();
        type.add("type", query.get("type"));
        ask.add("data", type);
        JsonObject answer = dialogue.device.apply(Protocol.GSON.toJson(ask));
        JsonArray rows = new JsonArray();
        JsonElement result = answer == null ? null : answer.get("result");
        for (JsonElement row : result != null && result.isJsonArray() ? result.getAsJsonArray() : new JsonArray()) {
            JsonObject r = row.getAsJsonObject();
            boolean wanted = true;
            if (query.has("where")) {
                for (Map.Entry<String, JsonElement> w : query.getAsJsonObject("where").entrySet()) {
                    wanted &= w.getValue().equals(r.get(w.getKey()));
                }
            }
            for (JsonElement date : query.has("dates") ? query.getAsJsonArray("dates") : new JsonArray()) {
                if (r.has(date.getAsString())) {
                    r.addProperty(date.getAsString(), day(r.get(date.getAsString()).getAsLong()));
                }
            }
            if (wanted) {
                rows.add(r);
            }
        }
        values.put("rows", rows);
        values.put("count", new JsonPrimitive(rows.size()));
    }

    /** A time in ms as a person reads it: 今天 09:12, 昨天 16:45, 3月5日 10:05. */
    private static String day(long ms) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        String day = ms >= today ? "今天" : ms >= today - 24 * 3600 * 1000L ? "昨天" : "M月d日";
        return new java.text.SimpleDateFormat(day + " HH:mm").format(new java.util.Date(ms));
    }

    /**
     * The answer to a follow-up question ("选择第2个") from entry n of the offer's list, as the offer's follow-up of
     * that name gives it; null when the text is none that the offer has, or the list has no entry n.
     */
    private JsonArray followUp(String text, Dialogue dialogue) {
        if (dialogue.offer == null) {
            return null;
        }
        for (Map.Entry<String, List<Pattern>> followup : followups.entrySet()) {
            JsonElement spec = dialogue.offer.get(followup.getKey());
            if (spec == null) {
                continue;
            }
            for (Pattern p : followup.getValue()) {
                Matcher m = p.matcher(text);
                if (!m.find()) {
                    continue;
                }
                int n = number(m.group("n"));
                List<JsonElement> list = entries(dialogue.offer, spec.getAsJsonObject().get("list"));
                if (n < 1 || n > list.size()) {
                    return null;
                }
                JsonElement entry = list.get(n - 1);
                Map<String, JsonElement> values = new HashMap<>();
                if (entry.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> field : entry.getAsJsonObject().entrySet()) {
                        values.put(field.getKey(), field.getValue());
                    }
                }
                values.put("entry", entry);
                values.put("n", new JsonPrimitive(n));
                JsonObject answer = fill(spec, values).getAsJsonObject();
                return answer.has("ask") ? ask(answer.get("ask").getAsString(), dialogue) : items(answer);
            }
        }
        return null;
    }

    /** The entries of the arrays at the paths (dotted keys and indexes) in the rule, joined. */
    private static List<JsonElement> entries(JsonObject rule, JsonElement paths) {
        List<JsonElement> entries = new ArrayList<>();
        for (JsonElement path : paths.isJsonArray() ? paths.getAsJsonArray() : Collections.singletonList(paths)) {
            JsonElement at = rule;
            for (String key : path.getAsString().split("\\.")) {
                if (at != null && at.isJsonObject()) {
                    at = at.getAsJsonObject().get(key);
                } else if (at != null && at.isJsonArray() && key.matches("\\d+") && Integer.parseInt(key) < at.getAsJsonArray().size()) {
                    at = at.getAsJsonArray().get(Integer.parseInt(key));
                } else {
                    at = null;
                }
            }
            if (at != null && at.isJsonArray()) {
                at.getAsJsonArray().forEach(entries::add);
            }
        }
        return entries;
    }

    /** The element with each "${name}" that has a value replaced: a string that is just one takes the value itself. */
    private JsonElement fill(JsonElement e, Map<String, JsonElement> values) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> member : e.getAsJsonObject().entrySet()) {
                o.add(member.getKey(), fill(member.getValue(), values));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement element : e.getAsJsonArray()) {
                a.add(fill(element, values));
            }
            return a;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            return e;
        }
        String s = e.getAsString();
        Matcher m = PLACEHOLDER.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            JsonElement value = value(m.group(1), values);
            if (value != null && m.start() == 0 && m.end() == s.length()) {
                return value.deepCopy();
            }
            String text = value == null ? m.group() : value.isJsonPrimitive() ? value.getAsString() : value.toString();
            m.appendReplacement(sb, Matcher.quoteReplacement(text));
        }
        m.appendTail(sb);
        return new JsonPrimitive(sb.toString());
    }

    private JsonElement value(String name, Map<String, JsonElement> values) {
        switch (name) {
            case "@time":
                return new JsonPrimitive(time(values));
            case "@server":
                return new JsonPrimitive("http://127.0.0.1:" + (getPort() - 1));
            default:
                return values.get(name);
        }
    }

    /**
     * The time the question names in its groups day (今天, 明天, 后天), half (下午, 晚上, 傍晚 move an hour before
     * 12 to the afternoon), hour and minute (a number or 半), in ms; without an hour, the next full hour.
     */
    private static long time(Map<String, JsonElement> values) {
        Calendar c = Calendar.getInstance();
        int hour = number(text(values, "hour"));
        String minute = text(values, "minute");
        if (hour < 0) {
            c.add(Calendar.HOUR_OF_DAY, 1);
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = "";
        } else if (hour < 12 && text(values, "half").matches("下午|晚上|傍晚")) {
            hour += 12;
        }
        c.add(Calendar.DAY_OF_YEAR, Math.max(Arrays.asList("今天", "明天", "后天").indexOf(text(values, "day")), 0));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, "半".equals(minute) ? 30 : Math.max(number(minute), 0));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String text(Map<String, JsonElement> values, String name) {
        JsonElement value = values.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    /** A number as typed or said: "12", "十二", "二十", "两"; -1 when the text is none. */
    private static int number(String text) {
        if (text.matches("\\d{1,9}")) {
            return Integer.parseInt(text);
        }
        int value = 0;
        int digit = 0;
        for (char ch : text.toCharArray()) {
            int d = ch == '两' ? 2 : "零一二三四五六七八九".indexOf(ch);
            if (d >= 0) {
                digit = d;
            } else if (ch == '十') {
                value += (digit == 0 ? 1 : digit) * 10;
                digit = 0;
            } else {
                return -1;
            }
        }
        return text.isEmpty() ? -1 : value + digit;
    }

    /** The answer items of a rule, follow-up or the fallback: its "items", or the one item it is written as. */
    private JsonArray items(JsonObject spec) {
        JsonArray items = new JsonArray();
        if (spec.has("items")) {
            for (JsonElement e : spec.getAsJsonArray("items")) {
                items.add(item(e.getAsJsonObject()));
            }
        } else {
            items.add(item(spec));
        }
        return items;
    }

    /** One answer item of voice.json as the client receives it (see the top of this file). */
    private JsonObject item(JsonObject spec) {
        JsonObject body = new JsonObject();
        if (spec.has("reply")) {
            body.addProperty("Present", 3);
            body.addProperty("Content", spec.get("reply").getAsString());
        }
        JsonObject item = new JsonObject();
        if (spec.has("kind")) {
            for (Map.Entry<String, JsonElement> member : spec.entrySet()) {
                if (!notItemKeys.contains(member.getKey())) {
                    body.add(member.getKey(), member.getValue());
                }
            }
            item.add(spec.get("kind").getAsString(), body);
            return item;
        }
        String type = spec.get("type").getAsString();
        // The client's DialogOutputFilter replaces a Sentence whose tag it does not know by its fallback.
        body.addProperty("tag", spec.has("tag") ? spec.get("tag").getAsString() : "sentence".equals(type) ? "nonsense" : type);
        if (spec.has("status")) {
            body.add("status", spec.get("status"));
        }
        if ("sentence".equals(type)) {
            item.add("Sentence", body);
        } else {
            JsonObject jsonData = spec.has("description") ? spec.getAsJsonObject("description").deepCopy() : new JsonObject();
            jsonData.addProperty("type", type);
            jsonData.add("data", spec.get("data"));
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
