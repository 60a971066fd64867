/*
 * Checks DialogOutputFilter.filterDialogOutputs on replies built as JSON strings, each with a
 * top-level "from" key and an output array of one-key items. The ids helper parses a filtered
 * reply into the count of top-level keys, a colon and each kept item's id in order, so one string
 * comparison covers both what was dropped at top level and which items stayed. Text the filter
 * should leave alone must come back identical: a non-matching mixed item, JSON without the array,
 * and text that is not JSON.
 */
package com.ralnevex.voice.audiofocus;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogOutputFilterTest {

    /**
     * Each item has one key naming its kind, holding an id the checks read back.
     */
    private static final String ITF = "{\"Interface\":{\"id\":\"itf\"}}";
    private static final String ROUTE = "{\"App\":{\"App Name\":\"route_map\",\"id\":\"route\"}}";
    private static final String BAIDU = "{\"Replace\":{\"App Name\":\"OpenBaidu\",\"id\":\"baidu\"}}";
    private static final String SENTENCE = "{\"Sentence\":{\"id\":\"sentence\"}}";

    private static String ids(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        JSONArray outputs = json.getJSONArray("Just Talk Dialog Outputs");
        // The key count comes first, so "1:" means "from" was dropped and only the array is left.
        StringBuilder ids = new StringBuilder(json.length() + ":");
        for (int i = 0; i < outputs.length(); i++) {
            JSONObject item = outputs.getJSONObject(i);
            // Reads the id from each item's first key, which is its only key because the items are
            // built with one key each.
            ids.append(item.getJSONObject(item.keys().next()).getString("id")).append(' ');
        }
        return ids.toString().trim();
    }

    private static String reply(String... items) {
        return "{\"from\":1,\"Just Talk Dialog Outputs\":[" + String.join(",", items) + "]}";
    }

    @Test
    public void theLastOpenBaiduOrRouteMapItemDecidesWhatIsKept() throws Exception {
        // OpenBaidu keeps itself followed by every Interface item; other top-level keys go.
        assertEquals("1:baidu itf itf", ids(DialogOutputFilter.filterDialogOutputs(reply(ITF, ROUTE, SENTENCE, BAIDU, ITF))));
        // route_map keeps only itself.
        assertEquals("1:route", ids(DialogOutputFilter.filterDialogOutputs(reply(ITF, BAIDU, ROUTE, SENTENCE))));
        // route_map inside an item that also carries a Replace for another app is not a match.
        String mixed = "{\"Replace\":{\"App Name\":\"Other\"},\"App\":{\"App Name\":\"route_map\"}}";
        // Each is compared with the exact input string, so the filter must return such text as
        // given.
        String[] unchanged = {reply(ITF, SENTENCE, mixed), "{\"other\":1}", "not json"};
        for (String text : unchanged) {
            assertEquals(text, DialogOutputFilter.filterDialogOutputs(text));
        }
    }
}
