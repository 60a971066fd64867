// Part of the stand-in for the SDK's gateways (see StubServer): what the main screen loads when it opens
// (SyncConfigService, HuofarConfigCache, SyncTaskService, AwardService, MarqueeHelper, MainPagePresenter,
// RefreshStepCountService, LocationReporter, MyPhysiqueManager, SyncLoginDataService), computed from the data
// files config.json, articles.json, answers.json and home.json and from what the member has sent.
package com.dalmetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HomeCalls {

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private HomeCalls() {
    }

    static void register(Gateway g) {
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.config", HomeCalls::config);
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.article.today", HomeCalls::todayArticles);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.dynamicanswers", r -> latestAnswers(r.store, 3));
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.dynamic.predict.recommand", HomeCalls::predict);
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.hottopicranking", HomeCalls::hotTopics);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.advertising.query", HomeCalls::advertising);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.uploaduserstep", HomeCalls::uploadSteps);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.location", r -> {
            r.user.locations.add(r.params);
            return new JsonPrimitive(true);
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.life.habitus", HomeCalls::habitus);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.expranswer.history.sync", HomeCalls::syncListenHistory);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.expranswer.history.query", HomeCalls::listenHistory);
        g.add(Gateway.ACTIVITY, "com.lejane.act.handler.activity.config", r -> r.store.home.get("activityConfig"));
        g.add(Gateway.ACTIVITY, "com.lejane.act.handler.user.health.coin.msg.query", r -> r.store.home.get("marquee"));
        g.add(Gateway.ACTIVITY, "com.lejane.act.handler.user.health.coin.award.query", HomeCalls::awards);
    }

    /** ConfigEntity of the requested type: all of it when the client's versionNum is older, else type and version only. */
    private static JsonElement config(Gateway.Request r) throws Gateway.Refusal {
        long type = r.number("type", -1);
        JsonObject data = r.store.config.getAsJsonObject(String.valueOf(type));
        if (data == null) {
            throw new Gateway.Refusal("2", "未知的配置类型 " + type);
        }
        int version = data.get("versionNum").getAsInt();
        JsonObject o = r.number("versionNum", 0) < version ? data.deepCopy() : new JsonObject();
        o.addProperty("type", type);
        o.addProperty("versionNum", version);
        return o;
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    /** The articles of the latest publishing day up to now. */
    private static JsonElement todayArticles(Gateway.Request r) {
        LocalDate latest = null;
        long now = System.currentTimeMillis();
        for (JsonElement e : r.store.articles) {
            long published = e.getAsJsonObject().get("publishDate").getAsLong();
            if (published <= now && (latest == null || day(published).isAfter(latest))) {
                latest = day(published);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : r.store.articles) {
            if (latest != null && day(e.getAsJsonObject().get("publishDate").getAsLong()).equals(latest)) {
                list.add(e);
            }
        }
        return list;
    }

    /** The newest expert answers (highest answerId first). */
    private static JsonArray latestAnswers(Store store, int count) {
        List<JsonElement> sorted = new ArrayList<>();
        store.answers.forEach(sorted::add);
        sorted.sort((a, b) -> Long.compare(b.getAsJsonObject().get("answerId").getAsLong(),
                a.getAsJsonObject().get("answerId").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = 0; i < sorted.size() && i < count; i++) {
            list.add(sorted.get(i));
        }
        return list;
    }

    /** PredictRecommandEntity: articles and answers on the member's archive tags; without a match the most liked and newest. */
    private static JsonElement predict(Gateway.Request r) {
        Set<Long> tags = new HashSet<>();
        for (JsonElement t : r.user.tags) {
            tags.add(t.getAsJsonObject().get("tagId").getAsLong());
        }
        JsonArray infos = onTags(r.store.articles, tags);
        if (infos.size() == 0) {
            List<JsonElement> sorted = new ArrayList<>();
            r.store.articles.forEach(sorted::add);
            sorted.sort((a, b) -> Long.compare(b.getAsJsonObject().get("likeNum").getAsLong(),
                    a.getAsJsonObject().get("likeNum").getAsLong()));
            for (int i = 0; i < sorted.size() && i < 3; i++) {
                infos.add(sorted.get(i));
            }
        }
        JsonArray videos = onTags(r.store.answers, tags);
        JsonObject o = new JsonObject();
        o.add("infoDataList", infos);
        o.add("videoDataList", videos.size() > 0 ? videos : latestAnswers(r.store, 2));
        return o;
    }

    private static JsonArray onTags(JsonArray items, Set<Long> tags) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            if (tags.contains(e.getAsJsonObject().get("tagId").getAsLong())) {
                list.add(e);
            }
        }
        return list;
    }

    /** The topics by heat, hottest first. */
    private static JsonElement hotTopics(Gateway.Request r) {
        List<JsonElement> sorted = new ArrayList<>();
        r.store.home.getAsJsonArray("hotTopics").forEach(sorted::add);
        sorted.sort((a, b) -> Long.compare(b.getAsJsonObject().get("heat").getAsLong(),
                a.getAsJsonObject().get("heat").getAsLong()));
        JsonArray list = new JsonArray();
        sorted.forEach(list::add);
        return list;
    }

    /** The first advertising the member may see (some are for activated members only); null when none. */
    private static JsonElement advertising(Gateway.Request r) {
        for (JsonElement e : r.store.home.getAsJsonArray("advertisings")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            if (!ad.remove("activatedOnly").getAsBoolean() || r.user.appActivateStatus == 1) {
                ad.addProperty("image", r.store.url(ad.get("image").getAsString()));
                return ad;
            }
        }
        return null;
    }

    /** Keeps each {uploadDate, step}; a later upload for the same date replaces the count. */
    private static JsonElement uploadSteps(Gateway.Request r) throws Gateway.Refusal {
        JsonElement steps = r.params.get("steps");
        if (steps == null || !steps.isJsonArray()) {
            throw new Gateway.Refusal("2", "缺少步数");
        }
        for (JsonElement e : steps.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            r.user.steps.put(item.get("uploadDate").getAsString(), item.get("step").getAsInt());
        }
        return new JsonPrimitive(true);
    }

    /** MyPhysiqueEntity that life.savehabitus kept; without one, flag 2 and no code (the client offers the test). */
    private static JsonElement habitus(Gateway.Request r) {
        if (r.user.habitus != null) {
            return r.user.habitus;
        }
        JsonObject o = new JsonObject();
        o.addProperty("flag", 2);
        return o;
    }

    /** Merges {answerId, listenTime} records, keeping the latest listen time of each answer. */
    private static JsonElement syncListenHistory(Gateway.Request r) {
        JsonElement list = r.params.get("dataList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                long answerId = e.getAsJsonObject().get("answerId").getAsLong();
                long time = e.getAsJsonObject().get("listenTime").getAsLong();
                Long known = r.user.listenHistory.get(answerId);
                r.user.listenHistory.put(answerId, known == null ? time : Math.max(known, time));
            }
        }
        return new JsonPrimitive(true);
    }

    /** SyncExpertListenEntity list, latest listen first, filled in from the answers data. */
    private static JsonElement listenHistory(Gateway.Request r) {
        List<Map.Entry<Long, Long>> entries = new ArrayList<>(r.user.listenHistory.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> entry : entries) {
            JsonObject answer = r.store.answer(entry.getKey());
            if (answer == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("answerId", entry.getKey());
            o.addProperty("listenTime", entry.getValue());
            o.add("title", answer.get("title"));
            o.add("litimg", answer.get("litimg"));
            o.add("videoUrl", answer.get("videoUrl"));
            o.add("doctorName", answer.get("doctorName"));
            o.add("headImgUrl", answer.get("headUrl"));
            o.add("doctorDesc", answer.get("doctorDesc"));
            o.addProperty("tagId", answer.get("tagId").getAsLong());
            o.addProperty("doctorId", answer.get("doctorId").getAsLong());
            o.add("radioUrl", answer.get("radioUrl"));
            list.add(o);
        }
        return list;
    }

    /** AwardEntity: goods granted after the client's timeMillis, and the time to ask from next. */
    private static JsonElement awards(Gateway.Request r) {
        long since = r.number("timeMillis", 0);
        JsonArray goods = new JsonArray();
        for (JsonObject award : r.user.awards) {
            if (award.get("timeMillis").getAsLong() > since) {
                JsonObject g = award.deepCopy();
                g.remove("timeMillis");
                g.addProperty("goodsImg", r.store.url(g.get("goodsImg").getAsString()));
                goods.add(g);
            }
        }
        JsonObject o = new JsonObject();
        o.add("healthCoinDataList", new JsonArray());
        o.add("healthGoodsDataList", goods);
        o.addProperty("timeMillis", System.currentTimeMillis());
        return o;
    }
}
