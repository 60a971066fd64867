/*
 * Produces bus line details for one query, either from ready-made JSON arrays or by a live line
 * search through the AMap SDK. parse picks the path per element. On a worker thread, an element
 * carrying "gdsdk_param" but no "bus_start" triggers the search. The search fills BusInfoData,
 * stores a BusDescriptionData into preFormatData, and prepares localSentence as the text to show
 * and speak. parseDescription fills the same description type from a separate JSON object.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.ralnevex.voicelib.data.BaseData;
import com.ralnevex.voicelib.data.SentenceData;
import com.ralnevex.voicelib.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusInfoJsonData extends JsonData {
    /**
     * Overwritten on each array element, so with several elements only the last one's data is
     * kept.
     */
    public BusInfoData mData = null;

    /**
     * Set only by the search path, from the optional "busstation" parameter; it stays null when
     * that parameter is absent.
     */
    public String busStation;
    public BusLineResult mBusLineResult;

    /**
     * Set either by the search path or by parseDescription, and in both cases it is the same
     * object stored in preFormatData.mDescriptionData.
     */
    public BusDescriptionData mBusDescriptionData = null;

    /**
     * Filled by createLocalSentence, which is called with either an apology on failure or a prompt
     * after a successful search. It stays null on the direct-copy path.
     */
    public SentenceData localSentence;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData preFormatData) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BusInfoData temp = new BusInfoData();
                // Without ready-made line data, look the line up via the AMap SDK (blocking, so only off the main thread)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE
                        && (Thread.currentThread()
                        != Looper.getMainLooper().getThread())
                        && jsonObject.has("gdsdk_param")
                        && !jsonObject.has("bus_start")) {
                    fixBusInfoDataOnWorkerThread(context, jsonObject, temp, preFormatData);
                } else {
                    temp.bus_start = JsonUtil.optStringArray(jsonObject, "bus_start");
                    temp.bus_end = JsonUtil.optStringArray(jsonObject, "bus_end");
                    temp.early_bus = JsonUtil.optStringArray(jsonObject, "early_bus");
                    temp.last_bus = JsonUtil.optStringArray(jsonObject, "last_bus");
                    temp.stop_names = JsonUtil.optStringArray(jsonObject, "stop_names");
                    temp.mileage = JsonUtil.optStringArray(jsonObject, "mileage");
                }
                mData = temp;

            } catch (JSONException e) {
                e.printStackTrace();
                // Both a JSON error and a failed or empty search produce the same apology sentence
                // and a false result. mData keeps any value set by an earlier element.
                createLocalSentence("抱歉，未找到该公交线路。");
                return false;
            } catch (AMapException e) {
                e.printStackTrace();
                createLocalSentence("抱歉，未找到该公交线路。");
                return false;
            }
        }
        return true;
    }

    /**
     * The same text serves as both the on-screen string and the TTS string.
     */
    private void createLocalSentence(String fallbackSpeech) {
        localSentence = new SentenceData();
        localSentence.setDisplayString(fallbackSpeech);
        localSentence.setTtsString(fallbackSpeech);
    }

    public class BusDescriptionData extends BaseData.DescriptionData {
        public String bus_name;
        public String city;
    }

    /**
     * Formats times in 24-hour form, for example 05:30 or 22:10. The formatter is held per
     * instance rather than shared.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * Null unless both a bus station and the first result's stop list are available. Otherwise it
     * records whether that station is on the line.
     */
    public Boolean containsBusStation;

    @WorkerThread
    private void fixBusInfoDataOnWorkerThread(Context context,
                                              JSONObject jsonObject,
                                              BusInfoData temp,
                                              @NonNull PreFormatData preFormatData)
            throws JSONException, AMapException {
        // getJSONObject and getString throw JSONException when "gdsdk_param", "citycode" or
        // "busline" is missing; parse catches it and reports failure.
        JSONObject gdSdkParam = jsonObject.getJSONObject("gdsdk_param");
        String cityCode = gdSdkParam.getString("citycode");
        String busLine = gdSdkParam.getString("busline");
        BusLineQuery busLineQuery = new BusLineQuery(busLine,
                BusLineQuery.SearchType.BY_LINE_NAME,
                cityCode);
        busStation = gdSdkParam.optString("busstation", null);
        // At most two matching lines are fetched. When both are present, they line up with the two
        // filter labels set below.
        busLineQuery.setPageSize(2);
        busLineQuery.setPageNumber(0);
        mBusLineResult = new BusLineSearch(context, busLineQuery).searchBusLine();
        List<BusLineItem> busLineItems = mBusLineResult.getBusLines();
        int itemCount = busLineItems.size();
        // An empty result is turned into an AMapException so that parse reports "line not found".
        if (itemCount <= 0) {
            throw new AMapException();
        }
        // Each array is indexed by result position j, so index 0 of every array describes the
        // first line found.
        temp.bus_start = new String[itemCount];
        temp.bus_end = new String[itemCount];
        temp.early_bus = new String[itemCount];
        temp.last_bus = new String[itemCount];
        temp.stop_names = new String[itemCount];
        temp.mileage = new String[itemCount];
        temp.bus_line_items = new BusLineItem[itemCount];
        String unknownTime = "暂无时间";
        for (int j = 0; j < itemCount; j++) {
            BusLineItem item = busLineItems.get(j);
            Date earlyBusTime = item.getFirstBusTime();
            // A missing first or last bus time becomes the fixed placeholder text instead of null.
            temp.early_bus[j] = (earlyBusTime == null) ? unknownTime : sdf.format(earlyBusTime);
            Date lastBusTime = item.getLastBusTime();
            temp.last_bus[j] = (lastBusTime == null) ? unknownTime : sdf.format(lastBusTime);
            temp.bus_line_items[j] = item;
            List<BusStationItem> busStationItems = item.getBusStations();
            // Lines with fewer than two stations leave their start, end and stop_names entries
            // null.
            if (busStationItems.size() > 1) {
                temp.bus_start[j] = busStationItems.get(0).getBusStationName();
                temp.bus_end[j] = busStationItems.get(busStationItems.size() - 1)
                        .getBusStationName();
                StringBuilder busStationString = new StringBuilder();
                Iterator<BusStationItem> it = busStationItems.iterator();
                // The names are joined with dashes; stations A, B and C give "A-B-C".
                if (it.hasNext()) {
                    busStationString.append(it.next().getBusStationName());
                    while (it.hasNext()) {
                        busStationString.append("-").append(it.next().getBusStationName());
                    }
                }
                temp.stop_names[j] = busStationString.toString();
            }
            // A distance of 12.34 becomes "12.3" followed by the unit text. A zero distance leaves
            // the mileage entry null.
            if (item.getDistance() > 0) {
                temp.mileage[j] = String.format("%.1f公里", item.getDistance());
            }
        }
        // Assigned to both places so that the field and preFormatData refer to the same
        // description.
        preFormatData.mDescriptionData = mBusDescriptionData = new BusDescriptionData();
        mBusDescriptionData.bus_name = busLine;
        // Filters are only offered when two results came back, with index 0 selected first.
        if (itemCount > 1) {
            mBusDescriptionData.filter = 0;
            mBusDescriptionData.filters = new String[]{"上行", "下行"};
        }
        // Only the first result's stop list is checked, and the check is a substring match. For
        // example, a station text "Park" also matches a stop named "Park East".
        if (busStation != null && temp.stop_names != null && temp.stop_names[0] != null) {
            containsBusStation = temp.stop_names[0].contains(busStation);
            createLocalSentence(String.format("%s%s经过%s。具体线路请看屏幕显示：",
                    busLine,
                    containsBusStation ? "" : "不",
                    busStation));
        } else {
            createLocalSentence("主人，请看屏幕显示：");
        }
    }

    @Override
    public boolean parseDescription(Context context, JSONObject jsonUnwrappedObject, @NonNull PreFormatData preFormatData) {
        preFormatData.mDescriptionData = new BusDescriptionData();
        try {
            ((BusDescriptionData)preFormatData.mDescriptionData).bus_name = JsonUtil.optString(jsonUnwrappedObject, "bus_number", null);
            ((BusDescriptionData)preFormatData.mDescriptionData).city = JsonUtil.optString(jsonUnwrappedObject, "city", null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        super.parseDescription(context, jsonUnwrappedObject, preFormatData);

        // The field is read back from preFormatData after the superclass call, so it matches
        // whatever description preFormatData holds at that point.
        mBusDescriptionData = (BusDescriptionData) preFormatData.mDescriptionData;
        return true;
    }

    /**
     * Holds parallel arrays, one slot per line result. It is Parcelable so that it can be passed
     * between Android components.
     */
    public static class BusInfoData implements Parcelable {
        public String[] bus_start;
        public String[] bus_end;
        public String[] stop_names;
        public String[] last_bus;
        public String[] early_bus;
        public String[] mileage;
        public BusLineItem[] bus_line_items;

        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * The write order must match the read order in the Parcel constructor, or the fields are
         * restored into the wrong arrays.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(bus_start);
            dest.writeStringArray(bus_end);
            dest.writeStringArray(stop_names);
            dest.writeStringArray(last_bus);
            dest.writeStringArray(early_bus);
            dest.writeStringArray(mileage);
            // Each BusLineItem is written through its own Parcelable implementation and read back
            // with BusLineItem.CREATOR.
            dest.writeTypedArray(bus_line_items, 0);
        }
        protected BusInfoData(Parcel in) {
            this.bus_start = in.createStringArray();
            this.bus_end = in.createStringArray();
            this.stop_names = in.createStringArray();
            this.last_bus = in.createStringArray();
            this.early_bus = in.createStringArray();
            this.mileage = in.createStringArray();
            this.bus_line_items = in.createTypedArray(BusLineItem.CREATOR);
        }
        /**
         * Required by Android to rebuild BusInfoData instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<BusInfoData> CREATOR = new Parcelable.Creator<BusInfoData>() {
            @Override
            public BusInfoData createFromParcel(Parcel source) {
                return new BusInfoData(source);
            }

            @Override
            public BusInfoData[] newArray(int size) {
                return new BusInfoData[size];
            }
        };

        /**
         * Used by parse, which then assigns the arrays directly.
         */
        public BusInfoData() {
        }
    }
}
