/*
 * Sends server queries through the processor and reads back the answer frame the service writes to
 * its connection. A replacement Connection records the outgoing bytes instead of sending them, and
 * the answer is built asynchronously, so the helper polls until a frame appears. Covers the
 * app-list query, which reports the full count but caps the list, and an unknown query type, which
 * is echoed back without a result.
 */
package com.ralnevex.voice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.ralnevex.voicelib.msg.MsgServerQuery;
import com.ralnevex.voicelib.utils.AppUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ServerQueryTaskTest {

    /** Sends a server query (id 5) through the processor and returns the data of the answer frame (id 6). */
    private static JSONObject ask(String type) throws Exception {
        // Each call builds its own service, so the captured frames belong to this query only.
        VoiceSdkService service = Robolectric.setupService(VoiceSdkService.class);
        // The list may be filled from a thread other than the polling one, hence a thread-safe
        // list.
        final List<byte[]> sent = new CopyOnWriteArrayList<>();
        // The inner-class override replaces the real connection, so the answer frame is recorded
        // and nothing goes over the network.
        service.connection = service.new Connection() {
            @Override
            public void send(byte[] data) {
                sent.add(data);
            }
        };
        // A pending ask is set so the check below shows that a server query also clears it.
        service.pendingAsk = new byte[]{1};
        service.processor.handleRaw(new MsgServerQuery("{\"data_type\":\"query\",\"data\":{\"type\":\"" + type + "\"}}"));
        assertNull(service.pendingAsk);
        // Polls for at most 250 × 20 ms = 5 s, idling the main looper each round so posted work
        // can run; sent.get(0) fails if nothing arrived.
        for (int i = 0; i < 250 && sent.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        byte[] frame = sent.get(0);
        // The frame carries its message id at byte 4 and the JSON text from byte 5 onwards.
        assertEquals(6, frame[4]);
        JSONObject json = new JSONObject(new String(frame, 5, frame.length - 5, StandardCharsets.UTF_8));
        assertEquals("answer", json.getString("data_type"));
        return json.getJSONObject("data");
    }

    @Test
    public void theAppListIsCappedAtFiftyWithTheFullCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers 51 launcher activities, one more than the cap, on top of whatever the package
        // manager already lists.
        for (int i = 0; i < 51; i++) {
            ResolveInfo info = new ResolveInfo();
            info.nonLocalizedLabel = "应用" + i;
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example.app" + i;
            info.activityInfo.name = "Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        // The expected total is read from AppUtil itself, so apps already present in the
        // environment are counted too.
        int installed = AppUtil.findAllApp(app, true).size();
        JSONObject data = ask("applist");
        assertEquals("applist", data.getString("type"));
        assertEquals(installed, data.getInt("total_num"));
        // With at least 51 apps, the result holds exactly 50 entries while total_num keeps the
        // full count.
        assertEquals(50, data.getJSONArray("result").length());
        JSONObject first = data.getJSONArray("result").getJSONObject(0);
        // findAllApp(app, false) maps labels to package names, so each listed entry pairs a label
        // with its package.
        assertEquals(AppUtil.findAllApp(app, false).get(first.getString("name")), first.getString("package"));
    }

    @Test
    public void anUnknownQueryIsAnsweredWithoutResult() throws Exception {
        JSONObject data = ask("weather");
        assertEquals("weather", data.getString("type"));
        // An unknown type only echoes its type: neither result nor total_num is present.
        assertFalse(data.has("result"));
        assertFalse(data.has("total_num"));
    }
}
