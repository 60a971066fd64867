// Part of the stand-in for the SDK's gateways (see StubServer): what the server keeps, in memory. Users,
// activation codes and the app keys are seeded from the JSON files in /stubserver/ on the class path and then
// changed by the calls; the content files (config, articles, expert answers, doctors, home, side, health life) are read only.
// Callers hold the store's lock (Gateway and StubServer synchronize on it).
package com.dalmetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class Store {

    static final class App {
        String appId;
        String signKey;
        String aesKey;
    }

    /** A member; field names are the keys of users.json. */
    static final class User {
        long uid;
        String phone = "";
        String name = "";
        String sex = "";
        String birthday = "";
        String head = "";
        int appActivateStatus;
        String cardNo;
        String cardPwd;
        int voice;
        int characterType;
        long applySkinId;
        List<Long> skinIdList = new ArrayList<>();
        boolean chinaLifeUser;
        JsonArray vipServices = new JsonArray();
        /** ArchiveEntity as JSON text, null until the archive is saved. */
        String archive;
        JsonArray tags = new JsonArray();
        String idCard;
        String serviceId;
        JsonObject device;
        /** The red-envelope award shown by user.data until award.confirm takes it. */
        JsonObject pendingAward;
        /** Goods granted, each with its grant time as "timeMillis". */
        List<JsonObject> awards = new ArrayList<>();
        /** Step count by upload date. */
        Map<String, Integer> steps = new TreeMap<>();
        List<JsonObject> locations = new ArrayList<>();
        /** MyPhysiqueEntity of the last physique test, null before one. */
        JsonObject habitus;
        /** Expert answers listened to: answerId to listen time. */
        Map<Long, Long> listenHistory = new LinkedHashMap<>();
        /** Cards liked ("type content"), card types shared, course practices (courseId to count), health cards. */
        Set<String> likes = new HashSet<>();
        List<Integer> cardShares = new ArrayList<>();
        Map<Integer, Integer> practices = new TreeMap<>();
        Set<Long> healthCardLikes = new HashSet<>();
        /** Health-card shares as HealthCardRecordEntity, newest last, each with its "traces". */
        List<JsonObject> healthCardShares = new ArrayList<>();
        // Health news and experts (ExpertNewsCalls): favourite articles (infoId to the time kept), votes on
        // articles (infoId to LIKE or UNLIKE) and the expert videos liked.
        Map<Long, Long> favorites = new LinkedHashMap<>();
        Map<Long, String> infoVotes = new HashMap<>();
        Set<Long> likedVideos = new HashSet<>();
        // Today's catering settings (HealthLifeCalls), null until first saved: base info {birthday, sex, height,
        // weight}, the constitutions to condition and the tag ids chosen.
        JsonObject nutritionBase;
        List<String> nutritionHabitus;
        List<Long> nutritionTags;

        /** 1 once name, sex and birthday are filled in (the archive is complete), else 0. */
        int status() {
            return notEmpty(name) && notEmpty(sex) && notEmpty(birthday) ? 1 : 0;
        }
    }

    static final int TOKEN_CURRENT = 0;
    /** Replaced by a token refresh: the client refreshes again (1004). */
    static final int TOKEN_REFRESHED = 1;
    /** Replaced by a newer login of the same user: the client must log in again (1015). */
    static final int TOKEN_SUPERSEDED = 2;

    static final class Token {
        final String value;
        final long uid;
        final long expiresAt;
        int state = TOKEN_CURRENT;

        Token(String value, long uid, long expiresAt) {
            this.value = value;
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    final Map<String, App> apps = new HashMap<>();
    final long tokenTtlMillis;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    long nextUid;
    final JsonObject newUser;
    /** Activation codes by code; "usedBy" is set to the uid that used one. */
    final Map<String, JsonObject> codes = new LinkedHashMap<>();
    final List<String> saleCodes = new ArrayList<>();
    /** Statistics uploads as received ({"datas":[...],"device":{...}}). */
    final List<JsonObject> statistics = new ArrayList<>();
    /** Temporary OSS credentials that osstoken gave (AliyunOssEntity), by accessId (HostCalls). */
    final Map<String, JsonObject> ossTokens = new HashMap<>();
    /** The object store's objects by URL (SettingsCalls). */
    final Map<String, byte[]> objects = new LinkedHashMap<>();

    final JsonObject config;
    final JsonArray articles;
    final JsonArray answers;
    final JsonObject home;
    final JsonObject side;
    // Health news and experts (ExpertNewsCalls): the doctors (experts.json), and what all members have done
    // since the start: listens of each answer, views and shares of each article.
    final JsonArray doctors = load("experts.json").getAsJsonArray("doctors");
    final Map<Long, Integer> answerListens = new HashMap<>();
    final Map<Long, Integer> infoViews = new HashMap<>();
    final Map<Long, Integer> infoShares = new HashMap<>();
    final JsonObject healthLife;

    Store() {
        JsonObject appsFile = load("apps.json");
        for (JsonElement e : appsFile.getAsJsonArray("apps")) {
            App app = Protocol.GSON.fromJson(e, App.class);
            apps.put(app.appId, app);
        }
        tokenTtlMillis = appsFile.get("tokenTtlMinutes").getAsLong() * 60000L;

        JsonObject usersFile = load("users.json");
        for (JsonElement e : usersFile.getAsJsonArray("users")) {
            User user = Protocol.GSON.fromJson(e, User.class);
            users.put(user.uid, user);
        }
        nextUid = usersFile.get("nextUid").getAsLong();
        newUser = usersFile.getAsJsonObject("newUser");

        JsonObject codesFile = load("codes.json");
        for (JsonElement e : codesFile.getAsJsonArray("codes")) {
            codes.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : codesFile.getAsJsonArray("saleCodes")) {
            saleCodes.add(e.getAsString());
        }

        config = load("config.json");
        articles = load("articles.json").getAsJsonArray("articles");
        answers = load("answers.json").getAsJsonArray("answers");
        home = load("home.json");
        side = load("side.json");
        healthLife = load("healthlife.json");
    }

    static JsonObject load(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing data file /stubserver/" + name);
            }
            return new JsonParser().parse(Protocol.read(in)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /stubserver/" + name, e);
        }
    }

    User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    User createUser(String phone) {
        User user = Protocol.GSON.fromJson(newUser, User.class);
        user.uid = nextUid++;
        user.phone = phone;
        users.put(user.uid, user);
        return user;
    }

    /** A new current token for the user; the user's earlier current tokens become the given state. */
    Token issueToken(User user, int oldState) {
        for (Token t : tokens.values()) {
            if (t.uid == user.uid && t.state == TOKEN_CURRENT) {
                t.state = oldState;
            }
        }
        Token token = new Token(UUID.randomUUID().toString().replace("-", ""), user.uid,
                System.currentTimeMillis() + tokenTtlMillis);
        tokens.put(token.value, token);
        return token;
    }

    /** This server's address (http://127.0.0.1:PORT), set when it starts; files it serves are under /files/. */
    String base = "";

    /** A path of this server ("/files/...") as a full URL; any other value as it is. */
    String url(String path) {
        return path.startsWith("/") ? base + path : path;
    }

    JsonObject answer(long answerId) {
        for (JsonElement e : answers) {
            if (e.getAsJsonObject().get("answerId").getAsLong() == answerId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The article of articles.json with this infoId, or null. */
    JsonObject article(long infoId) {
        for (JsonElement e : articles) {
            if (e.getAsJsonObject().get("infoId").getAsLong() == infoId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
