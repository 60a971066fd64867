/*
 * Checks XorDecoder against a local encoder: the text is Base64-encoded, each byte is XORed with
 * the key's low byte, and the result is Base64-encoded again. Given a usable scheme and key,
 * decodeWithKey must recover the text; otherwise it must return the input unchanged.
 */
package com.ralnevex.voice.audiofocus;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class XorDecoderTest {

    /** What the server sends for scheme 1: Base64 of the XORed bytes of the Base64 of the text. */
    private static String encode(String text, int key) {
        // Base64.DEFAULT wraps lines, so the line-break bytes are XORed along with the Base64
        // characters and must survive decoding too.
        byte[] inner = Base64.encode(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        for (int i = 0; i < inner.length; i++) {
            // Only the low byte of the key is used, so a key of 300 XORs with 300 & 0xFF = 44.
            inner[i] = (byte) (inner[i] ^ (byte) key);
        }
        return Base64.encodeToString(inner, Base64.DEFAULT);
    }

    @Test
    public void schemeOneDecodesWithTheKeysLowByte() {
        assertEquals("今天天气晴", XorDecoder.decodeWithKey(3, "a_1_7", encode("今天天气晴", 7)));
        // Decoding "a_1_300" succeeds only if the decoder also reduces 300 to its low byte 44.
        assertEquals("hello", XorDecoder.decodeWithKey(1, "a_1_300", encode("hello", 300)));
    }

    @Test
    public void dataIsLeftAsItIsWhereNothingDecodesIt() {
        String data = encode("hello", 7);
        // Schemes 0 and 6 are outside the decoded range, so the data comes back as given.
        assertEquals(data, XorDecoder.decodeWithKey(0, "a_1_7", data));
        assertEquals(data, XorDecoder.decodeWithKey(6, "a_1_7", data));
        // A key string that is empty, has too few parts, or has a second part other than 1 also
        // leaves the data as given.
        assertEquals(data, XorDecoder.decodeWithKey(1, "", data));
        assertEquals(data, XorDecoder.decodeWithKey(1, "a_1", data));
        assertEquals(data, XorDecoder.decodeWithKey(1, "a_2_7", data));
        assertEquals(data, XorDecoder.decodeWithKey(1, "a_x_7", data));
    }
}
