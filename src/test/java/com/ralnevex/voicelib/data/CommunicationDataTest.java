/*
 * Parses a whole answer JSON into CommunicationData and checks which items are kept, how the
 * spoken and shown texts are joined, and the status, silent and from fields. A second, empty
 * answer shows the defaults: no items, null texts, not silent.
 */
package com.ralnevex.voicelib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunicationDataTest {

    @Test
    public void speechAndDisplayTextsOfTheParsedItemsAreJoinedInOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The array mixes kept items with an unknown key, an item without Content, a non-object
        // entry and an empty Content; four of the seven entries are kept.
        CommunicationData data = new CommunicationData(context, new JSONObject("{\"silent_info\":true,"
                + "\"Just Talk Dialog Outputs\":["
                + "{\"Sentence\":{\"Present\":3,\"Content\":\"A\",\"status\":2}},"
                + "{\"Sentence\":{\"Present\":1,\"Content\":\"B\",\"status\":0}},"
                + "{\"Unknown\":{\"Present\":3,\"Content\":\"X\"}},"
                + "{\"Sentence\":{\"Present\":3,\"status\":5}},"
                + "\"not an object\","
                + "{\"Question\":{\"Present\":2,\"Content\":\"C\",\"status\":3}},"
                + "{\"Sentence\":{\"Present\":3,\"Content\":\"\"}}]}"));
        assertEquals(4, data.getLstData().size());
        // Present 3 puts A in both texts, Present 1 puts B in speech only and Present 2 puts C on
        // screen only; speech joins with a comma.
        assertEquals("A,B", data.getTtsText());
        // Shown texts are joined with a line break instead of a comma.
        assertEquals("A\nC", data.getDisplayText());
        assertEquals(3, data.getStatus());
        assertTrue(data.isSilentInfoMsg());
        // With no "from" key the answer reports 1, while the empty answer below gives its explicit
        // 2.
        assertEquals(1, data.getFrom());

        CommunicationData empty = new CommunicationData(context, new JSONObject("{\"from\":2}"));
        assertTrue(empty.getLstData().isEmpty());
        // An answer without items yields null texts, not empty strings.
        assertNull(empty.getTtsText());
        assertNull(empty.getDisplayText());
        assertFalse(empty.isSilentInfoMsg());
        assertEquals(2, empty.getFrom());
    }
}
