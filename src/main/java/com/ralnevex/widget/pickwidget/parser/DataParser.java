/*
 * Turns a raw resource holding a JSON array into a tree of Data objects. read loads the text,
 * parserData parses the array, and parse walks it recursively, filling items from each entry's own
 * array. Read or parse failures are printed and end in an empty list rather than an exception; a
 * missing "data" becomes an empty string.
 */
package com.ralnevex.widget.pickwidget.parser;

import android.content.Context;

import androidx.annotation.RawRes;

import com.ralnevex.widget.pickwidget.bean.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a raw JSON array of {"id", "data", "isMultiSelect", "isCurrentItem", "items": [...]}
 * entries into {@link Data}, nested items included. With all false, entries with id -1 are left
 * out.
 */
public class DataParser {

    public static List<Data> parserData(Context context, @RawRes int res, boolean all) {
        String text = read(context.getResources().openRawResource(res));
        try {
            return parse(new JSONArray(text), all);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private static List<Data> parse(JSONArray array, boolean all) {
        List<Data> result = new ArrayList<>();
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            Data data = new Data();
            // optInt gives 0 when id is missing, so only an explicit -1 is dropped. The check
            // applies at every depth, and dropping a group drops its items too.
            data.id = object.optInt("id");
            if (!all && data.id == -1) {
                continue;
            }
            data.data = object.optString("data");
            data.isMultiSelect = object.optBoolean("isMultiSelect");
            data.isCurrentItem = object.optBoolean("isCurrentItem");
            // A missing items array reaches parse as null and yields an empty list, so items is
            // never null on a parsed entry.
            data.items = parse(object.optJSONArray("items"), all);
            result.add(data);
        }
        return result;
    }

    private static String read(InputStream in) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable resource becomes an empty JSON array, which parses to an empty list.
            return "[]";
        }
        return sb.toString();
    }
}
