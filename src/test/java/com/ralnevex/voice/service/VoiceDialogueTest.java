package com.ralnevex.voice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Message;

import com.dalmetia.stubserver.StubServer;
import com.ralnevex.voice.uievent.ServerInComingEvent;
import com.ralnevex.voice.uievent.UIInComingEvent;
import com.ralnevex.voicelib.data.CommunicationData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VoiceDialogueTest {
    private static StubServer server;
    private CommunicationData answer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("sdk.server", "127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Subscribe
    public void onUIInComingEvent(UIInComingEvent event) {
        if (event.message.what == 10002) {
            answer = (CommunicationData) event.message.obj;
        }
    }

    @Test
    public void aQuestionGoesToTheVoiceServerAndItsAnswerToTheScreen() throws Exception {
        Robolectric.setupService(VoiceSdkService.class);
        EventBus.getDefault().register(this);
        Message ask = Message.obtain();
        ask.what = 10023;
        ask.obj = "讲个笑话";
        EventBus.getDefault().post(new ServerInComingEvent(ask));
        for (int i = 0; i < 100 && answer == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        EventBus.getDefault().unregister(this);
        assertNotNull(answer);
        assertEquals("医生问：您平时锻炼吗？病人说：锻炼啊，每天都在和失眠做斗争。", answer.getTtsText());
    }
}
