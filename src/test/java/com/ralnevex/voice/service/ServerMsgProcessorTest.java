/*
 * Feeds raw answer messages straight into the processor of a set-up VoiceSdkService and records
 * what it posts on the EventBus for the screen. Only the two message kinds the tests check, the
 * spoken answer (10002) and the host command (10009), are kept. The session's sys_flag is read
 * back through ExtraFieldAppender and the service's needAnswer field to follow a confirmation
 * across two answers. Each answer is handled synchronously on the calling thread, so the
 * assertions follow handleRaw directly.
 */
package com.ralnevex.voice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;

import com.ralnevex.voice.uievent.UIInComingEvent;
import com.ralnevex.voicelib.data.CommunicationData;
import com.ralnevex.voicelib.msg.MsgAnswer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerMsgProcessorTest {
    private VoiceSdkService service;
    private final List<Message> ui = new ArrayList<>();

    @Subscribe
    public void onUIInComingEvent(UIInComingEvent event) {
        // Other kinds of UI messages are dropped, so the indexes into ui count only answers and
        // host commands.
        if (event.message.what == 10002 || event.message.what == 10009) {
            // A copy keeps what, obj and data as they were at delivery, whatever later happens to
            // the posted instance.
            Message copy = Message.obtain();
            copy.copyFrom(event.message);
            ui.add(copy);
        }
    }

    @Before
    public void setUp() {
        // Each test gets a fresh service; the subscriber is registered afterwards and unregistered
        // in tearDown so tests do not see each other's events.
        service = Robolectric.setupService(VoiceSdkService.class);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the session flag by letting the shared ExtraFieldAppender singleton write its session
     * fields into an empty JSON object.
     */
    private int sysFlag() throws Exception {
        JSONObject data = new JSONObject();
        ExtraFieldAppender.getInstance().appendSessionInfo(data);
        return data.getInt("sys_flag");
    }

    private void answer(String... items) {
        // A non-null pendingAsk stands for a question still awaiting its answer; the tests check
        // that handling an answer clears it.
        service.pendingAsk = new byte[]{1};
        // The items are joined into the "Just Talk Dialog Outputs" array that CommunicationData
        // parses.
        service.processor.handleRaw(new MsgAnswer("{\"Just Talk Dialog Outputs\":[" + String.join(",", items) + "]}"));
    }

    @Test
    public void anAnswerIsSpokenJoinedAndAConfirmationWaitsForTheUser() throws Exception {
        answer("{\"Sentence\":{\"Present\":3,\"Content\":\"确定吗\"}}",
                "{\"Confirm\":{\"type\":1,\"Present\":1,\"Content\":\"请说是或否\"}}");
        assertNull(service.pendingAsk);
        assertEquals(1, ui.size());
        CommunicationData shown = (CommunicationData) ui.get(0).obj;
        // The speech of a Sentence and a Confirm is joined with a comma into one spoken text, in
        // item order.
        assertEquals("确定吗,请说是或否", shown.getTtsText());
        assertTrue(service.needAnswer);
        // A Confirm item sets sys_flag to 1 and needAnswer, so the next turn is treated as the
        // user's reply.
        assertEquals(1, sysFlag());

        // The next plain answer resets the flag and stops waiting for the user.
        answer("{\"Sentence\":{\"Present\":3,\"Content\":\"好的\"}}");
        assertEquals(0, sysFlag());
        assertFalse(service.needAnswer);
        assertEquals("好的", ((CommunicationData) ui.get(1).obj).getTtsText());

        // A reply tagged "answer" is dropped as a whole.
        service.processor.handleRaw(new MsgAnswer("{\"data_type\":\"answer\",\"Just Talk Dialog Outputs\":"
                + "[{\"Sentence\":{\"Present\":3,\"Content\":\"x\"}}]}"));
        // The count stays at the two earlier answers: nothing is posted for a reply whose
        // data_type is "answer".
        assertEquals(2, ui.size());
    }

    @Test
    public void anSdkCommandGoesToTheHostAndSuppressesTheSpokenAnswer() {
        // The third item has no command name; the assertions below show it produces no second host
        // command.
        answer("{\"Sentence\":{\"Present\":3,\"Content\":\"正在打开\"}}",
                "{\"SdkCommand\":{\"command\":\"open_page\",\"param1\":12}}",
                "{\"SdkCommand\":{\"param1\":\"lost\"}}");
        // The only message is the host command; no 10002 speech is posted for the sentence.
        assertEquals(1, ui.size());
        Message command = ui.get(0);
        assertEquals(10009, command.what);
        Bundle bundle = command.getData();
        assertEquals("open_page", bundle.getString("commandname"));
        // The numeric param1 arrives in the bundle as the string "12", and a param2 that the
        // command lacks is not added as a key.
        assertEquals("12", bundle.getString("param1"));
        assertFalse(bundle.containsKey("param2"));
    }
}
