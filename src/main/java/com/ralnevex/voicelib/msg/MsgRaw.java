package com.ralnevex.voicelib.msg;

import com.ralnevex.voice.sdk.TextProcessor;
import com.ralnevex.voice.sdk.VoiceSdk;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One message on the connection to the voice server. Both directions use the same framing:
 * <pre>
 *   4 bytes  N, the body length, big-endian, not counting these 5 header bytes
 *   1 byte   the message id
 *   N bytes  the body: UTF-8 JSON text (a dump response carries the raw bytes of the file)
 * </pre>
 * Ids: 1 ask, client to server ({"data_type":"stt"|"command","data":{"text",...}});
 * 3 answer, server to client ({"Just Talk Dialog Outputs":[...]}, see CommunicationData);
 * 4 dump response, server to client (a file to save);
 * 5 server query, server to client ({"data_type":"query","data":{"type":...}});
 * 6 answer to a server query, client to server ({"data_type":"answer","data":{"type","result","total_num"}}).
 */
public class MsgRaw {

    protected int mId;
    protected byte[] mData;

    public MsgRaw(int id, byte[] data) {
        mId = id;
        mData = data;
    }

    public int getmId() {
        return mId;
    }

    /**
     * The framed bytes to write on the connection.
     */
    public byte[] prepareRawData() {
        return ByteBuffer.allocate(5 + mData.length)
                .putInt(mData.length)
                .put((byte) mId)
                .put(mData)
                .array();
    }

    /**
     * Reads one framed message. Answers and server queries come back as MsgAnswer and
     * MsgServerQuery, their text first passed through the host's TextProcessor when one is set;
     * any other id comes back as a plain MsgRaw. Throws EOFException when the stream ends.
     */
    public static MsgRaw read(InputStream in) throws IOException {
        DataInputStream input = new DataInputStream(in);
        int length = input.readInt();
        int id = input.readUnsignedByte();
        byte[] body = new byte[length];
        input.readFully(body);
        if (id == 3 || id == 5) {
            String text = new String(body, StandardCharsets.UTF_8);
            TextProcessor processor = VoiceSdk.getTextProcessor();
            if (processor != null) {
                text = processor.process(text);
            }
            return id == 3 ? new MsgAnswer(text) : new MsgServerQuery(text);
        }
        return new MsgRaw(id, body);
    }
}
