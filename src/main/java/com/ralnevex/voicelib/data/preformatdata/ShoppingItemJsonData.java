/*
 * Parses a JSON array of shopping list entries into ShoppingItemData objects, each holding a name
 * and a price kept as strings.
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
 * 购物清单
 */
public class ShoppingItemJsonData extends JsonData {

    public List<ShoppingItemData> mLstItem = new ArrayList<>();

    /**
     * Non-static inner class, so each instance is tied to an enclosing ShoppingItemJsonData and
     * cannot be created without one.
     */
    public class ShoppingItemData{
        public String name;
        public String price;
    }

    @Override
    public boolean parse(Context context, JSONArray data, @NonNull PreFormatData preFormatData) {
        // Elements are appended in array order. The first element that is not an object ends
        // parsing with false, and the items added before it are kept.
        for (int i = 0; i < data.length(); i++) {
            ShoppingItemData item = new ShoppingItemData();
            try {
                JSONObject json = data.getJSONObject(i);

                item.name = JsonUtil.optString(json, "name", null);
                item.price = JsonUtil.optString(json, "price", null);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            mLstItem.add(item);
        }
        return true;
    }
}
