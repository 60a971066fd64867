/*
 * Runs the voice service against a local StubServer and follows whole dialogues through EventBus:
 * a question goes in as a ServerInComingEvent, and each UIInComingEvent posted back is copied into
 * a list. The helpers wait until an answer's end message arrives and then pick a message, a data
 * item or a parsed card out of it. The server starts once per class and its address is set as the
 * sdk.server system property, while each test builds and destroys its own service. The last test
 * shows that follow-up questions refer to the list of the connection's previous answer.
 */
package com.ralnevex.voice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Message;

import com.dalmetia.stubserver.StubServer;
import com.ralnevex.voice.uievent.ServerInComingEvent;
import com.ralnevex.voice.uievent.UIInComingEvent;
import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.BaseData;
import com.ralnevex.voicelib.data.CommunicationData;
import com.ralnevex.voicelib.data.OptionData;
import com.ralnevex.voicelib.data.ReplaceData;
import com.ralnevex.voicelib.data.appCommand.impl.OpenMapCommand;
import com.ralnevex.voicelib.data.preformatdata.CallDelayJsonData;
import com.ralnevex.voicelib.data.preformatdata.CallJsonData;
import com.ralnevex.voicelib.data.preformatdata.CookingJsonData;
import com.ralnevex.voicelib.data.preformatdata.JsonData;
import com.ralnevex.voicelib.data.preformatdata.PoiJsonData;
import com.ralnevex.voicelib.data.preformatdata.PreFormatData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VoiceDialogueTest {
    /**
     * Shared across tests; started once in startServer and stopped in stopServer.
     */
    private static StubServer server;
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private ServiceController<VoiceSdkService> service;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        // Port 0 lets the server take any free port; getPort reports the one it got.
        server.start(0);
        // The property is set before any service is created in setUp.
        System.setProperty("sdk.server", "127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Only create() is driven; destroy() in tearDown ends the service so the next test starts
        // fresh.
        service = Robolectric.buildService(VoiceSdkService.class).create();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Unregisters before destroying, so no event from the ending service reaches the list.
        service.destroy();
    }

    @Subscribe
    public void onUIInComingEvent(UIInComingEvent event) {
        // A copy keeps what and obj as they were at delivery, whatever later happens to the posted
        // instance.
        Message copy = Message.obtain();
        copy.copyFrom(event.message);
        messages.add(copy);
    }

    /**
     * Asks as the main screen does, waits for the answer's end (10002, or 10009 for a host command) and gives
     * the answer's message of that what.
     */
    private Message ask(String question, int what) throws InterruptedException {
        // Clearing first keeps messages from an earlier question from counting as this one's end.
        messages.clear();
        Message ask = Message.obtain();
        ask.what = 10023;
        ask.obj = question;
        EventBus.getDefault().post(new ServerInComingEvent(ask));
        // Waits at most 100 × 50 ms = 5 s, idling the main looper each round so events posted to
        // it are delivered.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (messages.stream().anyMatch(m -> m.what == 10002 || m.what == 10009)) {
                // Once an end message is there, the first message of the requested what is
                // returned, or null if the answer had none of that kind.
                return messages.stream().filter(m -> m.what == what).findFirst().orElse(null);
            }
            Thread.sleep(50);
        }
        // null means no answer ended within the wait.
        return null;
    }

    /** The first item of the question's answer (10002) of that class, or the parsed data of its card. */
    private <T> T answerItem(String question, Class<T> type) throws InterruptedException {
        Message answer = ask(question, 10002);
        assertNotNull(question, answer);
        for (BaseData data : ((CommunicationData) answer.obj).getLstData()) {
            // A PreFormatData wraps its parsed card, so both the item itself and its card are
            // tried against the wanted class.
            JsonData card = data instanceof PreFormatData ? ((PreFormatData) data).getJsonData() : null;
            if (type.isInstance(data) || type.isInstance(card)) {
                // The item wins when both match, so asking for PreFormatData returns the wrapper,
                // not its card.
                return type.cast(type.isInstance(data) ? data : card);
            }
        }
        // Fails the test, naming the class and the question, when no item or card matches.
        throw new AssertionError("no " + type.getSimpleName() + " in the answer to " + question);
    }

    @Test
    public void aQuestionGoesToTheVoiceServerAndItsAnswerToTheScreen() throws Exception {
        Message answer = ask("讲个笑话", 10002);
        assertNotNull(answer);
        assertEquals("医生问：您平时锻炼吗？病人说：锻炼啊，每天都在和失眠做斗争。", ((CommunicationData) answer.obj).getTtsText());
    }

    @Test
    public void answersBringTheListsAndCardsTheScreenShows() throws Exception {
        OpenMapCommand map = (OpenMapCommand) answerItem("第一人民医院在哪", AppData.class).getServerCommand();
        assertEquals("健康路88号", map.mMapInfo.mPoiSnippet[0]);
        OptionData options = answerItem("推荐几道养生菜", OptionData.class);
        assertEquals(20001, options.getOptionId());
        assertEquals(3, options.getOptions().size());
        assertEquals("https://m.baidu.com/s?word=高血压饮食", answerItem("搜索高血压饮食", ReplaceData.class).getData().getUrl());
        // The phone's call log (its provider's stand-in) holds two missed calls and one answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        android.content.ContentProvider callLog = Robolectric.setupContentProvider(com.dalmetia.stubphone.CallLogProvider.class, android.provider.CallLog.AUTHORITY);
        // Three calls are inserted, two of type 3 and one of type 1; the answer below lists the
        // two of type 3.
        for (String[] call : new String[][]{{"13687654321", "3"}, {"01066009012", "3"}, {"13912345678", "1"}}) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("number", call[0]);
            values.put("type", call[1]);
            values.put("date", System.currentTimeMillis());
            callLog.insert(android.provider.CallLog.Calls.CONTENT_URI, values);
        }
        PreFormatData calls = answerItem("未接来电", PreFormatData.class);
        // Only the two type-3 calls appear in the call card.
        assertEquals(2, ((CallJsonData) calls.getJsonData()).mCallData.size());
        // The description's selected filter index points at the label of the list shown.
        assertEquals("未接来电", calls.getDescriptionData().filters[calls.getDescriptionData().filter]);
        assertEquals(2, answerItem("附近的医院和药店", PoiJsonData.class).mLstPoi.size());
    }

    @Test
    public void selectAndCallAnswerFromTheConnectionsLastList() throws Exception {
        answerItem("推荐几道养生菜", OptionData.class);
        // The answer to "选择第2个" is read from the option list returned just before, so the two
        // questions must be asked in this order on the same service.
        assertEquals("山药排骨汤", answerItem("选择第2个", CookingJsonData.class).name);
        answerItem("给王医生打电话", PreFormatData.class);
        assertEquals("01066001234", answerItem("打给第2个", CallDelayJsonData.class).mCallDelayData.contact_number);
    }
}
