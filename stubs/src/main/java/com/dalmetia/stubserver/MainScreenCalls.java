// Part of the stand-in for the SDK's gateways (see StubServer): what the main screen's overlays and feeds ask
// (DialogOutputFilter's self-test measure words and disease search, SyncTaskService's weather, BehaviorAwardHelper's
// behaviour trigger, FeedsManager's heart-rate recommendation), computed from mainscreen.json, the articles and
// expert answers, and what the member has done.
package com.dalmetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.Set;

final class MainScreenCalls {

    private MainScreenCalls() {
    }

    static void register(Gateway g) {
        JsonObject data = Store.load("mainscreen.json");
        // "uid day behaviorType" of the behaviours already awarded
        Set<String> awarded = new HashSet<>();
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.behavior.trigger", r -> {
            long type = r.number("behaviorType", 0);
            if (type < 1 || type > 3) {
                throw new Gateway.Refusal("2", "未知的行为类型 " + type);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", awarded.add(r.user.uid + " " + LocalDate.now(ZoneId.of("Asia/Shanghai")) + " " + type) ? 1 : 0);
            return o;
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.weather", r -> weather(r, data.getAsJsonArray("weather")));
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.measure.word.query", r -> {
            JsonElement words = data.getAsJsonObject("measureWords").get(r.string("type"));
            if (words == null) {
                throw new Gateway.Refusal("2", "未知的自测类型 " + r.string("type"));
            }
            JsonObject o = new JsonObject();
            o.add("wordList", words);
            return o;
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.ask.search", r -> askSearch(r, data.getAsJsonObject("askQuestions")));
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.dynamic.heart.rate.recommand", r -> {
            double heartRate = r.params.get("heartRateValue").getAsDouble();
            for (JsonElement e : data.getAsJsonArray("heartRateAdvice")) {
                if (heartRate < e.getAsJsonObject().get("below").getAsDouble()) {
                    JsonObject o = new JsonObject();
                    o.add("infoEntity", r.store.article(e.getAsJsonObject().get("infoId").getAsLong()));
                    return o;
                }
            }
            throw new Gateway.Refusal("2", "心率数值无效");
        });
    }

    /** WeatherEntity of the city the client names (by cityCode, else by its name): observed now, forecast from today. */
    private static JsonElement weather(Gateway.Request r, JsonArray cities) throws Gateway.Refusal {
        for (JsonElement e : cities) {
            JsonObject city = e.getAsJsonObject();
            if (city.get("cityCode").getAsString().equals(r.string("cityCode"))
                    || Store.notEmpty(r.string("location")) && r.string("location").startsWith(city.get("city").getAsString())) {
                JsonObject observe = new JsonObject();
                observe.add("windDirection", city.get("windDirection"));
                observe.add("windPower", city.get("windPower"));
                observe.addProperty("updateDate", String.valueOf(System.currentTimeMillis()));
                JsonObject o = new JsonObject();
                o.add("observeData", observe);
                o.add("forecastDataList", city.get("forecast"));
                return o;
            }
        }
        throw new Gateway.Refusal("2", "暂无该地区的天气");
    }

    /** AskSearchEntity: the questions, articles and expert answers on the diseases in wordList. */
    private static JsonElement askSearch(Gateway.Request r, JsonObject questions) {
        JsonArray askList = new JsonArray();
        JsonArray infoList = new JsonArray();
        JsonArray answerList = new JsonArray();
        for (JsonElement word : r.params.getAsJsonArray("wordList")) {
            String key = word.getAsString();
            if (questions.has(key)) {
                askList.addAll(questions.getAsJsonArray(key));
            }
            for (JsonElement e : r.store.articles) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("title").getAsString().contains(key) || a.get("tagName").getAsString().contains(key)) {
                    JsonObject o = new JsonObject();
                    o.add("title", a.get("title"));
                    o.add("infoId", a.get("infoId"));
                    o.add("likeNum", a.get("likeNum"));
                    o.add("locationUrl", a.get("locationUrl"));
                    o.add("litimg", a.get("imageUrl"));
                    o.add("tagId", a.get("tagId"));
                    infoList.add(o);
                }
            }
            for (JsonElement e : r.store.answers) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("title").getAsString().contains(key)) {
                    long answerId = a.get("answerId").getAsLong();
                    JsonObject o = new JsonObject();
                    o.add("title", a.get("title"));
                    o.addProperty("answerId", answerId);
                    o.addProperty("doctorId", a.get("doctorId").getAsLong());
                    o.addProperty("listenNum", r.store.users.values().stream()
                            .filter(u -> u.listenHistory.containsKey(answerId)).count());
                    o.add("videoUrl", a.get("videoUrl"));
                    o.add("headerImgUrl", a.get("headUrl"));
                    o.add("doctorName", a.get("doctorName"));
                    o.add("desc", a.get("doctorDesc"));
                    o.add("litimg", a.get("litimg"));
                    o.add("tagId", a.get("tagId"));
                    answerList.add(o);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("askList", askList);
        o.add("infoList", infoList);
        o.add("expertAnswerList", answerList);
        return o;
    }
}
