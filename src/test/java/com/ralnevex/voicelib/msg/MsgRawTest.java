/*
 * Checks that MsgRaw.read takes one frame per call from a stream that yields at most two bytes per
 * read, and turns each frame into its message type: an answer, a server query, or a plain MsgRaw
 * holding its bytes. It also checks that read throws EOFException once the stream has ended, and
 * again on a frame whose body is cut short. The SDK's text processor is swapped during the reads
 * to show that answer text passes through it.
 */
package com.ralnevex.voicelib.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralnevex.voice.sdk.TextProcessor;
import com.ralnevex.voice.sdk.VoiceSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MsgRawTest {

    @Test
    public void framesSplitAcrossReadsAndSeveralInOneStreamAreReadOneByOne() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        wire.write(new MsgAsk(new JSONObject("{\"Just Talk Dialog Outputs\":[{\"Sentence\":{\"Content\":\"你好\"}}]}"), 3).prepareRawData());
        wire.write(new MsgAsk(new JSONObject("{\"data_type\":\"query\",\"data\":{\"type\":\"music\"}}"), 5).prepareRawData());
        byte[] dump = {0, (byte) 0xff, 7};
        wire.write(new MsgRaw(4, dump).prepareRawData());
        // The socket hands over at most 2 bytes per read, so every header and body is split.
        InputStream in = new FilterInputStream(new ByteArrayInputStream(wire.toByteArray())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 2));
            }
        };
        TextProcessor before = VoiceSdk.getTextProcessor();
        VoiceSdk.setTextProcessor(text -> text.replace("你好", "您好"));
        try {
            // With two bytes per read, even a five-byte header takes three reads (2, 2, 1), so
            // read has to keep reading until the header and then the body are complete.
            MsgRaw answer = MsgRaw.read(in);
            assertEquals(3, answer.getmId());
            // The frame was written by a MsgAsk but comes back as a MsgAnswer, and its content
            // carries the processor's replacement, so answer text is processed on reading.
            assertEquals("您好", ((MsgAnswer) answer).getJsonData().getJSONArray("Just Talk Dialog Outputs")
                    .getJSONObject(0).getJSONObject("Sentence").getString("Content"));
            MsgRaw query = MsgRaw.read(in);
            assertEquals("music", ((MsgServerQuery) query).getQueryData().getString("type"));
            MsgRaw raw = MsgRaw.read(in);
            assertEquals(MsgRaw.class, raw.getClass());
            assertEquals(4, raw.getmId());
            assertArrayEquals(dump, raw.mData);
        } finally {
            // Restored in finally so that a failed assertion does not leave the replacement
            // processor in place for later tests.
            VoiceSdk.setTextProcessor(before);
        }
        try {
            MsgRaw.read(in);
            fail("the stream has ended");
        } catch (EOFException expected) {
        }
        // A frame cut off inside its body is not returned short.
        byte[] frame = new MsgAnswer("{\"a\":1}").prepareRawData();
        try {
            MsgRaw.read(new ByteArrayInputStream(frame, 0, frame.length - 1));
            fail("the body is incomplete");
        } catch (EOFException expected) {
        }
        // The header is five bytes. The byte at index 3 holds the body length, 7 for {"a":1}, and
        // the UTF-8 body follows from offset 5.
        assertEquals(7, frame[3]);
        assertEquals("{\"a\":1}", new String(frame, 5, frame.length - 5, StandardCharsets.UTF_8));
    }
}
