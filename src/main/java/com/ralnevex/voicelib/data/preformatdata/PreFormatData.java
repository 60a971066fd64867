/*
 * Turns a "PreFormatted" item into a typed result set. The status, tag and reply text are read
 * first. Then json_data's "type" string is mapped to a number by typeOf, and createJsonData turns
 * that number into a parser. The parser reads the description and then the "data" array, and both
 * calls get this item. A bus-info parser that brings its own sentence overrides the reply text. A
 * failed parse drops the parser, but the item is still kept when it has any text.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import com.ralnevex.voicelib.data.BaseData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A "PreFormatted" item: structured results for a card. Its "json_data" object holds "type" (which
 * parser reads it), the description fields at its own level (filter, filters, default_input and
 * the type's extras), and the result array under "data". "Present"/"Content" give the reply text.
 * A type without a parser keeps only the text.
 */
public class PreFormatData extends BaseData {

    private int mDataType;
    private JsonData mJsonData;

    public PreFormatData(Context context, JSONObject json) {
        mParseResult = parseFromJson(context, json);
    }

    @Override
    public boolean parseFromJson(Context context, JSONObject json) {
        mStatus = json.optInt("status");
        updateTagString(json.optString("tag"));
        parsePresentContent(json);

        JSONObject jsonData = json.optJSONObject("json_data");
        boolean parsed = false;
        if (jsonData != null) {
            String type = jsonData.optString("type");
            // optString gives "" for a missing "type", so the switch never sees null and falls to
            // 0. For example, "gdbus_info" gives 11, which builds a BusInfoJsonData.
            mDataType = typeOf(type);
            mJsonData = createJsonData(mDataType);
            JSONArray results = jsonData.optJSONArray("data");
            // Both a known type and a "data" array are needed. A known type with no "data" leaves
            // parsed false, so its parser is cleared below.
            if (mJsonData != null && results != null) {
                // The description is read from jsonData's own level before the results are parsed.
                mJsonData.parseDescription(context, jsonData, this);
                parsed = mJsonData.parse(context, results, this);
            }
            // A bus line looked up on the device brings its own reply.
            if (mJsonData instanceof BusInfoJsonData && ((BusInfoJsonData) mJsonData).localSentence != null) {
                BaseData sentence = ((BusInfoJsonData) mJsonData).localSentence;
                // The set methods replace the values even when they are null, so the bus sentence
                // can clear text that Content supplied earlier.
                setTtsString(sentence.getTtsString());
                setDisplayString(sentence.getDisplayString());
            }
            // The bus check above runs before this point, so a parse that failed can still leave
            // its local sentence as the reply.
            if (!parsed) {
                mJsonData = null;
            }
        }
        // Suppose the type is "foo" and Present is 1 with some Content. Then parsed is false but
        // mTtsString is set, so the result is true and the item is kept as text only. With Present
        // 0 as well, the result is false and CommunicationData leaves the item out.
        return parsed || mTtsString != null || mDisplayString != null;
    }

    /**
     * The numeric kind of the data; 0 for a type without a parser.
     */
    private static int typeOf(String type) {
        // Matching is case-sensitive. Only the listed spellings are aliases: "Hotel" and "hotel"
        // both give 15, but "HOTEL" gives 0.
        switch (type) {
            case "weather": return 1;
            case "stock": return 2;
            case "sms": return 3;
            case "call":
            case "call_info": return 4;
            case "phonecall": return 5;
            case "contact": return 6;
            case "poi": return 7;
            case "poi_reference": return 8;
            case "route": return 9;
            case "bus": return 10;
            case "bus_info":
            case "gdbus_info": return 11;
            case "traffic": return 12;
            case "train": return 13;
            case "plane": return 14;
            case "Hotel":
            case "hotel": return 15;
            case "tv_program":
            case "tvprogram": return 16;
            case "news": return 17;
            case "health": return 18;
            case "health_lecture": return 19;
            case "joke": return 20;
            case "poem": return 21;
            case "poem_title": return 22;
            case "encyclopedia": return 23;
            case "person": return 24;
            case "wikipedia": return 25;
            case "cooking": return 26;
            case "game": return 27;
            case "lyrics": return 28;
            case "music_album": return 29;
            case "artist_album": return 30;
            case "translate": return 31;
            case "memo": return 32;
            case "alarm": return 33;
            case "calendar": return 34;
            case "bluetooth": return 35;
            case "shopping": return 36;
            case "fuzzy": return 37;
            default: return 0;
        }
    }

    /**
     * Each number from 1 to 37 must match the numbering in typeOf, so a new type needs a case in
     * both switches. Any other number gives null.
     */
    private JsonData createJsonData(int dataType) {
        switch (dataType) {
            case 1: return new WeatherJsonData();
            case 2: return new StockJsonData();
            case 3: return new SMSJsonData();
            case 4: return new CallJsonData();
            case 5: return new CallDelayJsonData();
            case 6: return new ContactJsonData();
            case 7: return new PoiJsonData();
            case 8: return new PoiReferenceJsonData();
            case 9: return new RouteJsonData();
            case 10: return new BusJsonData();
            case 11: return new BusInfoJsonData();
            case 12: return new TrafficJsonData();
            case 13: return new TrainJsonData();
            // This is the only parser that receives the item in its constructor.
            case 14: return new PlaneJsonData(this);
            case 15: return new HotelJsonData();
            case 16: return new TVJsonData();
            case 17: return new NewsJsonData();
            case 18: return new HealthJsonData();
            case 19: return new HealthLectureJsonData();
            case 20: return new JokeJsonData();
            case 21: return new PoemJsonData();
            case 22: return new PoemtitleJsonData();
            case 23: return new OtherBaikeJsonData();
            case 24: return new PersonJsonData();
            case 25: return new WikipediaJsonData();
            case 26: return new CookingJsonData();
            case 27: return new GameJsonData();
            case 28: return new LyricsJsonData();
            case 29: return new MusicAlbumJsonData();
            case 30: return new ArtistAlbumJsonData();
            case 31: return new TranslateJsonData();
            case 32: return new MemoJsonData();
            case 33: return new AlarmJsonData();
            case 34: return new CalendarJsonData();
            case 35: return new BluetoothJsonData();
            case 36: return new ShoppingItemJsonData();
            case 37: return new QuestionAnswerJsonData();
            default: return null;
        }
    }

    /**
     * Stays 0 when json_data is missing or its type is unknown.
     */
    public int getmDataType() {
        return mDataType;
    }

    /**
     * The parsed results, or null when the type has no parser or its parse failed.
     */
    public JsonData getJsonData() {
        return mJsonData;
    }
}
