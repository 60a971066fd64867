/*
 * Parses a JSON array of stock quotes into StockData objects appended to mStockData. Every price,
 * amount and rate is stored as the raw string from JSON with no numeric parsing, while is_history
 * and favorite are read as ints. A failure on any element stops parsing and returns false.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票查询结果
 */
public class StockJsonData extends JsonData {

    /**
     * Each parse call appends to this list without clearing it first.
     */
    public List<StockData> mStockData = new ArrayList<>();

    /**
     * Non-static inner class, so each instance carries a reference to the enclosing StockJsonData.
     */
    public class StockData {
        public String cur_price;
        public String change_amount;
        public String price_end;
        public String price_start;
        public String amount;
        public String price_high;
        public String price_low;
        public String change_rate;
        public String turnover;
        public String volume;
        public String name;
        public String time;
        public String id;
        public int is_history;
        public int favorite;
    }

    @Override
    public boolean parse(Context context, JSONArray data, @NonNull PreFormatData preFormatData) {
        // An empty array adds nothing and still returns true.
        for (int i = 0; i < data.length(); i++) {
            StockData stock = new StockData();
            try {
                JSONObject json = data.getJSONObject(i);
                stock.id = JsonUtil.optString(json, "id", null);
                stock.name = JsonUtil.optString(json, "name", null);
                stock.cur_price = JsonUtil.optString(json, "cur_price", null);
                stock.price_start = JsonUtil.optString(json, "price_start", null);
                stock.price_end = JsonUtil.optString(json, "price_end", null);
                stock.price_high = JsonUtil.optString(json, "price_high", null);
                stock.price_low = JsonUtil.optString(json, "price_low", null);
                stock.turnover = JsonUtil.optString(json, "turnover", null);
                stock.change_rate = JsonUtil.optString(json, "change_rate", null);
                stock.change_amount = JsonUtil.optString(json, "change_amount", null);
                stock.amount = JsonUtil.optString(json, "amount", null);
                stock.volume = JsonUtil.optString(json, "volume", null);
                stock.time = JsonUtil.optString(json, "time", null);
                // The two int flags are read with 0 as their fallback, while the string fields
                // above pass null.
                stock.is_history = JsonUtil.optInt(json, "is_history", 0);
                stock.favorite = JsonUtil.optInt(json, "favorite", 0);
            } catch (JSONException e) {
                e.printStackTrace();
                // Stock entries parsed before the failing element remain in mStockData.
                return false;
            }
            mStockData.add(stock);
        }
        return true;
    }
}
