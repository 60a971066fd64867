// Stand-in for the AMap search SDK's BusLineSearch. AMap's servers cannot be reached, so the bus lines come from
// the data file /amap/buslines.json beside this stand-in: the lines of the query's city whose name is the
// query, each in both directions (the second with its stops reversed), a page of the query's page size.
package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusLineSearch {
    private final BusLineQuery query;

    public BusLineSearch(Context context, BusLineQuery query) {
        this.query = query;
    }

    public BusLineResult searchBusLine() throws AMapException {
        List<BusLineItem> found = new ArrayList<>();
        try (InputStream in = BusLineSearch.class.getResourceAsStream("/amap/buslines.json")) {
            SimpleDateFormat time = new SimpleDateFormat("HH:mm");
            for (JsonElement e : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                if (!line.get("name").getAsString().equals(query.getQueryString())
                        || !line.get("citycode").getAsString().equals(query.getCity())) {
                    continue;
                }
                List<BusStationItem> stations = new ArrayList<>();
                line.getAsJsonArray("stations").forEach(s -> stations.add(new BusStationItem(s.getAsString())));
                for (int direction = 0; direction < 2; direction++) {
                    List<BusStationItem> stops = new ArrayList<>(stations);
                    if (direction == 1) {
                        Collections.reverse(stops);
                    }
                    found.add(new BusLineItem(time.parse(line.get("firstBusTime").getAsString()),
                            time.parse(line.get("lastBusTime").getAsString()), line.get("distance").getAsFloat(), stops));
                }
            }
        } catch (java.io.IOException | ParseException | RuntimeException e) {
            throw new AMapException("bus line data: " + e);
        }
        int from = Math.min(query.getPageNumber() * query.getPageSize(), found.size());
        return new BusLineResult(new ArrayList<>(found.subList(from, Math.min(from + query.getPageSize(), found.size()))));
    }
}
