package com.dalmetia.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.dalmetia.stubserver.StubServer;
import com.ralnevex.recognize.SpeechRecognizerService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static StubServer server;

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

    static Intent start(String phone) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        return run(new Intent(app, CusActivity.class).putExtra("phone", phone));
    }

    /** What the system does on a phone: a bound service answers with its binder. */
    static void bindServices(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeechRecognizerService.class),
                Robolectric.setupService(SpeechRecognizerService.class).onBind(new Intent()));
    }

    /** Runs CusActivity as a phone would, permissions granted, and returns the screen it opens. */
    static Intent run(Intent cusIntent) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        bindServices(app);
        Activity cus = Robolectric.buildActivity(CusActivity.class, cusIntent).setup().get();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(cus).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void newPhoneNumberEndsOnTheActivationScreen() throws Exception {
        Intent next = start("13900000001");
        assertEquals("com.ralnevex.signin.activation.activity.ActivationInputActivity", next.getComponent().getClassName());
    }

    @Test
    public void activatedPhoneNumberEndsOnTheMainScreen() throws Exception {
        // Known to the server's data as an activated user.
        Intent next = start("13800000001");
        assertEquals("com.ralnevex.main.function.main.activity.MainActivity", next.getComponent().getClassName());
    }
}
