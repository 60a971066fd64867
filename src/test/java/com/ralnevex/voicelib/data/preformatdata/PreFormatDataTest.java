/*
 * Builds PreFormatData from single answer items and checks how json_data is sent to a parser for
 * its type. It covers the weather, route and poi cards, their field mapping and defaults, and what
 * is kept when a type is unknown or its data does not parse. The last test then shows how
 * CommunicationData keeps or drops such items.
 */
package com.ralnevex.voicelib.data.preformatdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralnevex.voicelib.data.CommunicationData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreFormatDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private PreFormatData parse(String json) throws Exception {
        return new PreFormatData(context, new JSONObject(json));
    }

    @Test
    public void aWeatherAnswerIsParsedIntoItsDaysWithTheDescription() throws Exception {
        PreFormatData data = parse("{\"Present\":3,\"Content\":\"北京今天晴\",\"tag\":\"weather\",\"json_data\":{"
                + "\"type\":\"weather\",\"filter\":1,\"filters\":[\"今天\",\"明天\"],\"default_input\":\"明天呢\",\"data\":["
                + "{\"city\":\"北京\",\"date\":20240501,\"real_date\":1714492800000,\"weather1\":1,\"temperature_high\":\"25\","
                + "\"temperature_low\":\"12\",\"description\":\"晴\",\"pm25\":35},"
                + "{\"city\":\"北京\",\"date\":20240502,\"weather1\":7,\"description\":\"小雨\"}]}}");
        // The type string "weather" is mapped to data type 1; poi below maps to 7 and an unknown
        // type to 0.
        assertEquals(1, data.getmDataType());
        WeatherJsonData weather = (WeatherJsonData) data.getJsonData();
        assertEquals(2, weather.mWeatherData.size());
        WeatherJsonData.WeatherData today = weather.mWeatherData.get(0);
        assertEquals("北京", today.city);
        // real_date is parsed as a long, since millisecond times exceed int.
        assertEquals(1714492800000L, today.real_date);
        assertEquals("25", today.temperature_high);
        assertEquals("晴", today.descript);
        assertEquals(35, today.pm25);
        // A missing wind field defaults to an empty string, while a missing temperature_low stays
        // null, as the second day shows.
        assertEquals("", today.wind);
        assertNull(weather.mWeatherData.get(1).temperature_low);
        assertEquals("小雨", weather.mWeatherData.get(1).descript);
        assertEquals("北京今天晴", data.getTtsString());
        assertEquals(1, data.getDescriptionData().filter);
        assertArrayEquals(new String[]{"今天", "明天"}, data.getDescriptionData().filters);
        assertEquals("明天呢", data.getDescriptionData().default_input);
    }

    @Test
    public void eachTypeGoesToItsOwnParser() throws Exception {
        RouteJsonData route = (RouteJsonData) parse("{\"json_data\":{\"type\":\"route\",\"data\":["
                + "{\"from_name\":\"家\",\"to_name\":\"医院\",\"route_to_longitude\":116397128,\"route_to_latitude\":39916527,"
                + "\"route_mode\":2,\"to_address\":\"东城区\"}]}}").getJsonData();
        RouteJsonData.RouteData way = route.mLstRouteData.get(0);
        assertEquals("医院", way.to_name);
        // Coordinates are sent as integers in millionths of a degree: 116397128 / 1e6 =
        // 116.397128.
        assertEquals(116.397128, way.route_to_longitude, 1e-9);
        assertEquals(39.916527, way.route_to_latitude, 1e-9);
        assertEquals(2, way.route_mode);
        assertEquals("东城区", way.address);

        PreFormatData poiData = parse("{\"json_data\":{\"type\":\"poi\",\"data\":[{\"data_title\":\"附近医院\",\"data_list\":["
                + "{\"poi_title\":\"协和医院\",\"poi_longitude\":116417000,\"Embed\":1},{\"poi_title\":\"同仁医院\"}]},"
                + "{\"data_title\":\"空\",\"data_list\":[]}]}}");
        // The poi group with an empty data_list still counts, so the list holds two groups.
        assertEquals(7, poiData.getmDataType());
        PoiJsonData poi = (PoiJsonData) poiData.getJsonData();
        assertEquals(2, poi.mLstPoi.size());
        assertEquals("附近医院", poi.mLstPoi.get(0).getDataTitle());
        assertEquals(2, poi.mLstPoi.get(0).getDataList().size());
        assertEquals("协和医院", poi.mLstPoi.get(0).getDataList().get(0).getPoi_title());
        // poi_longitude is scaled the same way: 116417000 / 1e6 = 116.417.
        assertEquals(116.417, poi.mLstPoi.get(0).getDataList().get(0).getPoi_longitude(), 1e-9);
        assertEquals(1, poi.mLstPoi.get(0).getDataList().get(0).getEmbed());
        // An empty data_list gives a null list, not an empty one.
        assertNull(poi.mLstPoi.get(1).getDataList());
    }

    @Test
    public void anUnknownOrUnparsableResultKeepsOnlyTheText() throws Exception {
        PreFormatData unknown = parse("{\"Present\":1,\"Content\":\"看看这个\",\"json_data\":{\"type\":\"horoscope\",\"data\":[{}]}}");
        // An unknown type gets data type 0 and no card, but the item's text is kept.
        assertEquals(0, unknown.getmDataType());
        assertNull(unknown.getJsonData());
        assertEquals("看看这个", unknown.getTtsString());

        PreFormatData broken = parse("{\"Present\":2,\"Content\":\"天气\",\"json_data\":{\"type\":\"weather\",\"data\":[\"sunny\"]}}");
        // A known type keeps its data type even when its data fails to parse; only the card is
        // null.
        assertEquals(1, broken.getmDataType());
        assertNull(broken.getJsonData());
        assertEquals("天气", broken.getDisplayString());

        // Without a parsed result and without text the item is left out of the answer.
        CommunicationData answer = new CommunicationData(context, new JSONObject("{\"Just Talk Dialog Outputs\":["
                + "{\"PreFormatted\":{\"json_data\":{\"type\":\"weather\"}}},"
                + "{\"PreFormatted\":{\"json_data\":{\"type\":\"horoscope\",\"data\":[]}}},"
                + "{\"PreFormatted\":{\"json_data\":{\"type\":\"weather\",\"data\":[]}}}]}"));
        // Only one of the three content-free items is kept, and it carries a parsed
        // WeatherJsonData.
        assertEquals(1, answer.getLstData().size());
        assertTrue(((PreFormatData) answer.getLstData().get(0)).getJsonData() instanceof WeatherJsonData);
    }
}
