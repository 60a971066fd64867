/*
 * Acts as the TextProcessor that screens dialog reply JSON before the reply is used. process hands
 * the text to filterOutputs, which first lets filterCalendarOrAlarm cut the reply down to a single
 * calendar or alarm output when one exists. It then checks each output in the "Just Talk Dialog
 * Outputs" array against the static allow-lists below, and any output that fails swaps the whole
 * reply for a fixed fallback reply. Outputs with an Interface entry go to buildBusinessResponse,
 * which may call UserApi and rebuild the reply. The tags seen along the way are collected in a map
 * and sent through DataReporter.
 */
package com.ralnevex.main.common.helper;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.main.entity.AskSearchEntity;
import com.ralnevex.main.function.main.entity.MeasureWordQueryEntity;
import com.ralnevex.main.function.main.helper.VipServiceStore;
import com.ralnevex.main.function.main.helper.ViewStatusHelper;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.voice.sdk.TextProcessor;
import com.ralnevex.voice.download.NetworkErrorReply;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 对话输出过滤
 * 对接口返回的对话数据进行过滤，对各种类型进行分类，判断是否满足处理条件，返回将被处理的数据
 */
public class DialogOutputFilter implements TextProcessor {

    @Override
    public String process(String text) {
        String result = filterOutputs(text);
        return result;
    }

