// Part of the stand-in for the SDK's servers (see StubServer): the endpoints beside the gateways. The
// statistics upload (DataReporter, <statistic url>usr/oper/push/v2.5.1: {"datas":[..],"device":{..}}, answered
// {"status":true} and kept), the upgrade check (<upgrade url>, BaseCheckUpdateEntity with lastApk when side.json
// has a newer version code than the client sent) and the voice server's sysconfig (<voice url>/getSysconfig.do,
// form field "type", answered from side.json as BaseEntity2<SysconfigEntity>).
package com.dalmetia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class SideCalls {

    /** Names under which a client may send its version code to the upgrade check. */
    private static final String[] VERSION_CODE = {"versionCode", "version_code", "appVersionCode", "svr"};

    private SideCalls() {
    }

    static String statistics(Store store, String body) {
        JsonObject o = new JsonObject();
        try {
            JsonElement upload = new JsonParser().parse(body);
            boolean ok = upload.isJsonObject() && upload.getAsJsonObject().has("datas")
                    && upload.getAsJsonObject().get("datas").isJsonArray();
            if (ok) {
                store.statistics.add(upload.getAsJsonObject());
            }
            o.addProperty("status", ok);
        } catch (RuntimeException e) {
            o.addProperty("status", false);
        }
        return Protocol.GSON.toJson(o);
    }

    /** fields: the query string and the form or JSON body, merged. */
    static String upgrade(Store store, Map<String, String> fields) {
        JsonObject latest = store.side.getAsJsonObject("upgrade");
        JsonObject result = new JsonObject();
        for (String name : VERSION_CODE) {
            String sent = fields.get(name);
            if (sent != null && sent.matches("\\d+")) {
                if (Long.parseLong(sent) < latest.get("versionCode").getAsLong()) {
                    result.add("lastApk", latest);
                }
                break;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("code", "0");
        o.addProperty("description", "");
        o.add("result", result);
        return Protocol.GSON.toJson(o);
    }

    static String sysconfig(Store store, Map<String, String> fields) {
        String type = fields.get("type");
        JsonElement data = type == null ? null : store.side.getAsJsonObject("sysconfig").get(type);
        if (data == null) {
            return Protocol.reply("2", "没有 " + type + " 的配置", null);
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        return Protocol.reply("0", "", result);
    }
}
