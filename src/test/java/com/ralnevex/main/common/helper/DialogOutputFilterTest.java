/*
 * Checks DialogOutputFilter.process on assistant replies, whose outputs sit in the "Just Talk
 * Dialog Outputs" array. Three outcomes are expected. When every output is supported, the text
 * comes back unchanged; this also holds for data_type replies and for text that is not JSON. When
 * any single output is unsupported, the whole reply becomes one fallback Sentence with status
 * 1007. Calendar, alarm and Interface items are trimmed while the rest is kept.
 */
package com.ralnevex.main.common.helper;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogOutputFilterTest {

    /**
     * Joins the given JSON item strings as the output array of one reply object, without checking
     * that they are valid JSON.
     */
    private static String reply(String... items) {
        return "{\"Just Talk Dialog Outputs\":[" + String.join(",", items) + "]}";
    }

    private static String filter(String text) {
        return new DialogOutputFilter().process(text);
    }

    /**
     * Parses the filtered text and requires exactly one output, a Sentence with the fallback
     * content and status 1007. The input text is used as the assertion message, so a failure names
     * its case.
     */
    private static void assertFallback(String text) throws Exception {
        JSONArray outputs = new JSONObject(filter(text)).getJSONArray("Just Talk Dialog Outputs");
        assertEquals(text, 1, outputs.length());
        JSONObject sentence = outputs.getJSONObject(0).getJSONObject("Sentence");
        assertEquals(text, "我还小,不懂你在说什么...", sentence.getString("Content"));
        assertEquals(1007, sentence.getInt("status"));
    }

    @Test
    public void supportedOutputsPassUnchanged() {
        // Passing cases include Sentence with the weather tag, Question, Selection id 100023, and
        // PreFormatted of type route or with no json_data at all. They also include the listed App
        // and Replace names, a query of type music, a bare stt data_type, and text that is not
        // JSON.
        String[] passing = {
                reply("{\"Sentence\":{\"Present\":3,\"Content\":\"晴\",\"tag\":\"weather\"}}",
                        "{\"Question\":{\"Content\":\"哪天?\",\"tag\":\"Hotel\"}}",
                        "{\"Selection\":{\"selection_id\":\"100023\"}}",
                        "{\"PreFormatted\":{\"json_data\":{\"type\":\"route\"}}}",
                        "{\"PreFormatted\":{\"Content\":\"no json_data\"}}"),
                reply("{\"App\":{\"App Name\":\"[\\\"OpenWeb\\\"]\"}}",
                        "{\"App\":{\"App Name\":\"robot\",\"behavior\":\"nurse\"}}",
                        "{\"App\":{\"App Name\":\"switch_mobile_function\",\"function_type\":\"wifi\"}}",
                        "{\"Replace\":{\"App Name\":\"OpenBaidu\"}}"),
                "{\"data_type\":\"query\",\"data\":{\"type\":\"music\"}}",
                "{\"data_type\":\"stt\"}",
                "not json",
        };
        for (String text : passing) {
            assertEquals(text, filter(text));
        }
    }

    @Test
    public void anyUnsupportedOutputReplacesTheWholeReplyWithTheFallback() throws Exception {
        String good = "{\"Sentence\":{\"Content\":\"好\",\"tag\":\"joke\"}}";
        // Each reply pairs an accepted Sentence with one bad item, so a single unsupported output
        // is enough. Bad items include the music tag, a Sentence with no tag, and Selection ids
        // 30001, 010001 and 1001. Others are lyrics PreFormatted, unknown App names, a robot
        // behavior not allowed or given under function_type, an unlisted switch function or
        // Replace name, and query data with a disallowed or missing type.
        String[] rejected = {
                reply(good, "{\"Sentence\":{\"Content\":\"x\",\"tag\":\"music\"}}"),
                reply("{\"Sentence\":{\"Content\":\"x\"}}", good),
                reply(good, "{\"Selection\":{\"selection_id\":\"30001\"}}"),
                reply(good, "{\"Selection\":{\"selection_id\":\"010001\"}}"),
                reply(good, "{\"Selection\":{\"selection_id\":\"1001\"}}"),
                reply(good, "{\"PreFormatted\":{\"json_data\":{\"type\":\"lyrics\"}}}"),
                reply(good, "{\"App\":{\"App Name\":\"take_photo\"}}"),
                reply(good, "{\"App\":{\"App Name\":\"robot\",\"behavior\":\"dance\"}}"),
                reply(good, "{\"App\":{\"App Name\":\"robot\",\"function_type\":\"nurse\"}}"),
                reply(good, "{\"App\":{\"App Name\":\"switch_mobile_function\",\"function_type\":\"airplane\"}}"),
                reply(good, "{\"Replace\":{\"App Name\":\"OpenGoogle\"}}"),
                "{\"data_type\":\"query\",\"data\":{\"type\":\"contacts\"}}",
                "{\"data_type\":\"query\",\"data\":{}}",
        };
        for (String text : rejected) {
            assertFallback(text);
        }
    }

    @Test
    public void calendarOrAlarmKeepsOnlyTheLastSuchAppAndInterfaceItemsAreStripped() throws Exception {
        String sentence = "{\"Sentence\":{\"Content\":\"好\",\"tag\":\"reminder\"}}";
        String alarm = "{\"App\":{\"App Name\":\"create_alarm\",\"time\":\"8:00\"}}";
        String calendar = "{\"App\":{\"App Name\":\"SetCalendarEvent\",\"title\":\"复诊\"}}";
        // Given an alarm, a calendar event and a Sentence, only the calendar App, the later of the
        // two, is kept; the Sentence is dropped as well, leaving one item.
        JSONArray kept = new JSONObject(filter(reply(alarm, calendar, sentence))).getJSONArray("Just Talk Dialog Outputs");
        assertEquals(1, kept.length());
        assertEquals("复诊", kept.getJSONObject(0).getJSONObject("App").getString("title"));

        String itf = "{\"Interface\":{\"App Name\":\"Other\"}}";
        // Interface items are removed wherever they sit, and the Sentence between them is left as
        // it was.
        JSONArray stripped = new JSONObject(filter(reply(itf, sentence, itf))).getJSONArray("Just Talk Dialog Outputs");
        assertEquals(1, stripped.length());
        assertEquals("reminder", stripped.getJSONObject(0).getJSONObject("Sentence").getString("tag"));
    }
}