    /**
     * Returns the input text, the calendar/alarm-reduced text, a rebuilt business reply or the
     * fallback reply. If an exception is thrown, it is only logged and the text is returned as it
     * stood at that moment, so the remaining checks are skipped.
     */
    private static String filterOutputs(String text) {
        // Collects the tag, selection id, preformatted type or robot type seen, keyed by kind. It
        // is reported at the end whenever it is non-empty, so entries put before an exception are
        // still reported.
        Map<String,Object> maps = new HashMap<>();
        text = filterCalendarOrAlarm(text);
        boolean needFilter = false;
        try {
            JSONObject jsonOutput = new JSONObject(text);
            JSONArray outputArray = jsonOutput.optJSONArray("Just Talk Dialog Outputs");
            if (outputArray != null){
                // 从后往前检查，遇到不支持的输出则替换为兜底回复
                for (int i=outputArray.length()-1; i>=0; i--){
                    JSONObject item = outputArray.optJSONObject(i);
                    if (item == null)
                        continue;
                    // Sentence takes precedence; Question is read only when Sentence is absent,
                    // and isQuestion only decides under which report key the tag is stored.
                    JSONObject sub = item.optJSONObject("Sentence");
                    boolean isQuestion = false;
                    if (sub == null){
                        sub = item.optJSONObject("Question");
                        isQuestion = true;
                    }
                    if (sub != null){
                        String tag = sub.optString("tag");
                        if (isQuestion)
                            maps.put("question", tag);
                        else
                            maps.put("sentence",tag);
                        if (!isKnownSentenceTag(tag)){
                            needFilter = true;
                            break;
                        }
                    }
                    // Each following block runs only while sub is still null, so an item is judged
                    // by the first of Sentence, Question, Selection, PreFormatted, App and Replace
                    // that it contains. An item with none of them, such as an Interface item,
                    // passes.
                    if (sub == null){
                        sub = item.optJSONObject("Selection");
                        if (sub != null){
                            String selectionId = sub.optString("selection_id");
                            maps.put("selection",selectionId);
                            if (!isValidSelectionId(selectionId)){
                                needFilter = true;
                                break;
                            }
                        }
                    }
                    if (sub == null){
                        sub = item.optJSONObject("PreFormatted");
                        if (sub != null){
                            JSONObject jdata = sub.optJSONObject("json_data");
                            // A PreFormatted entry without json_data passes and is not reported.
                            if (jdata != null){
                                String type = jdata.optString("type");
                                maps.put("preFormatted",type);
                                if (jdata != null && !isPreFormattedType(type)){
                                    needFilter = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (sub == null){
                        sub = item.optJSONObject("App");
                        if (sub != null){
                            String appName = sub.optString("App Name", "");
                            String behavior = sub.optString("behavior");
                            // Turns an app name that arrives as the text of a one-element JSON
                            // array into the plain name, so it matches the allow-list.
                            if (appName.equals("[\"OpenWeb\"]"))
                                appName = "OpenWeb";
                            if (TextUtils.isEmpty(behavior))
                                behavior = sub.optString("function_type");
                            Map<String,String> map = new HashMap<>();
                            map.put("AppName",appName);
                            if (!TextUtils.isEmpty(behavior))
                                map.put("type",behavior);
                            // appName is never null here because optString is given "" as its
                            // default, which the switch in isSupportedAppName relies on.
                            if (!isSupportedAppName(appName)){
                                needFilter = true;
                                break;
                            }else if (appName.equals("robot")){
                                // The robot check reads behavior directly rather than the
                                // function_type fallback above, so a robot output without behavior
                                // is rejected.
                                if (!isRobotTypeAllowed(maps,sub.optString("behavior"))){
                                    needFilter = true;
                                    break;
                                }
                            }else if (appName.equals("switch_mobile_function")){
                                // A switch_mobile_function output is judged by function_type
                                // alone.
                                if (!isMobileFunctionSwitch(sub.optString("function_type"))){
                                    needFilter = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (sub == null){
                        sub = item.optJSONObject("Replace");
                        if (sub != null){
                            String appName = sub.optString("App Name", "");
                            // A Replace output passes only when its app name is the single name
                            // isOpenBaidu accepts.
                            if (!isOpenBaidu(appName)){
                                needFilter = true;
                                break;
                            }
                        }
                    }
                }
                // Runs even when a rejected output ended the loop early; in that case the fallback
                // set below replaces whatever it returned. A null result means no Interface output
                // was found, and the text is kept.
                String updateText = buildBusinessResponse(outputArray);
                if (updateText != null){
                    text = updateText;
                }
            }else{
                // Without an outputs array, the reply is screened only when data_type is "query".
                // A missing data object passes, while a data type outside isPersonalDataType,
                // empty included, triggers the fallback.
                String dataType = jsonOutput.optString("data_type");
                if ("query".equals(dataType)){
                    JSONObject data = jsonOutput.optJSONObject("data");
                    if (data != null && !isPersonalDataType(data.optString("type")))
                        needFilter = true;
                }
            }

            // The report map is reset so that only the "ds" marker is sent for a fallback reply,
            // discarding what was collected before the rejection.
            if (needFilter) {
                maps.clear();
                maps.put("sentence","ds");
                text = getFallbackReply();
            }
        } catch (Exception e) {
            Logger.w(e.getMessage());
        }
        if (!maps.isEmpty()){
            DataReporter.reportWithExtra(100071, maps);
        }
        return text;
    }

    /**
     * 处理 Business 接口输出（自测、疾病查询），并在存在接口输出时去掉接口项
     */
    private static String buildBusinessResponse(JSONArray outputArray) {
        // updateText stays null unless a Business request returned data or failed in a way that
        // maps to the network error reply. updateLocal records that at least one Interface output
        // was seen, whether or not it was Business.
        String updateText = null;
        boolean updateLocal = false;
        for (int i=0; i<outputArray.length(); i++) {
            JSONObject jo = outputArray.optJSONObject(i);
            if (jo == null)
                continue;
            JSONObject jsonInterface = jo.optJSONObject("Interface");
            // Interface outputs are processed in order, so when there are several, the last one
            // that sets updateText decides the result.
            if (jsonInterface != null){
                if ("Business".equals(jsonInterface.optString("App Name"))){
                    String content = jsonInterface.optString("Content");
                    ViewStatusHelper.ViewStatus status = ViewStatusHelper.INSTANCE.getCurrentStatus();
                    MeasureWordQueryEntity measureWordQueryEntity = null;
                    AskSearchEntity askSearchEntity = null;
                    StringBuilder searchKey = null;
                    HashMap<String, Object> maps = new HashMap<>();
                    // Only the three listed view statuses set a source value; any other status
                    // leaves source out of the report.
                    switch (status){
                        case MAIN_VIEW:
                            maps.put("source",0);
                            break;
                        case CARD_VIEW:
                            maps.put("source",1);
                            break;
                        case QUESTION_RECOMMEND_VIEW:
                            maps.put("source",2);
                            break;
                    }
                    // selftest and disease are the only Content values handled. Any other Content
                    // builds the report map but sends no report and makes no request.
                    if ("selftest".equals(content)){
                        maps.put("type","selftest");
                        DataReporter.reportWithExtra(100147,maps);
                        // The UserApi call is made inline and its Response is examined at once. An
                        // unsuccessful response, a null body or a body that is not a success all
                        // turn the reply into the network error reply.
                        Response<BaseEntity<MeasureWordQueryEntity>> response = UserApi.queryMeasureWord("selftest");
                        if (response.isSuccessful() && response.body()!=null && response.body().isSuccess()) {
                            measureWordQueryEntity = response.body().result;
                        } else {
                            updateText = NetworkErrorReply.getNetworkErrorReply();
                        }

                    }else if ("disease".equals(content)){
                        maps.put("type","disease");
                        DataReporter.reportWithExtra(100147,maps);
                        // The keywords are joined with single spaces for SearchKey, so
                        // ["a","b","c"] gives "a b c", while the list itself goes to searchAsk
                        // unchanged.
                        JSONArray ja = jsonInterface.optJSONArray("keyword");
                        if (ja != null && ja.length() > 0) {
                            List<String> diseases = new ArrayList<>();
                            searchKey = new StringBuilder();
                            for (int k=0; k<ja.length(); k++){
                                String disease = ja.optString(k);
                                diseases.add(disease);
                                if (searchKey.length() > 0)
                                    searchKey.append(" ");
                                searchKey.append(disease);
                            }
                            Response<BaseEntity<AskSearchEntity>> response = UserApi.searchAsk(diseases);
                            // A failed disease search leaves askSearchEntity null and does not set
                            // updateText. Unless an earlier Interface output set updateText, the
                            // Interface outputs are then stripped at the end instead.
                            if (response.isSuccessful() && response.body()!=null && response.body().isSuccess()) {
                                askSearchEntity = response.body().result;
                            }

                        }else{
                            // A missing or empty keyword array yields the network error reply
                            // without any search request.
                            updateText = NetworkErrorReply.getNetworkErrorReply();
                        }

                    }
                    // The rebuilt reply holds one output whose Interface object gathers the
                    // Replace entry, the fetched entity and the search key. None of the other
                    // original outputs are carried over.
                    if (measureWordQueryEntity != null || askSearchEntity != null){
                        JsonObject jaddinterface = new JsonObject();
                        JsonArray jsonArray = new JsonArray();
                        jaddinterface.add("Just Talk Dialog Outputs",jsonArray);
                        JsonObject jom = new JsonObject();
                        jsonArray.add(jom);
                        JsonObject joinf = new JsonObject();
                        jom.add("Interface",joinf);
                        for (int n=0; n<outputArray.length(); n++) {
                            JSONObject jo2 = outputArray.optJSONObject(n);
                            if (jo2 == null)
                                continue;
                            JSONObject jsonReplace = jo2.optJSONObject("Replace");
                            // Gson's JsonObject.add replaces an existing key, so when there are
                            // several Replace outputs only the last one is kept.
                            if (jsonReplace != null){
                                joinf.add("Replace",new Gson().fromJson(jsonReplace.toString(), JsonObject.class));
                            }
                        }
                        if (measureWordQueryEntity != null){
                            JsonElement measureWordEntity = new Gson().toJsonTree(measureWordQueryEntity);
                            joinf.add("MeasureWordQuery",measureWordEntity);
                        }
                        if (askSearchEntity != null){
                            JsonElement askEntity = new Gson().toJsonTree(askSearchEntity);
                            joinf.add("AskSearchEntity",askEntity);
                        }
                        if (searchKey != null){
                            joinf.addProperty("SearchKey",searchKey.toString());
                        }
                        updateText = jaddinterface.toString();
                    }
                }
                // Set for every Interface output, whatever its App Name or Content, so such
                // outputs are removed below even when they were not Business.
                updateLocal = true;
            }

        }
        // When no data was built, the outputs are copied in order minus any Interface entries; for
        // example, [Sentence, Interface, App] becomes [Sentence, App].
        if (updateLocal && updateText == null){
            JSONArray jsonArray = new JSONArray();
            for (int i=0; i<outputArray.length(); i++) {
                JSONObject jo = outputArray.optJSONObject(i);
                if (jo == null)
                    continue;
                if (jo.optJSONObject("Interface") == null){
                    jsonArray.put(jo);
                }
            }
            JSONObject jaddinterface = new JSONObject();
            try {
                jaddinterface.put("Just Talk Dialog Outputs",jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            updateText = jaddinterface.toString();
        }
        return updateText;
    }

    /**
     * Fixed reply used whenever an output fails the checks; its arguments are passed to
     * NetworkErrorReply.buildJsonReply as they stand.
     */
    private static String getFallbackReply(){
        return NetworkErrorReply.buildJsonReply(3,
                "我还小,不懂你在说什么...", 1007);
    }

    /**
     * Matching is exact and case-sensitive, which is why both "hotel" and "Hotel" are listed; an
     * empty or missing tag is rejected.
     */
    private static boolean isKnownSentenceTag(String tag){
        if (TextUtils.isEmpty(tag))
            return false;
        switch (tag){
            case "exception":
            case "zipcode":
            case "weather":
            case "stock":
            case "objsearch":
            case "date":
            case "joke":
            case "poem":
            case "math":
            case "math24":
            case "unitconvert":
            case "exchangerate":
            case "translate":
            case "robot":
            case "health":
            case "poi":
            case "hotel":
            case "Hotel":
            case "ticket":
            case "tvprogram":
            case "tv_program":
            case "shopping":
            case "news":
            case "nonsense":
            case "cooking":
            case "fuzzy":
            case "ds":
            case "openapp":
            case "mobilesetting":
            case "reminder":
            case "contact":
            case "sms":
            case "phonecall":
            case "call_info":
            case "call":
            case "cyclopaedia":
                return true;
        }
        return false;
    }

    /**
     * Consulted only for "query" replies that have no outputs array; an empty type counts as
     * unsupported.
     */
    private static boolean isPersonalDataType(String type){
        if (TextUtils.isEmpty(type))
            return false;
        switch (type){
            case "calendar_info":
            case "web_data":
            case "Calls":
            case "new_email":
            case "video":
            case "music_playing":
            case "music":
            case "memo":
            case "applist":
            case "position_alarm":
                return true;
        }
        return false;
    }

    /**
     * selection_id 去掉末尾4位后为类型编号
     */
    private static boolean isValidSelectionId(String selectionId){
        // Ids shorter than five characters are rejected so that at least one character remains as
        // the type number. For example, "100023" gives "10" and passes, while "30001" gives "3"
        // and fails.
        if (TextUtils.isEmpty(selectionId) || selectionId.length() < 5)
            return false;
        String type = selectionId.substring(0,selectionId.length()-4);
        switch (type){
            case "1":
            case "2":
            case "5":
            case "6":
            case "8":
            case "9":
            case "10":
            case "11":
            case "13":
            case "14":
            case "15":
                return true;
        }

        return false;
    }

    /**
     * The type comes from json_data of a PreFormatted output; spelling variants such as
     * "tv_program" and "tvprogram" are both listed because matching is exact.
     */
    private static boolean isPreFormattedType(String type){
        if (TextUtils.isEmpty(type))
            return false;
        switch (type){
            case "bus_info":
            case "gdbus_info":
            case "calendar":
            case "bus":
            case "route":
            case "poi_reference":
            case "poi":
            case "phonecall":
            case "call_info":
            case "call":
            case "contact":
            case "joke":
            case "poem":
            case "Hotel":
            case "weather":
            case "math":
            case "translate":
            case "tv_program":
            case "tvprogram":
            case "fuzzy":
            case "health":
            case "exchange_rate":
            case "unitconvert":
            case "encyclopedia":
            case "openapp":
            case "shopping":
            case "stock":
            case "news":
            case "cooking":
                return true;
        }
        return false;
    }

    /**
     * There is no empty check here; it relies on the caller passing a non-null name, since a
     * switch on a null String throws.
     */
    private static boolean isSupportedAppName(String appName){
        switch (appName) {
            case "play_video":
            case "navigation":
            case "route_map":
            case "map":
            case "month_calendar":
            case "SetCalendarEvent":
            case "create_memo":
            case "delete_memo":
            case "SMS":
            case "save_sms":
            case "create_alarm":
            case "pair_bluetooth":
            case "switch_mobile_function":
            case "Download":
            case "OpenWeb":
            case "OpenExe":
            case "robot":
            case "Calendar":
            case "PhoneCall":
                return true;
        }
        return false;
    }

    /**
     * Used only for Replace outputs; an empty or missing name fails.
     */
    private static boolean isOpenBaidu(String appName){
        if (TextUtils.isEmpty(appName))
            return false;
        switch (appName){
            case "OpenBaidu":
                return true;
        }
        return false;
    }

    /**
     * robotType is written into the report map before it is checked, so it is reported unless a
     * later rejection clears the map. "phonedoctor" passes only while VipServiceStore returns a
     * service for type 2; otherwise it reaches the switch, where it is not listed, and is
     * rejected.
     */
    private static boolean isRobotTypeAllowed(Map maps,String robotType){
        if (TextUtils.isEmpty(robotType))
            return false;
        maps.put("robotType",robotType);
        if ("phonedoctor".equals(robotType)
                && VipServiceStore.INSTANCE.getVipServiceByType(2) != null)
            return true;
        switch (robotType){
            case "countstep":
            case "healthfood":
            case "solarterm":
            case "healthinfo":
            case "expertvideo":
            case "expertnovideo":
            case "expertdetail":
            case "diseasetest":
            case "healthcourse":
            case "heartbeat":
            case "myhealthcard":
            case "somatoplasm":
            case "nurse":
                return true;
        }
        return false;
    }

    /**
     * Receives function_type of a switch_mobile_function App output; an empty or missing value is
     * rejected.
     */
    private static boolean isMobileFunctionSwitch(String function){
        if (TextUtils.isEmpty(function))
            return false;
        switch (function){
            case "gps":
            case "mute":
            case "vibrate":
            case "wifi":
            case "bluetooth":
            case "bluetooth_visible":
            case "brightness":
            case "volume":
            case "data_connection_all":
            case "camera":
                return true;
        }
        return false;
    }


    /**
     * 存在日程或闹钟输出时，只保留最后一个此类输出
     */
    private static String filterCalendarOrAlarm(String text){
        // Scanning backward finds the last SetCalendarEvent or create_alarm App output. The reply
        // is then rebuilt as a new object holding that one output alone, so every other output and
        // every other top-level key is dropped. A parse or build failure is only logged, and the
        // original text is returned.
        try {
            JSONObject jsonOutput = new JSONObject(text);
            JSONArray outputArray = jsonOutput.optJSONArray("Just Talk Dialog Outputs");
            if (outputArray != null){
                for (int i=outputArray.length()-1; i>=0; i--) {
                    JSONObject jo = outputArray.optJSONObject(i);
                    if (jo == null)
                        continue;
                    JSONObject jsonApp = jo.optJSONObject("App");
                    if (jsonApp != null) {
                        String appName = jsonApp.optString("App Name", "");
                        if ("SetCalendarEvent".equals(appName) || "create_alarm".equals(appName)){
                            JSONObject jsonOutput2 = new JSONObject();
                            JSONArray outputArray2 = new JSONArray();
                            jsonOutput2.put("Just Talk Dialog Outputs",outputArray2);
                            outputArray2.put(jo);
                            text = jsonOutput2.toString();
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            Logger.w(e.getMessage());
        }
        return text;
    }
}
