// Part of the stand-in for the SDK's gateways (see StubServer): the account operations that the start makes
// (SigninGateway, LoginHelper, MainPresenter, MainServiceImpl): login by phone number, token refresh, device
// details, user status, the health archive, activation by code (12300 used, 12301 unknown, 12302 already
// activated, 12303 recommender needed or unknown), the voice setting and the activation award.
package com.dalmetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Registers the account handlers on the Gateway, with login and token refresh through addOpen and
 * the rest through add, and keeps their state in the shared Store and the calling member's
 * Store.User. Login finds or creates the member by phone and issues a token, which refresh checks
 * against its stored uid, phone and state before issuing another. Activation writes usedBy onto
 * the code's entry, so that the code() check later refuses any other member, and copies the
 * entry's card, its VIP services and its award onto the member. The award stays pending, and
 * status reports it with isShow 1, until confirmAward stamps confirmedAt and adds the goods to the
 * member's awards; a repeated confirm adds nothing more.
 */
final class AccountCalls {

    private AccountCalls() {
    }

    static void register(Gateway g) {
        g.addOpen(Gateway.UC, "com.ralnevex.health.user.dalmetia.sdk.login", AccountCalls::login);
        g.addOpen(Gateway.UC, "com.ralnevex.health.user.token.refresh", AccountCalls::refreshToken);
        g.add(Gateway.UC, "com.ralnevex.health.common.device.save", r -> {
            r.user.device = r.params;
            return new JsonPrimitive(true);
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.data", r -> status(r.user));
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.queryarchive", r -> archive(r.user));
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.updatearchive", AccountCalls::updateArchive);
        g.add(Gateway.BUSINESS, "com.lejane.handler.dalmetia.card.query", AccountCalls::queryCard);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.app.code.activate", AccountCalls::activate);
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.system.setting.save", r -> {
            r.user.voice = (int) r.number("voice", r.user.voice);
            r.user.characterType = (int) r.number("characterType", r.user.characterType);
            return new JsonPrimitive(true);
        });
        g.add(Gateway.BUSINESS, "com.lejane.handler.user.award.confirm", AccountCalls::confirmAward);
    }

    /** Finds the member by phone number or creates one, and issues the token later calls carry. */
    private static JsonElement login(Gateway.Request r) throws Gateway.Refusal {
        String phone = r.string("phone");
        if (phone.isEmpty()) {
            throw new Gateway.Refusal("10501", "手机号不能为空");
        }
        Store.User user = r.store.userByPhone(phone);
        if (user == null) {
            user = r.store.createUser(phone);
        }
        JsonElement device = r.params.get("deviceInfo");
        if (device != null && device.isJsonObject()) {
            user.device = device.getAsJsonObject();
        }
        Store.Token token = r.store.issueToken(user, Store.TOKEN_SUPERSEDED);
        JsonObject o = new JsonObject();
        o.addProperty("uid", user.uid);
        o.addProperty("phone", user.phone);
        o.addProperty("name", user.name);
        o.addProperty("birthday", user.birthday);
        o.addProperty("sex", user.sex);
        o.addProperty("head", user.head);
        o.addProperty("status", user.status());
        o.addProperty("token", token.value);
        o.addProperty("appActivateStatus", user.appActivateStatus);
        o.addProperty("isChinaLifeUser", user.chinaLifeUser);
        o.addProperty("cardNo", user.cardNo);
        o.addProperty("cardPwd", user.cardPwd);
        o.addProperty("voice", user.voice);
        o.addProperty("characterType", user.characterType);
        o.addProperty("applySkinId", user.applySkinId);
        o.add("skinIdList", Protocol.GSON.toJsonTree(user.skinIdList));
        return o;
    }

    /** A new token for the one the client holds; a token replaced by a newer login gets 1015. */
    private static JsonElement refreshToken(Gateway.Request r) throws Gateway.Refusal {
        Store.Token old = r.store.tokens.get(r.string("token"));
        Store.User user = old == null ? null : r.store.users.get(old.uid);
        if (user == null || old.state == Store.TOKEN_SUPERSEDED || old.uid != r.number("uid", 0)
                || !user.phone.equals(r.string("phone"))) {
            throw new Gateway.Refusal("1015", "登录信息已失效，请重新登录");
        }
        return new JsonPrimitive(r.store.issueToken(user, Store.TOKEN_REFRESHED).value);
    }

    /** UserStatusEntity; isShow 1 with the win fields while an activation award waits for award.confirm. */
    private static JsonElement status(Store.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("status", user.status());
        o.addProperty("voice", user.voice);
        o.addProperty("characterType", user.characterType);
        o.addProperty("appActivateStatus", user.appActivateStatus);
        o.addProperty("verifyChinaLifeUser", user.chinaLifeUser);
        o.add("vipServices", user.vipServices);
        JsonObject award = user.pendingAward == null || user.pendingAward.has("confirmedAt") ? null : user.pendingAward;
        o.addProperty("isShow", award == null ? 0 : 1);
        o.addProperty("winStatus", award == null ? 0 : award.get("winStatus").getAsInt());
        o.addProperty("winTitle", award == null ? "" : award.get("winTitle").getAsString());
        o.addProperty("winDesc", award == null ? "" : award.get("winDesc").getAsString());
        o.addProperty("applySkinId", user.applySkinId);
        o.add("skinIdList", Protocol.GSON.toJsonTree(user.skinIdList));
        o.addProperty("cardNo", user.cardNo);
        o.addProperty("cardPwd", user.cardPwd);
        return o;
    }

