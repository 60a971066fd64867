/*
 * Narrows a dialog-result JSON string to the entries under "Just Talk Dialog Outputs" that a
 * caller should act on. A first pass collects every entry that holds an "Interface" object. A
 * second pass walks the array from the end and stops at the first entry that is either an
 * OpenBaidu replacement or a route_map app, then builds a fresh result from that entry. The input
 * string comes back unchanged when neither match is found or parsing fails.
 */
package com.ralnevex.voice.audiofocus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogOutputFilter {

    /**
     * 从后往前查找:
     * 若存在 "Replace": {"App Name": "OpenBaidu", ...} 的项, 保留该项及所有含 "Interface" 的项;
     * 若存在无 "Replace" 且 "App": {"App Name": "route_map", ...} 的项, 只保留该项
     * @param jsonResult 原始json字符串
     * @return 过滤后的json字符串, 无匹配或解析失败时返回原字符串
     */
    public static final String filterDialogOutputs(String jsonResult) {
        // This is filled before the backward scan, so an OpenBaidu match can append these entries
        // in their original array order.
        JSONArray interfaces = new JSONArray();
        try {
            JSONObject object = new JSONObject(jsonResult);
            JSONArray jdos = object.optJSONArray("Just Talk Dialog Outputs");

            if (jdos != null) {
                for (int i = 0; i < jdos.length(); i++) {
                    JSONObject jdo = jdos.optJSONObject(i);
                    if (jdo != null) {
                        JSONObject itf = jdo.optJSONObject("Interface");
                        if (itf != null) {
                            interfaces.put(jdo);
                        }
                    }
                }
                // Because the scan runs from the end, the last matching entry wins. For example,
                // [A route_map, B Interface, C OpenBaidu] returns [C, B].
                for (int i = jdos.length() - 1; i >= 0; i--) {
                    JSONObject jdo = jdos.optJSONObject(i);
                    if (jdo != null) {
                        // An entry that has a "Replace" object is never checked for route_map,
                        // even when its App Name is not OpenBaidu.
                        JSONObject rep = jdo.optJSONObject("Replace");
                        if (rep != null) {
                            String appName = rep.optString("App Name", "");
                            if ("OpenBaidu".equals(appName)) {
                                JSONObject rjdo = new JSONObject();
                                JSONArray rjdos = new JSONArray();
                                rjdo.put("Just Talk Dialog Outputs", rjdos);
                                rjdos.put(jdo);
                                if (interfaces.length() > 0) {
                                    for (int j = 0; j < interfaces.length(); j++) {
                                        rjdos.put(interfaces.get(j));
                                    }
                                }
                                // The new object carries only the filtered array, so any other
                                // top-level keys of the input are dropped.
                                return rjdo.toString();
                            }
                        } else {
                            JSONObject app = jdo.optJSONObject("App");
                            if (app != null) {
                                String appName = app.optString("App Name", "");
                                if ("route_map".equals(appName)) {
                                    JSONObject rjdo = new JSONObject();
                                    JSONArray rjdos = new JSONArray();
                                    rjdo.put("Just Talk Dialog Outputs", rjdos);
                                    rjdos.put(jdo);
                                    return rjdo.toString();
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // 解析失败时返回原字符串
        }
        return jsonResult;
    }
}
