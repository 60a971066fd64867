// Part of the stand-in for the SDK's gateways (see StubServer): the health-life operations (PhysiquePresenter,
// PhysiqueTestPresenter, the today's-catering presenters, NutritionDetailPresenter, MethodSummaryPresenter,
// MethodResultPresenter, PhoneDoctorPresenter, SolarTermDataPresenter), computed from healthlife.json, the life
// config's constitutions in config.json and what the member has saved: the physique result, the catering settings,
// the phone-doctor service (12401 already open, 10415 ID number refused).
package com.dalmetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HealthLifeCalls {

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /** Constitutions that a questionnaire scores against the balanced one (A). */
    private static final String BIASED = "BCDEFGHI";

    private HealthLifeCalls() {
    }

    static void register(Gateway g) {
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.life.savehabitus", HealthLifeCalls::saveHabitus);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.nutrition.query", HealthLifeCalls::todayNutrition);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.nutrition.base.query", HealthLifeCalls::base);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.nutrition.base.update", HealthLifeCalls::updateBase);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.nutrition.habitus.query", r -> {
            JsonObject o = new JsonObject();
            o.add("userHabitusList", Protocol.GSON.toJsonTree(r.user.nutritionHabitus));
            return o;
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.nutrition.habitus.update", HealthLifeCalls::updateHabitus);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.nutrition.tag.query", r -> {
            JsonObject o = new JsonObject();
            o.add("tagList", r.store.healthLife.get("nutritionTags"));
            o.add("userTagList", Protocol.GSON.toJsonTree(r.user.nutritionTags));
            return o;
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.nutrition.tag.update", HealthLifeCalls::updateTags);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.food.detail.query", HealthLifeCalls::foodDetail);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.cookbook.detail.query", HealthLifeCalls::cookbookDetail);
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.symptom.sub.category.method.query", HealthLifeCalls::methods);
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.symptom.method.info.query", HealthLifeCalls::methodInfo);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.vipservice.open", HealthLifeCalls::openVipService);
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.jieqi.health", r -> solarTerm(r.store, LocalDate.now(ZONE)));
    }

    /** The life config's constitutions: code to name. */
    private static Map<String, String> habitusNames(Store store) {
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonElement e : store.config.getAsJsonObject("2").getAsJsonObject("lifeConfig").getAsJsonArray("habitus")) {
            names.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /**
     * Keeps the physique result (MyPhysiqueEntity) that life.habitus answers. One {habitus, score} is a
     * constitution the member chose; several are a questionnaire's sums per constitution, turned into 0-100 by
     * the number of questions each has. The constitution is the highest biased one from 40, else the balanced
     * one (A) from 60, else the highest biased one; tendencies are the other biased ones from 30.
     */
    private static JsonElement saveHabitus(Gateway.Request r) throws Gateway.Refusal {
        JsonElement sent = r.params.get("habitus");
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
            throw new Gateway.Refusal("2", "缺少体质");
        }
        Map<String, String> names = habitusNames(r.store);
        JsonObject data = r.store.healthLife.getAsJsonObject("habitus");
        boolean chosen = sent.getAsJsonArray().size() == 1;
        Map<String, Integer> scores = new LinkedHashMap<>();
        for (JsonElement e : sent.getAsJsonArray()) {
            String code = e.getAsJsonObject().get("habitus").getAsString().toUpperCase();
            if (!names.containsKey(code) || !data.has(code)) {
                throw new Gateway.Refusal("2", "未知的体质 " + code);
            }
            int score = e.getAsJsonObject().get("score").getAsInt();
            if (!chosen) {
                int n = data.getAsJsonObject(code).get("questions").getAsInt();
                score = Math.max(0, Math.min(100, Math.round((score - n) * 100f / (4 * n))));
            }
            scores.put(code, score);
        }
        String top = null;
        for (Map.Entry<String, Integer> s : scores.entrySet()) {
            if (BIASED.contains(s.getKey()) && (top == null || s.getValue() > scores.get(top))) {
                top = s.getKey();
            }
        }
        String code;
        if (chosen) {
            code = scores.keySet().iterator().next();
        } else if (top != null && scores.get(top) >= 40) {
            code = top;
        } else if (scores.getOrDefault("A", 0) >= 60 || top == null) {
            code = "A";
        } else {
            code = top;
        }
        JsonArray tend = new JsonArray();
        JsonArray scoreList = new JsonArray();
        for (Map.Entry<String, Integer> s : scores.entrySet()) {
            JsonObject score = new JsonObject();
            score.addProperty("name", names.get(s.getKey()));
            score.addProperty("code", s.getKey());
            score.addProperty("score", s.getValue());
            scoreList.add(score);
            if (!chosen && !s.getKey().equals(code) && BIASED.contains(s.getKey()) && s.getValue() >= 30) {
                JsonObject t = new JsonObject();
                t.addProperty("name", names.get(s.getKey()));
                t.addProperty("code", s.getKey());
                tend.add(t);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("name", names.get(code));
        result.addProperty("flag", 1);
        result.add("tendHabitus", tend);
        result.add("habitusScore", scoreList);
        result.addProperty("lastCheckTime", System.currentTimeMillis());
        result.add("content", data.getAsJsonObject(code).get("content"));
        r.user.habitus = result;
        return new JsonPrimitive(true);
    }

    /** TodayCateringInfoEntity: what the member saved, else birthday and sex from the archive. */
    private static JsonObject base(Gateway.Request r) {
        if (r.user.nutritionBase != null) {
            return r.user.nutritionBase;
        }
        JsonObject o = new JsonObject();
        o.add("birthday", Store.notEmpty(r.user.birthday) ? new JsonPrimitive(r.user.birthday) : null);
        o.add("sex", Store.notEmpty(r.user.sex) ? new JsonPrimitive(r.user.sex) : null);
        o.add("height", null);
        o.add("weight", null);
        return o;
    }

    /** Merges the fields sent into the base info; status 1 when a value changed. */
    private static JsonElement updateBase(Gateway.Request r) throws Gateway.Refusal {
        JsonObject next = base(r).deepCopy();
        if (r.params.has("birthday")) {
            if (!r.string("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                throw new Gateway.Refusal("2", "生日格式不正确");
            }
            next.addProperty("birthday", r.string("birthday"));
        }
        if (r.params.has("sex")) {
            if (!r.string("sex").matches("[MF]")) {
                throw new Gateway.Refusal("2", "性别不正确");
            }
            next.addProperty("sex", r.string("sex"));
        }
        range(r, next, "height", 100, 230, "身高");
        range(r, next, "weight", 30, 150, "体重");
        boolean changed = !next.equals(base(r));
        r.user.nutritionBase = next;
        return updated(changed);
    }

    private static void range(Gateway.Request r, JsonObject next, String name, double min, double max, String label)
            throws Gateway.Refusal {
        if (r.params.has(name)) {
            double value = r.params.get(name).getAsDouble();
            if (value < min || value > max) {
                throw new Gateway.Refusal("2", label + "超出范围");
            }
            next.addProperty(name, value);
        }
    }

    private static JsonObject updated(boolean changed) {
        JsonObject o = new JsonObject();
        o.addProperty("status", changed ? 1 : 0);
        return o;
    }

    private static JsonElement updateHabitus(Gateway.Request r) throws Gateway.Refusal {
        Map<String, String> names = habitusNames(r.store);
        List<String> codes = new ArrayList<>();
        JsonElement sent = r.params.get("userHabitusList");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                if (!names.containsKey(e.getAsString())) {
                    throw new Gateway.Refusal("2", "未知的体质 " + e.getAsString());
                }
                codes.add(e.getAsString());
            }
        }
        boolean changed = !codes.equals(r.user.nutritionHabitus);
        r.user.nutritionHabitus = codes;
        return updated(changed);
    }

    private static JsonElement updateTags(Gateway.Request r) throws Gateway.Refusal {
        Set<Long> known = new HashSet<>();
        for (JsonElement t : r.store.healthLife.getAsJsonArray("nutritionTags")) {
            known.add(t.getAsJsonObject().get("id").getAsLong());
        }
        List<Long> ids = new ArrayList<>();
        JsonElement sent = r.params.get("userTagList");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                if (!known.contains(e.getAsLong())) {
                    throw new Gateway.Refusal("2", "未知的标签 " + e.getAsLong());
                }
                ids.add(e.getAsLong());
            }
        }
        boolean changed = !ids.equals(r.user.nutritionTags);
        r.user.nutritionTags = ids;
        return updated(changed);
    }

    /**
     * TodayCateringResponseEntity: the foods that none of the member's tags rule out, those for the chosen
     * constitutions (else the physique's) first, then by stars. The lucky food is the day's pick among the first
     * group; the rest are recommended. Each status is 1 once that setting was saved (base: all four values).
     */
    private static JsonElement todayNutrition(Gateway.Request r) {
        Store.User u = r.user;
        List<String> target = new ArrayList<>();
        if (u.nutritionHabitus != null && !u.nutritionHabitus.isEmpty()) {
            target.addAll(u.nutritionHabitus);
        } else if (u.habitus != null && u.habitus.has("code")) {
            target.add(u.habitus.get("code").getAsString());
        }
        List<JsonObject> matching = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        for (JsonElement e : r.store.healthLife.getAsJsonArray("foods")) {
            JsonObject food = e.getAsJsonObject();
            boolean ruledOut = false;
            for (JsonElement tag : food.getAsJsonArray("avoidTags")) {
                ruledOut |= u.nutritionTags != null && u.nutritionTags.contains(tag.getAsLong());
            }
            if (!ruledOut) {
                (suits(food, target).isEmpty() ? others : matching).add(food);
            }
        }
        Comparator<JsonObject> byStars = (a, b) -> b.get("star").getAsInt() - a.get("star").getAsInt();
        matching.sort(byStars);
        others.sort(byStars);
        List<JsonObject> first = matching.isEmpty() ? others : matching;
        JsonObject lucky = first.isEmpty() ? null : first.get(LocalDate.now(ZONE).getDayOfYear() % first.size());
        JsonArray recommended = new JsonArray();
        for (List<JsonObject> group : List.of(matching, others)) {
            for (JsonObject food : group) {
                if (food != lucky) {
                    recommended.add(food(r.store, food, target));
                }
            }
        }
        JsonObject base = base(r);
        boolean baseDone = true;
        for (String key : new String[]{"birthday", "sex", "height", "weight"}) {
            baseDone &= base.has(key) && !base.get(key).isJsonNull();
        }
        JsonObject o = new JsonObject();
        o.addProperty("baseInfoStatus", baseDone ? 1 : 0);
        o.addProperty("habitusInfoStatus", u.nutritionHabitus != null ? 1 : 0);
        o.addProperty("customInfoStatus", u.nutritionTags != null ? 1 : 0);
        o.add("luckyFood", lucky == null ? null : food(r.store, lucky, target));
        o.add("recommendFoodList", recommended);
        return o;
    }

    /** The target constitutions that a food suits. */
    private static List<String> suits(JsonObject food, List<String> target) {
        List<String> codes = new ArrayList<>();
        for (JsonElement c : food.getAsJsonArray("habitus")) {
            if (target.contains(c.getAsString())) {
                codes.add(c.getAsString());
            }
        }
        return codes;
    }

    /** FoodEntity of a food, with what makes it suit the given constitutions. */
    private static JsonObject food(Store store, JsonObject food, List<String> target) {
        StringBuilder desc = new StringBuilder();
        Map<String, String> names = habitusNames(store);
        for (String code : suits(food, target)) {
            desc.append(desc.length() == 0 ? "适合" : "、").append(names.get(code));
        }
        JsonObject o = new JsonObject();
        o.add("id", food.get("id"));
        o.add("name", food.get("name"));
        o.add("img", food.get("img"));
        o.addProperty("habitusDesc", desc.toString());
        o.add("content", food.get("content"));
        o.add("star", food.get("star"));
        o.add("tagNameList", food.get("tagNameList"));
        return o;
    }

    private static JsonObject find(Store store, String list, String key, long id) throws Gateway.Refusal {
        for (JsonElement e : store.healthLife.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Gateway.Refusal("2", "没有找到 " + id);
    }

    private static JsonObject part(int type, String title, String content, JsonArray cookbooks, JsonArray foods) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.add("cookbookList", cookbooks);
        o.add("foodList", foods);
        return o;
    }

    private static JsonObject detail(JsonObject item, JsonArray parts) {
        JsonObject o = new JsonObject();
        o.add("id", item.get("id"));
        o.add("name", item.get("name"));
        o.add("img", item.get("img"));
        o.add("partInfoList", parts);
        return o;
    }

    private static JsonObject menu(JsonObject cookbook) {
        JsonObject m = new JsonObject();
        m.add("id", cookbook.get("id"));
        m.add("name", cookbook.get("name"));
        m.add("img", cookbook.get("img"));
        return m;
    }

    /** NutritionDetailEntity of a food: what it does, its cookbooks and the foods for the same constitutions. */
    private static JsonElement foodDetail(Gateway.Request r) throws Gateway.Refusal {
        JsonObject food = find(r.store, "foods", "id", r.number("id", -1));
        JsonArray parts = new JsonArray();
        parts.add(part(1, "食材功效", food.get("content").getAsString(), null, null));
        JsonArray menus = new JsonArray();
        for (JsonElement id : food.getAsJsonArray("cookbooks")) {
            menus.add(menu(find(r.store, "cookbooks", "id", id.getAsLong())));
        }
        if (menus.size() > 0) {
            parts.add(part(2, "推荐菜谱", null, menus, null));
        }
        List<String> own = new ArrayList<>();
        food.getAsJsonArray("habitus").forEach(c -> own.add(c.getAsString()));
        JsonArray related = new JsonArray();
        for (JsonElement e : r.store.healthLife.getAsJsonArray("foods")) {
            if (e != food && !suits(e.getAsJsonObject(), own).isEmpty()) {
                related.add(food(r.store, e.getAsJsonObject(), own));
            }
        }
        if (related.size() > 0) {
            parts.add(part(3, "同类食材", null, null, related));
        }
        return detail(food, parts);
    }

    /** NutritionDetailEntity of a cookbook: how it is made and its foods. */
    private static JsonElement cookbookDetail(Gateway.Request r) throws Gateway.Refusal {
        JsonObject cookbook = find(r.store, "cookbooks", "id", r.number("id", -1));
        JsonArray foods = new JsonArray();
        for (JsonElement id : cookbook.getAsJsonArray("foods")) {
            foods.add(food(r.store, find(r.store, "foods", "id", id.getAsLong()), List.of()));
        }
        JsonArray parts = new JsonArray();
        parts.add(part(1, "做法", cookbook.get("content").getAsString(), null, null));
        parts.add(part(2, "主要食材", null, null, foods));
        return detail(cookbook, parts);
    }

    /** MethodSummaryList of a symptom sub-category: its methods grouped by type, in the data's order. */
    private static JsonElement methods(Gateway.Request r) {
        long id = r.number("subCategoryId", -1);
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement e : r.store.healthLife.getAsJsonArray("methods")) {
            JsonObject method = e.getAsJsonObject();
            boolean listed = false;
            for (JsonElement sub : method.getAsJsonArray("subCategories")) {
                listed |= sub.getAsLong() == id;
            }
            if (listed) {
                JsonObject info = new JsonObject();
                info.add("methodId", method.get("methodId"));
                info.add("name", method.get("name"));
                info.add("effect", method.get("effect"));
                info.add("relation", method.get("relation"));
                groups.computeIfAbsent(method.get("methodType").getAsString(), k -> new JsonArray()).add(info);
            }
        }
        JsonArray list = new JsonArray();
        groups.forEach((type, infos) -> {
            JsonObject summary = new JsonObject();
            summary.addProperty("methodType", type);
            summary.add("methodInfoList", infos);
            list.add(summary);
        });
        JsonObject o = new JsonObject();
        o.add("methodSummaryList", list);
        return o;
    }

    /** MethodResultEntity: the method's effect with its goods, then its chunks with numbered steps. */
    private static JsonElement methodInfo(Gateway.Request r) throws Gateway.Refusal {
        JsonObject method = find(r.store, "methods", "methodId", r.number("methodId", -1));
        JsonArray chunks = new JsonArray();
        JsonObject effect = new JsonObject();
        effect.addProperty("title", "功效");
        effect.add("content", method.get("effect"));
        effect.add("stepList", new JsonArray());
        effect.add("relation", method.get("relation"));
        chunks.add(effect);
        for (JsonElement e : method.getAsJsonArray("chunks")) {
            JsonObject chunk = e.getAsJsonObject().deepCopy();
            JsonArray steps = new JsonArray();
            for (JsonElement s : chunk.remove("steps").getAsJsonArray()) {
                JsonObject step = new JsonObject();
                step.add("stepContent", s);
                step.addProperty("stepIcon", "");
                steps.add(step);
            }
            chunk.add("stepList", steps);
            chunks.add(chunk);
        }
        JsonObject o = new JsonObject();
        o.add("methodId", method.get("methodId"));
        o.add("title", method.get("name"));
        o.add("icon", method.get("icon"));
        o.add("chunkList", chunks);
        return o;
    }

    /**
     * Applies for the member's service of the type sent with a name and a mainland ID number (18 characters,
     * GB 11643 check digit): the service goes under audit (status 1) and keeps the name and number.
     */
    private static JsonElement openVipService(Gateway.Request r) throws Gateway.Refusal {
        long type = r.number("type", -1);
        JsonObject service = null;
        for (JsonElement e : r.user.vipServices) {
            if (e.getAsJsonObject().get("type").getAsLong() == type) {
                service = e.getAsJsonObject();
            }
        }
        if (service == null) {
            throw new Gateway.Refusal("2", "您没有这项服务");
        }
        if (service.get("status").getAsInt() == 2) {
            throw new Gateway.Refusal("12401", "服务已开通");
        }
        String name = r.string("name");
        if (!name.matches("[a-zA-Z\\u4e00-\\u9fa5·]{2,15}")) {
            throw new Gateway.Refusal("2", "姓名不正确");
        }
        String idCard = r.string("idCard").toUpperCase();
        if (!validIdCard(idCard)) {
            throw new Gateway.Refusal("10415", "身份证号码不正确");
        }
        r.user.idCard = idCard;
        service.addProperty("status", 1);
        service.getAsJsonObject("data").addProperty("phone", r.user.phone);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        return o;
    }

    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /**
     * SolartermResultEntity of the solar term that the day falls in: its season's sport and nursing advice (the
     * term's name put in), courses (their zips served as CardCalls.courseZip serves them) and doctors.
     */
    private static JsonElement solarTerm(Store store, LocalDate day) {
        JsonObject term = null;
        JsonArray terms = store.healthLife.getAsJsonArray("solarTerms");
        for (JsonElement e : terms) {
            JsonObject t = e.getAsJsonObject();
            if (!LocalDate.of(day.getYear(), t.get("month").getAsInt(), t.get("day").getAsInt()).isAfter(day)) {
                term = t;
            }
        }
        if (term == null) {
            term = terms.get(terms.size() - 1).getAsJsonObject();
        }
        String name = term.get("name").getAsString();
        JsonObject season = store.healthLife.getAsJsonObject("seasons").getAsJsonObject(term.get("season").getAsString());
        JsonObject sport = new JsonObject();
        sport.add("contents", named(season.getAsJsonArray("sport"), name));
        JsonArray courses = new JsonArray();
        for (JsonElement e : pick(store, "courses", "courseId", season.getAsJsonArray("courses"))) {
            courses.add(CardCalls.course(e, store));
        }
        sport.add("courses", courses);
        JsonObject nurse = new JsonObject();
        nurse.add("contents", named(season.getAsJsonArray("nurse"), name));
        nurse.add("doctors", pick(store, "doctors", "doctorId", season.getAsJsonArray("doctors")));
        JsonObject o = new JsonObject();
        o.addProperty("image", "");
        o.addProperty("jieQi", name);
        o.add("sport", sport);
        o.add("nurse", nurse);
        return o;
    }

    private static JsonArray named(JsonArray contents, String term) {
        JsonArray list = new JsonArray();
        for (JsonElement e : contents) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("title", c.get("title").getAsString().replace("${term}", term));
            list.add(c);
        }
        return list;
    }

    private static JsonArray pick(Store store, String list, String key, JsonArray ids) {
        JsonArray picked = new JsonArray();
        for (JsonElement id : ids) {
            for (JsonElement e : store.healthLife.getAsJsonArray(list)) {
                if (e.getAsJsonObject().get(key).getAsLong() == id.getAsLong()) {
                    picked.add(e);
                }
            }
        }
        return picked;
    }
}
