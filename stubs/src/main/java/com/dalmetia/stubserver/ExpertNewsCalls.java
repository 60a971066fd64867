// Part of the stand-in for the SDK's gateways (see StubServer): the health screens' experts, news and search
// (MyExpertListActivity, ExpertDetailActivity, VideoHistoryActivity, DetailPlayerActivity, HealthMsgCategoryActivity,
// HealthMsgItemActivity, HealthCollectActivity, CommonSearchActivity), computed from the data files answers.json,
// articles.json, experts.json and config.json (the channels' tags and the tags' names) and from what the members
// have done: listens counted, a video liked, an article voted on, viewed, shared or kept as a favourite, a listen
// history entry deleted. Lists are newest first (highest id); "DOWN" pages ask for newer items than sortValue,
// "UP" for older ones.
package com.dalmetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ExpertNewsCalls {

    /** Answers a page when the client names no page size. */
    private static final int PAGE = 10;

    private ExpertNewsCalls() {
    }

    static void register(Gateway g) {
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.exprlistdoctors", ExpertNewsCalls::experts);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.exprinfodoctors", ExpertNewsCalls::doctorsOfTag);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.exprinfoanswers", ExpertNewsCalls::answersOfTag);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.expranswerlisten", ExpertNewsCalls::listen);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.expranswer.history.del", ExpertNewsCalls::deleteHistory);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.video.like.query", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("likeStatus", r.user.likedVideos.contains(answer(r, "videoAnswerId").get("answerId").getAsLong()) ? 1 : 0);
            return o;
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.video.like.click", r -> {
            long answerId = answer(r, "videoAnswerId").get("answerId").getAsLong();
            if (r.number("likeStatus", 1) == 1) {
                r.user.likedVideos.add(answerId);
            } else {
                r.user.likedVideos.remove(answerId);
            }
            return new JsonPrimitive(true);
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.answer.id.exprinfoanswers", ExpertNewsCalls::relatedAnswers);
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.article.list", ExpertNewsCalls::channelArticles);
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.infolist", r -> {
            Set<Long> tags = new HashSet<>();
            tags.add(r.number("tagId", -1));
            return articlesOnTags(r, tags);
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.infolikedegree", ExpertNewsCalls::likeDegree);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.isvote", r -> {
            long infoId = article(r).get("infoId").getAsLong();
            JsonObject o = new JsonObject();
            o.addProperty("type", r.user.infoVotes.getOrDefault(infoId, ""));
            o.addProperty("favoriteStatus", r.user.favorites.containsKey(infoId) ? 1 : 0);
            return o;
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.infovote", ExpertNewsCalls::vote);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.info.favorite.sync", r -> {
            long infoId = article(r).get("infoId").getAsLong();
            if (r.number("favoriteStatus", 0) == 1) {
                r.user.favorites.putIfAbsent(infoId, System.currentTimeMillis());
            } else {
                r.user.favorites.remove(infoId);
            }
            return new JsonPrimitive(true);
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.infoviews", r -> count(r.store.infoViews, article(r)));
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.share.article", r -> count(r.store.infoShares, article(r)));
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.info.favorite.query", ExpertNewsCalls::favorites);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.info.favorite.del", r -> {
            if (r.params.has("delAll") && r.params.get("delAll").getAsBoolean()) {
                r.user.favorites.clear();
            } else {
                ids(r, "infoIdList").forEach(r.user.favorites::remove);
            }
            return new JsonPrimitive(true);
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.info.search", ExpertNewsCalls::searchArticles);
        g.add(Gateway.BUSINESS, "com.lejane.handler.common.expranswer.search", ExpertNewsCalls::searchAnswers);
    }

    // ---- experts

    /** ExpertEntity of each doctor: the picture, the doctor's tag and the listens of all the doctor's answers. */
    private static JsonElement experts(Gateway.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : r.store.doctors) {
            JsonObject doctor = e.getAsJsonObject();
            long listens = 0;
            for (JsonElement a : r.store.answers) {
                if (a.getAsJsonObject().get("doctorId").getAsLong() == doctor.get("doctorId").getAsLong()) {
                    listens += listens(r.store, a.getAsJsonObject());
                }
            }
            JsonObject o = new JsonObject();
            o.add("doctorId", doctor.get("doctorId"));
            o.add("tagId", doctor.get("tagId"));
            o.addProperty("listenTimes", listens);
            o.add("url", doctor.get("picture"));
            list.add(o);
        }
        return list;
    }

    /** ExpertDescEntity of the doctors who answer on the tag (all doctors without a tag). */
    private static JsonElement doctorsOfTag(Gateway.Request r) {
        long tagId = r.number("tagId", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : r.store.doctors) {
            JsonObject doctor = e.getAsJsonObject();
            long doctorId = doctor.get("doctorId").getAsLong();
            boolean onTag = tagId <= 0 || doctor.get("tagId").getAsLong() == tagId;
            for (JsonElement a : r.store.answers) {
                JsonObject answer = a.getAsJsonObject();
                onTag |= answer.get("doctorId").getAsLong() == doctorId && answer.get("tagId").getAsLong() == tagId;
            }
            if (onTag) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"doctorId", "head", "name", "position", "hospital", "description", "tagId"}) {
                    o.add(key, doctor.get(key));
                }
                o.addProperty("tagName", tagName(r.store, doctor.get("tagId").getAsLong()));
                list.add(o);
            }
        }
        return list;
    }

    /** A page of the tag's answers (all answers without a tag), as ExpertRadioEntity {answer, doctor}. */
    private static JsonElement answersOfTag(Gateway.Request r) {
        long tagId = r.number("tagId", 0);
        List<JsonObject> answers = new ArrayList<>();
        for (JsonElement e : r.store.answers) {
            if (tagId <= 0 || e.getAsJsonObject().get("tagId").getAsLong() == tagId) {
                answers.add(e.getAsJsonObject());
            }
        }
        return radios(r.store, page(answers, "answerId", r.string("operate"), r.params.get("sortValue"), PAGE));
    }

    /** The other answers on the answer's tag or by its doctor, older than sortValue when it is given. */
    private static JsonElement relatedAnswers(Gateway.Request r) throws Gateway.Refusal {
        JsonObject played = answer(r, "answerId");
        List<JsonObject> answers = new ArrayList<>();
        for (JsonElement e : r.store.answers) {
            JsonObject answer = e.getAsJsonObject();
            boolean related = answer.get("tagId").getAsLong() == played.get("tagId").getAsLong()
                    || answer.get("doctorId").getAsLong() == played.get("doctorId").getAsLong();
            if (related && answer != played) {
                answers.add(answer);
            }
        }
        return radios(r.store, page(answers, "answerId", "UP", r.params.get("sortValue"), PAGE));
    }

    /** Counts a listen of the answer, and keeps it in the member's listen history. */
    private static JsonElement listen(Gateway.Request r) throws Gateway.Refusal {
        long answerId = answer(r, "answerId").get("answerId").getAsLong();
        r.store.answerListens.merge(answerId, 1, Integer::sum);
        r.user.listenHistory.put(answerId, System.currentTimeMillis());
        return new JsonPrimitive(true);
    }

    /** Deletes the listed answers (all of them with deleteAll) from the member's listen history. */
    private static JsonElement deleteHistory(Gateway.Request r) {
        if (r.params.has("deleteAll") && r.params.get("deleteAll").getAsBoolean()) {
            r.user.listenHistory.clear();
        } else {
            ids(r, "answerIdList").forEach(r.user.listenHistory::remove);
        }
        return new JsonPrimitive(true);
    }

    private static JsonArray radios(Store store, List<JsonObject> answers) {
        JsonArray list = new JsonArray();
        for (JsonObject answer : answers) {
            JsonObject a = new JsonObject();
            for (String key : new String[]{"answerId", "title", "radioUrl", "videoUrl", "litimg", "tagId", "trackLength"}) {
                a.add(key, answer.get(key));
            }
            a.addProperty("doctorId", answer.get("doctorId").getAsLong());
            a.addProperty("listenTimes", listens(store, answer));
            JsonObject doctor = doctor(store, answer.get("doctorId").getAsLong());
            JsonObject d = new JsonObject();
            d.addProperty("doctorId", answer.get("doctorId").getAsLong());
            d.add("name", doctor != null ? doctor.get("name") : answer.get("doctorName"));
            d.add("head", doctor != null ? doctor.get("head") : answer.get("headUrl"));
            d.add("position", doctor != null ? doctor.get("position") : answer.get("doctorDesc"));
            JsonObject o = new JsonObject();
            o.add("answer", a);
            o.add("doctor", d);
            list.add(o);
        }
        return list;
    }

    private static long listens(Store store, JsonObject answer) {
        return answer.get("listenTimes").getAsLong() + store.answerListens.getOrDefault(answer.get("answerId").getAsLong(), 0);
    }

    private static JsonObject answer(Gateway.Request r, String key) throws Gateway.Refusal {
        JsonObject answer = r.store.answer(r.number(key, -1));
        if (answer == null) {
            throw new Gateway.Refusal("2", "专家解答不存在");
        }
        return answer;
    }

    private static JsonObject doctor(Store store, long doctorId) {
        for (JsonElement e : store.doctors) {
            if (e.getAsJsonObject().get("doctorId").getAsLong() == doctorId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The tag's name in the department tags of config type 3. */
    private static String tagName(Store store, long tagId) {
        for (JsonElement e : store.config.getAsJsonObject("3").getAsJsonArray("tagList")) {
            if (e.getAsJsonObject().get("tagId").getAsLong() == tagId) {
                return e.getAsJsonObject().get("tagName").getAsString();
            }
        }
        return "";
    }

    // ---- news and articles

    /** A page of the articles on the channel's tags (channelAndTagConfig of config type 1). */
    private static JsonElement channelArticles(Gateway.Request r) {
        Set<Long> tags = new HashSet<>();
        JsonObject channels = r.store.config.getAsJsonObject("1").getAsJsonObject("channelAndTagConfig");
        for (JsonElement e : channels.getAsJsonArray("channelTags")) {
            if (e.getAsJsonObject().get("channelId").getAsLong() == r.number("channelId", -1)) {
                for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tags")) {
                    tags.add(t.getAsJsonObject().get("tagId").getAsLong());
                }
            }
        }
        return articlesOnTags(r, tags);
    }

    /** HealthyMsgEntityWrapper list: a page of the articles on the tags. */
    private static JsonElement articlesOnTags(Gateway.Request r, Set<Long> tags) {
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement e : r.store.articles) {
            if (tags.contains(e.getAsJsonObject().get("tagId").getAsLong())) {
                articles.add(e.getAsJsonObject());
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject article : page(articles, "infoId", r.string("operate"), r.params.get("sortValue"), (int) r.number("pageSize", PAGE))) {
            list.add(withLikes(r.store, article));
        }
        return list;
    }

    /** InfoLikeEntity: the likes and unlikes of the article, and each one's share of all votes. */
    private static JsonElement likeDegree(Gateway.Request r) throws Gateway.Refusal {
        JsonObject article = article(r);
        long likes = votes(r.store, article, "LIKE");
        long unlikes = votes(r.store, article, "UNLIKE");
        JsonObject o = new JsonObject();
        o.addProperty("likeNum", likes);
        o.addProperty("unlikeNum", unlikes);
        o.addProperty("likeDegree", likes + unlikes == 0 ? 0 : Math.round(100.0 * likes / (likes + unlikes)) / 100.0);
        o.addProperty("unlikeDegree", likes + unlikes == 0 ? 0 : Math.round(100.0 * unlikes / (likes + unlikes)) / 100.0);
        return o;
    }

    /** A member votes once on an article: true when the vote counts, false when the member has voted already. */
    private static JsonElement vote(Gateway.Request r) throws Gateway.Refusal {
        long infoId = article(r).get("infoId").getAsLong();
        String type = r.string("voteType");
        if (!type.equals("LIKE") && !type.equals("UNLIKE")) {
            throw new Gateway.Refusal("2", "未知的投票类型 " + type);
        }
        return new JsonPrimitive(r.user.infoVotes.putIfAbsent(infoId, type) == null);
    }

    /** HealthCollectListEntity: a page (pageIndex from 1) of the member's favourites, the last kept first. */
    private static JsonElement favorites(Gateway.Request r) {
        List<Long> kept = new ArrayList<>(r.user.favorites.keySet());
        kept.sort((a, b) -> Long.compare(r.user.favorites.get(b), r.user.favorites.get(a)));
        int size = (int) r.number("pageSize", PAGE);
        int from = (int) (r.number("pageIndex", 1) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < kept.size() && i < from + size; i++) {
            JsonObject article = withLikes(r.store, r.store.article(kept.get(i)));
            JsonObject o = new JsonObject();
            o.add("articleInfoId", article.get("infoId"));
            o.add("title", article.get("title"));
            o.add("imgUrl", article.get("imageUrl"));
            o.add("likeNum", article.get("likeNum"));
            o.add("locationUrl", article.get("locationUrl"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("dataList", list);
        o.addProperty("haveNextPage", from + size < kept.size());
        return o;
    }

    /** The article with its likes: the data file's count and the members' LIKE votes. */
    private static JsonObject withLikes(Store store, JsonObject article) {
        JsonObject o = article.deepCopy();
        o.addProperty("likeNum", String.valueOf(votes(store, article, "LIKE")));
        return o;
    }

    /** The data file's count of the kind (likeNum, unlikeNum) plus the members' votes of that type. */
    private static long votes(Store store, JsonObject article, String type) {
        long count = article.get(type.equals("LIKE") ? "likeNum" : "unlikeNum").getAsLong();
        for (Store.User user : store.users.values()) {
            if (type.equals(user.infoVotes.get(article.get("infoId").getAsLong()))) {
                count++;
            }
        }
        return count;
    }

    private static JsonElement count(Map<Long, Integer> counts, JsonObject article) {
        counts.merge(article.get("infoId").getAsLong(), 1, Integer::sum);
        return new JsonPrimitive(true);
    }

    private static JsonObject article(Gateway.Request r) throws Gateway.Refusal {
        JsonObject article = r.store.article(r.number("infoId", -1));
        if (article == null) {
            throw new Gateway.Refusal("2", "资讯不存在");
        }
        return article;
    }

    // ---- search

    /** CommonSearchEntity of the articles whose title or tag holds one of the keywords. */
    private static JsonElement searchArticles(Gateway.Request r) {
        List<String> words = words(r.string("keywords"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.store.articles) {
            JsonObject article = e.getAsJsonObject();
            if (matches(words, article.get("title").getAsString(), article.get("tagName").getAsString())) {
                JsonObject o = new JsonObject();
                o.add("infoId", article.get("infoId"));
                o.add("title", article.get("title"));
                o.add("image", article.get("imageUrl"));
                o.add("likeNum", withLikes(r.store, article).get("likeNum"));
                o.add("locationUrl", article.get("locationUrl"));
                found.add(o);
            }
        }
        return searchPage(r, found);
    }

    /** CommonSearchEntity of the answers whose title, text, tag or doctor's name holds one of the keywords. */
    private static JsonElement searchAnswers(Gateway.Request r) {
        List<String> words = words(r.string("keywords"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.store.answers) {
            JsonObject answer = e.getAsJsonObject();
            JsonObject doctor = doctor(r.store, answer.get("doctorId").getAsLong());
            if (matches(words, answer.get("title").getAsString(), answer.get("ansDesc").getAsString(),
                    answer.get("doctorName").getAsString(), tagName(r.store, answer.get("tagId").getAsLong()))) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"answerId", "title", "litimg", "videoUrl", "doctorName", "tagId"}) {
                    o.add(key, answer.get(key));
                }
                o.addProperty("doctorId", answer.get("doctorId").getAsLong());
                o.add("desc", answer.get("ansDesc"));
                o.addProperty("listenNum", listens(r.store, answer));
                o.add("hospital", doctor != null ? doctor.get("hospital") : null);
                o.add("headerImgUrl", doctor != null ? doctor.get("head") : answer.get("headUrl"));
                found.add(o);
            }
        }
        return searchPage(r, found);
    }

    private static JsonElement searchPage(Gateway.Request r, List<JsonObject> found) {
        int size = (int) Math.max(1, r.number("pageSize", PAGE));
        int from = (int) (Math.max(1, r.number("pageIndex", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            list.add(found.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("dataList", list);
        o.addProperty("totalRecords", found.size());
        o.addProperty("totalPages", (found.size() + size - 1) / size);
        return o;
    }

    /** The keywords, split at spaces and list marks ("李建国、陈淑华" names two doctors). */
    private static List<String> words(String keywords) {
        List<String> words = new ArrayList<>();
        for (String w : keywords.split("[\\s、,，]+")) {
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        return words;
    }

    private static boolean matches(List<String> words, String... texts) {
        for (String w : words) {
            for (String text : texts) {
                if (text.contains(w)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- paging

    /**
     * The items newest first (by idKey); with a sortValue, those older than it ("UP") or newer ("DOWN");
     * at most size of them, the ones nearest the sortValue first for "UP" and the newest for "DOWN".
     */
    private static List<JsonObject> page(List<JsonObject> items, String idKey, String operate, JsonElement sortValue, int size) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> Long.compare(b.get(idKey).getAsLong(), a.get(idKey).getAsLong()));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject item : sorted) {
            long id = item.get(idKey).getAsLong();
            boolean inPage = sortValue == null || sortValue.isJsonNull()
                    || ("UP".equals(operate) ? id < sortValue.getAsLong() : id > sortValue.getAsLong());
            if (inPage && page.size() < size) {
                page.add(item);
            }
        }
        return page;
    }

    private static List<Long> ids(Gateway.Request r, String key) {
        List<Long> ids = new ArrayList<>();
        JsonElement list = r.params.get(key);
        if (list != null && list.isJsonArray()) {
            list.getAsJsonArray().forEach(e -> ids.add(e.getAsLong()));
        }
        return ids;
    }
}
