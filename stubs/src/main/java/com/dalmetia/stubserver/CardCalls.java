// Part of the stand-in for the SDK's gateways (see StubServer): what the AI cards ask for, computed from the
// data file cards.json and what the member has done. Card likes and shares (JaneCardBottomView), the questions
// under a card (SuggestCardQuestionView: the templates of the card's type filled from its extData), courses
// (MainPagePresenter.showCourseByKeyword, CourseShareCardFragment) and the course zips that DownloadService
// fetches for them and for the solar-term courses of healthlife.json (<base>/course/<zip>.zip: course.txt as
// CourseExercisePresenter reads it, placeholder audio and images, made from the course's "exercise"), weekly steps
// and today's trail (StepCardFragment, StepTrailFragment) from the steps and locations the member uploaded, and the
// health-knowledge cards (healthcard.*: today's card, its like, shares with their notices, and the share records).
package com.dalmetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class CardCalls {

    private static final JsonObject DATA = load();
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)}");
    private static final int PAGE = 10;

    private CardCalls() {
    }

    static void register(Gateway g) {
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.feature.like", CardCalls::like);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.card.share", r -> {
            r.user.cardShares.add((int) r.number("cardType", 0));
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            return o;
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.feature.ask", CardCalls::ask);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.querycourses", CardCalls::courses);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.addcoursepractice", CardCalls::practice);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.downloaduserstep", CardCalls::weeklySteps);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.locationhistory", CardCalls::trail);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.healthcard.query", CardCalls::todayCard);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.healthcard.like.click", r -> {
            r.user.healthCardLikes.add(r.number("cardId", 0));
            JsonObject o = new JsonObject();
            o.addProperty("status", true);
            return o;
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.healthcard.share", CardCalls::shareCard);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.healthcard.share.notice", CardCalls::shareNotice);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.healthcard.cards.query", CardCalls::shareRecords);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.healthcard.history.query.v2", CardCalls::shareTraces);
    }

    private static JsonObject load() {
        try (InputStream in = CardCalls.class.getResourceAsStream("/stubserver/cards.json")) {
            return new JsonParser().parse(Protocol.read(in)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("cannot read /stubserver/cards.json", e);
        }
    }

    /** CardLikeResultEntity: true the first time the member likes this card (type and content). */
    private static JsonElement like(Gateway.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("result", r.user.likes.add(r.number("type", 0) + " " + r.string("content")));
        return o;
    }

    /** SuggestCardQuestionEntity: the type's templates, "${key}" the extData, "${field}" a field of extData as JSON. */
    private static JsonElement ask(Gateway.Request r) {
        int type = (int) r.number("type", 0);
        String ext = r.string("extData");
        JsonObject fields = new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(ext);
            if (e.isJsonObject()) {
                fields = e.getAsJsonObject();
            }
        } catch (RuntimeException notJson) {
            // a plain key
        }
        // the key's parts that are there (f=4 sends "diseaseName,subType", an absent subType as "null"), said as
        // the card says them ("感冒的咳嗽")
        String key = Arrays.stream(ext.split(",")).filter(p -> !p.isEmpty() && !"null".equals(p)).collect(Collectors.joining("的"));
        JsonArray asks = new JsonArray();
        JsonArray templates = DATA.getAsJsonObject("suggest").getAsJsonArray(String.valueOf(type));
        for (int i = 0; templates != null && i < templates.size(); i++) {
            Matcher m = PLACEHOLDER.matcher(templates.get(i).getAsString());
            StringBuffer sb = new StringBuffer();
            boolean filled = true;
            while (m.find()) {
                String name = m.group(1);
                String value = "key".equals(name) ? key : fields.has(name) ? fields.get(name).getAsString() : "";
                filled &= !value.isEmpty();
                m.appendReplacement(sb, Matcher.quoteReplacement(value));
            }
            m.appendTail(sb);
            if (filled) {
                asks.add(sb.toString());
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("askList", asks);
        return o;
    }

    /** CourseItem: the courses with their zip's URL, how many members practised each, and the member's counts. */
    private static JsonElement courses(Gateway.Request r) {
        JsonArray statics = new JsonArray();
        JsonArray active = new JsonArray();
        JsonArray mine = new JsonArray();
        for (JsonElement e : DATA.getAsJsonArray("courses")) {
            JsonObject course = course(e, r.store);
            int id = course.get("courseId").getAsInt();
            statics.add(course);
            int persons = 0;
            for (Store.User user : r.store.users.values()) {
                persons += user.practices.containsKey(id) ? 1 : 0;
            }
            JsonObject a = new JsonObject();
            a.addProperty("courseId", id);
            a.addProperty("count", persons);
            active.add(a);
            if (r.user.practices.containsKey(id)) {
                JsonObject u = new JsonObject();
                u.addProperty("courseId", id);
                u.addProperty("practiceCount", r.user.practices.get(id));
                mine.add(u);
            }
        }
        JsonObject o = new JsonObject();
        o.add("courseStaticDatas", statics);
        o.add("courseActiveDatas", active);
        o.add("userCourseDatas", mine);
        o.addProperty("lebe", 0);
        return o;
    }

    /** A course of the data as the replies give it: its zip's URL (<base>/course/<zip>.zip) for source, no exercise. */
    static JsonObject course(JsonElement data, Store store) {
        JsonObject course = data.getAsJsonObject().deepCopy();
        course.addProperty("source", store.url("/course/" + course.remove("zip").getAsString() + ".zip"));
        course.remove("exercise");
        return course;
    }

    /** CourseShare of the last record: the member's practices of that course and of all courses. */
    private static JsonElement practice(Gateway.Request r) throws Gateway.Refusal {
        JsonElement list = r.params.get("dataList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new Gateway.Refusal("2", "缺少练习记录");
        }
        int courseId = 0;
        for (JsonElement e : list.getAsJsonArray()) {
            courseId = e.getAsJsonObject().get("courseId").getAsInt();
            r.user.practices.merge(courseId, 1, Integer::sum);
        }
        JsonObject o = new JsonObject();
        o.addProperty("courseId", courseId);
        o.addProperty("count", r.user.practices.get(courseId));
        o.addProperty("totalCount", r.user.practices.values().stream().mapToInt(Integer::intValue).sum());
        o.addProperty("medalCount", 0);
        return o;
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** StepCountWeeklyEntityList: the seven days up to the client's date, with the steps uploaded for each. */
    private static JsonElement weeklySteps(Gateway.Request r) {
        LocalDate today = day(r.number("currentDate", System.currentTimeMillis()));
        JsonArray steps = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            String date = today.minusDays(i).toString();
            JsonObject o = new JsonObject();
            o.addProperty("uploadDate", date);
            o.addProperty("step", r.user.steps.getOrDefault(date, 0));
            steps.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("steps", steps);
        return o;
    }

    /** StepTrailEntityList: the locations the member uploaded on the client's date, in order. */
    private static JsonElement trail(Gateway.Request r) {
        LocalDate today = day(r.number("currentDate", System.currentTimeMillis()));
        JsonArray list = new JsonArray();
        for (JsonObject l : r.user.locations) {
            if (l.has("uploadDate") && day(l.get("uploadDate").getAsLong()).equals(today)) {
                JsonObject o = new JsonObject();
                o.add("latitude", l.get("latitude"));
                o.add("longitude", l.get("longitude"));
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("locationHistory", list);
        return o;
    }

    private static JsonObject card(long cardId) {
        for (JsonElement e : DATA.getAsJsonArray("healthCards")) {
            if (e.getAsJsonObject().get("cardId").getAsLong() == cardId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** HealthCardEntity: today's card (one a day, in turn), status 1 once the member liked it. */
    private static JsonElement todayCard(Gateway.Request r) {
        JsonArray cards = DATA.getAsJsonArray("healthCards");
        JsonObject card = cards.get((int) (LocalDate.now().toEpochDay() % cards.size())).getAsJsonObject();
        JsonObject o = new JsonObject();
        o.add("cardId", card.get("cardId"));
        o.add("url", card.get("url"));
        o.addProperty("status", r.user.healthCardLikes.contains(card.get("cardId").getAsLong()) ? 1 : 0);
        return o;
    }

    /** HealthCardShareEntity: a new share of the card with the member's name and greeting, kept as a record. */
    private static JsonElement shareCard(Gateway.Request r) throws Gateway.Refusal {
        JsonObject card;
        try {
            card = card(Long.parseLong(r.string("cardId")));
        } catch (NumberFormatException e) {
            card = null;
        }
        if (card == null) {
            throw new Gateway.Refusal("2", "未知的健康卡片");
        }
        long id = 1;
        for (Store.User user : r.store.users.values()) {
            for (JsonObject s : user.healthCardShares) {
                id = Math.max(id, s.get("id").getAsLong() + 1);
            }
        }
        String link = DATA.get("healthCardShareLink").getAsString() + id;
        JsonObject record = new JsonObject();
        record.add("cardId", card.get("cardId"));
        record.add("title", card.get("title"));
        record.addProperty("appName", r.string("shareName"));
        record.addProperty("greetings", r.string("greetings"));
        record.addProperty("link", link);
        record.addProperty("id", id);
        record.addProperty("unumber", r.user.uid);
        record.addProperty("browseCount", 0);
        record.addProperty("time", now());
        record.add("traces", new JsonArray());
        r.user.healthCardShares.add(record);
        JsonObject o = new JsonObject();
        o.addProperty("link", link);
        o.addProperty("image", "");
        o.add("title", card.get("title"));
        o.addProperty("shareId", id);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static JsonObject share(Store.User user, long shareId) {
        for (JsonObject s : user.healthCardShares) {
            if (s.get("id").getAsLong() == shareId) {
                return s;
            }
        }
        return null;
    }

    /** HealthCardShareResultEntity: the share went out (to WeChat, 0, or elsewhere), traced on its record. */
    private static JsonElement shareNotice(Gateway.Request r) throws Gateway.Refusal {
        JsonObject share;
        try {
            share = share(r.user, Long.parseLong(r.string("shareId")));
        } catch (NumberFormatException e) {
            share = null;
        }
        if (share == null) {
            throw new Gateway.Refusal("2", "未知的分享");
        }
        JsonArray traces = share.getAsJsonArray("traces");
        JsonObject operation = new JsonObject();
        operation.addProperty("operation", r.number("shareType", 0) == 0 ? "分享到微信" : "分享到QQ");
        JsonObject trace = new JsonObject();
        trace.addProperty("id", traces.size() + 1);
        trace.addProperty("opTime", now());
        trace.add("shareId", share.get("id"));
        trace.add("sharingOperation", operation);
        traces.add(trace);
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        return o;
    }

    /** A page of items by id: "DOWN" newer than sortValue (all from the newest when 0), "UP" older; newest first. */
    private static JsonArray page(List<JsonObject> items, String operate, long sortValue, String... leaveOut) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject item : sorted) {
            long id = item.get("id").getAsLong();
            boolean wanted = "UP".equals(operate) ? id < sortValue : sortValue == 0 || id > sortValue;
            if (wanted && list.size() < PAGE) {
                JsonObject o = item.deepCopy();
                for (String name : leaveOut) {
                    o.remove(name);
                }
                list.add(o);
            }
        }
        return list;
    }

    /** HealthCardRecordHistoryEntity: a page of the member's shares and their counts. */
    private static JsonElement shareRecords(Gateway.Request r) {
        List<JsonObject> shares = r.user.healthCardShares;
        long browsed = 0;
        for (JsonObject s : shares) {
            browsed += s.get("browseCount").getAsLong();
        }
        JsonObject o = new JsonObject();
        o.addProperty("lastShareTime", shares.isEmpty() ? "" : shares.get(shares.size() - 1).get("time").getAsString());
        o.addProperty("shareCount", shares.size());
        o.addProperty("browsedCount", browsed);
        o.add("records", page(shares, r.string("operate"), r.number("sortValue", 0), "traces", "time"));
        return o;
    }

    /** HealthCardShareDetailEntity: a page of one share's trace. */
    private static JsonElement shareTraces(Gateway.Request r) throws Gateway.Refusal {
        JsonObject share = share(r.user, r.number("shareId", -1));
        if (share == null) {
            throw new Gateway.Refusal("2", "未知的分享");
        }
        List<JsonObject> traces = new ArrayList<>();
        share.getAsJsonArray("traces").forEach(t -> traces.add(t.getAsJsonObject()));
        JsonObject o = new JsonObject();
        o.add("browseCount", share.get("browseCount"));
        o.add("shareHistoryList", page(traces, r.string("operate"), r.number("sortValue", 0)));
        return o;
    }

    /**
     * GET <base>/course/<zip>.zip of a course of cards.json or of the solar-term courses (healthlife.json), from a
     * "Range: bytes=N-" offset when one is asked (206).
     */
    static void courseZip(HttpExchange exchange, Store store) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().replaceFirst(".*/", "").replaceFirst("\\.zip$", "");
            byte[] zip = null;
            JsonArray courses = new JsonArray();
            courses.addAll(DATA.getAsJsonArray("courses"));
            courses.addAll(store.healthLife.getAsJsonArray("courses"));
            for (JsonElement e : courses) {
                if (e.getAsJsonObject().get("zip").getAsString().equals(name)) {
                    zip = zip(name, e.getAsJsonObject().getAsJsonObject("exercise"));
                }
            }
            if (zip == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null && range.matches("bytes=\\d+-")) {
                from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), zip.length);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(range == null ? 200 : 206, zip.length - from == 0 ? -1 : zip.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip, from, zip.length - from);
            }
        } finally {
            exchange.close();
        }
    }

    /** The course's folder: course.txt (GB2312), and a placeholder sound and picture for each name it gives. */
    private static byte[] zip(String folder, JsonObject exercise) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(folder + "/course.txt"));
            zip.write(exercise.toString().getBytes(Charset.forName("GB2312")));
            List<String> pictures = new ArrayList<>();
            pictures.add(exercise.get("courseImageName").getAsString());
            for (JsonElement item : exercise.getAsJsonArray("course")) {
                for (JsonElement content : item.getAsJsonObject().getAsJsonArray("content")) {
                    JsonObject c = content.getAsJsonObject();
                    zip.putNextEntry(new ZipEntry(folder + "/" + c.get("radioName").getAsString()));
                    zip.write(silence());
                    pictures.add(c.get("contentImageName").getAsString());
                }
            }
            for (String picture : pictures) {
                zip.putNextEntry(new ZipEntry(folder + "/" + picture));
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 64; i++) {
                    image.setRGB(i % 8, i / 8, 0x4CAF50);
                }
                ImageIO.write(image, "png", zip);
            }
        }
        return bytes.toByteArray();
    }

    /** A WAV file of a second's silence, 8 kHz 8-bit mono: the placeholder for a part's audio. */
    private static byte[] silence() {
        int samples = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(samples);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }
}