    /** HealthDataEntity: archive is the ArchiveEntity JSON text, tags never null. */
    private static JsonElement archive(Store.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("head", user.head);
        info.addProperty("birthday", user.birthday);
        info.addProperty("sex", user.sex);
        info.addProperty("name", user.name);
        JsonObject o = new JsonObject();
        o.addProperty("status", user.status());
        o.add("tags", user.tags);
        o.add("userInfo", info);
        o.addProperty("archive", user.archive);
        return o;
    }

    /** Keeps name, sex, birthday, head (an uploaded key: its URL), archive, tags, idCard and serviceId; what is absent stays. */
    private static JsonElement updateArchive(Gateway.Request r) throws Gateway.Refusal {
        if (r.string("name").isEmpty() || r.string("sex").isEmpty() || r.string("birthday").isEmpty()) {
            throw new Gateway.Refusal("2", "请填写姓名、性别和生日");
        }
        Store.User user = r.user;
        user.name = r.string("name");
        user.sex = r.string("sex");
        user.birthday = r.string("birthday");
        if (!r.string("headUrl").isEmpty()) {
            user.head = SettingsCalls.objectUrl(r.store, r.string("headUrl"));
        }
        JsonElement archive = r.params.get("archive");
        if (archive != null && archive.isJsonObject()) {
            user.archive = Protocol.GSON.toJson(archive);
        }
        JsonElement tags = r.params.get("tags");
        if (tags != null && tags.isJsonArray()) {
            user.tags = tags.getAsJsonArray();
        }
        if (!r.string("idCard").isEmpty()) {
            user.idCard = r.string("idCard");
        }
        if (!r.string("serviceId").isEmpty()) {
            user.serviceId = r.string("serviceId");
        }
        return archive(user);
    }

    private static JsonObject code(Gateway.Request r, String code) throws Gateway.Refusal {
        JsonObject entry = r.store.codes.get(code);
        if (entry == null) {
            throw new Gateway.Refusal("12301", "激活码不存在，请核对后重新输入");
        }
        JsonElement usedBy = entry.get("usedBy");
        if (usedBy != null && usedBy.getAsLong() != r.user.uid) {
            throw new Gateway.Refusal("12300", "激活码已被使用");
        }
        return entry;
    }

    /** CardChannel: the code's channel (2: a recommender is required) and its job number, if it has one. */
    private static JsonElement queryCard(Gateway.Request r) throws Gateway.Refusal {
        JsonObject entry = code(r, r.string("actCode"));
        JsonObject o = new JsonObject();
        o.addProperty("channel", entry.get("channel").getAsInt());
        o.addProperty("jobNumber", entry.has("jobNumber") ? entry.get("jobNumber").getAsString() : null);
        return o;
    }

    /** Uses the code for the member: activation status, card, the code's VIP services and award. */
    private static JsonElement activate(Gateway.Request r) throws Gateway.Refusal {
        Store.User user = r.user;
        if (user.appActivateStatus == 1) {
            throw new Gateway.Refusal("12302", "您已激活，无需重复激活");
        }
        JsonObject entry = code(r, r.string("code"));
        String saleCode = r.string("saleCode");
        if (saleCode.isEmpty() && entry.get("channel").getAsInt() == 2) {
            throw new Gateway.Refusal("12303", "该激活码需要填写推荐人工号");
        }
        if (!saleCode.isEmpty() && !r.store.saleCodes.contains(saleCode)) {
            throw new Gateway.Refusal("12303", "推荐人工号不存在，请核对后重新输入");
        }
        entry.addProperty("usedBy", user.uid);
        entry.addProperty("saleCode", saleCode);
        entry.addProperty("recommendPhone", r.string("recommendPhone"));
        if (r.params.has("location")) {
            entry.add("location", r.params.get("location"));
        }
        user.appActivateStatus = 1;
        user.cardNo = entry.get("cardNo").getAsString();
        user.cardPwd = entry.get("cardPwd").getAsString();
        if (entry.has("vipServices")) {
            user.vipServices = entry.getAsJsonArray("vipServices").deepCopy();
        }
        if (entry.has("award")) {
            user.pendingAward = entry.getAsJsonObject("award").deepCopy();
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("cardNo", user.cardNo);
        o.addProperty("cardPwd", user.cardPwd);
        return o;
    }

    /**
     * Grants the activation award's goods once (coin.award.query reports them from then on); the client confirms
     * the same award again when the member takes it, which is accepted.
     */
    private static JsonElement confirmAward(Gateway.Request r) throws Gateway.Refusal {
        JsonObject award = r.user.pendingAward;
        if (award == null) {
            throw new Gateway.Refusal("2", "暂无可领取的奖励");
        }
        if (!award.has("confirmedAt")) {
            JsonObject goods = award.getAsJsonObject("goods").deepCopy();
            goods.addProperty("timeMillis", System.currentTimeMillis());
            r.user.awards.add(goods);
            award.addProperty("confirmedAt", System.currentTimeMillis());
        }
        return new JsonPrimitive(true);
    }
}
