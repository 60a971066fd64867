/*
 * Drives activation by code through ActivationInputActivity against a StubServer whose port is
 * shared across test classes through the sdk.server property. Each test logs a number in through
 * the host's CusActivity and builds a visible activation screen. It then types a code and taps
 * confirm, or calls the presenter directly, and checks the started activity, the user's activation
 * status and card number, or the toast shown. Helpers turn the main looper in 50 ms rounds because
 * gateway replies arrive there, and click waits out the click debounce before each tap.
 */
package com.ralnevex.signin.activation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.dalmetia.client.CusActivity;
import com.dalmetia.stubserver.StubServer;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.R;
import com.ralnevex.recognize.SpeechRecognizerService;
import com.ralnevex.signin.activation.presenter.ActivationPresenter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Activation by code against the stand-in gateway (codes.json, users.json). */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the SDK keeps the endpoints of the first start in this JVM: reuse the port an earlier class was given
        String earlier = System.getProperty("sdk.server");
        server = new StubServer();
        server.start(earlier == null ? 0 : Integer.parseInt(earlier.substring(earlier.lastIndexOf(':') + 1)));
        System.setProperty("sdk.server", "127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Logs the phone in as the host does (CusActivity) and opens the activation screen with that session. */
    private static ActivationInputActivity signIn(String phone) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().clearUser();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeechRecognizerService.class),
                Robolectric.setupService(SpeechRecognizerService.class).onBind(new Intent()));
        Activity cus = Robolectric.buildActivity(CusActivity.class, new Intent(app, CusActivity.class).putExtra("phone", phone)).setup().get();
        assertNotNull("login ends on a screen", waitForStart(cus));
        // Visible, as on a phone: the gateway's replies may touch its views only from the main thread.
        return Robolectric.buildActivity(ActivationInputActivity.class).setup().get();
    }

    /**
     * Returns the first started-activity intent, taking it off the queue, or null after 100 rounds
     * of about 50 ms.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static String latestToast() {
        // Runs pending main-thread work so a toast posted by a reply is shown before its text is
        // read.
        ShadowLooper.idleMainLooper();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        // ClickUtil drops a click within 500 ms of the last one
        Thread.sleep(550);
        // Advances the looper clock past the 500 ms window as well as the wall clock, so the click
        // passes whichever clock the check reads.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        activity.findViewById(id).performClick();
    }

    @Test
    public void goodCodeWithoutRecommenderActivatesAndOpensUserInformation() throws Exception {
        ActivationInputActivity screen = signIn("13900000011");
        ((TextView) screen.findViewById(R.id.et_activation_code)).setText("100020003002");
        click(screen, R.id.tv_activation_code_ok);
        // channel 1 without job number: the recommender step, where a recommender is optional
        for (int i = 0; i < 100 && !screen.getString(R.string.br_m_signin_click_active)
                .equals(((TextView) screen.findViewById(R.id.tv_activation_code_ok)).getText().toString()); i++) {
            idle(1);
        }
        // For this code the button is enabled with the recommender left empty.
        assertTrue(screen.findViewById(R.id.tv_activation_code_ok).isEnabled());
        // The second tap activates with no recommender and starts the user information screen.
        click(screen, R.id.tv_activation_code_ok);
        Intent next = waitForStart(screen);
        assertEquals("com.ralnevex.main.function.healthdata.activity.UserInformationActivity", next.getComponent().getClassName());
        // Status 1 and the card number come from the server's reply for this code.
        assertEquals(1, UserManager.getInstance().getUser().appActivateStatus);
        assertEquals("HK2019000103", UserManager.getInstance().getUser().cardNo);
    }

    @Test
    public void codeOfChannelTwoActivatesOnlyWithARecommender() throws Exception {
        ActivationInputActivity screen = signIn("13900000012");
        ((TextView) screen.findViewById(R.id.et_activation_code)).setText("100020003001");
        click(screen, R.id.tv_activation_code_ok);
        for (int i = 0; i < 100 && !screen.getString(R.string.br_m_signin_click_active)
                .equals(((TextView) screen.findViewById(R.id.tv_activation_code_ok)).getText().toString()); i++) {
            idle(1);
        }
        click(screen, R.id.tv_activation_code_ok); // an empty recommender is refused on the screen
        idle(10);
        // No screen started after ten rounds, so the empty recommender was refused.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // the host lets the recommender through (CheckJobNumberEvent); the server takes it as the sale code
        ((TextView) screen.findViewById(R.id.et_activation_code)).setText("A1002");
        click(screen, R.id.tv_activation_code_ok);
        Intent next = waitForStart(screen);
        assertEquals("com.ralnevex.main.function.healthdata.activity.UserInformationActivity", next.getComponent().getClassName());
        assertEquals("HK2019000102", UserManager.getInstance().getUser().cardNo);
    }

    @Test
    public void usedCodeIsRefusedAndAnAlreadyActivatedUserIsLetThrough() throws Exception {
        // 100020003003 is used by 100001; 13800000001 (100001) is activated, 13900000013 is new
        ActivationInputActivity screen = signIn("13900000013");
        // Calling the presenter skips the screen's taps and field checks, so the server's verdict
        // is what is tested.
        ActivationPresenter presenter = (ActivationPresenter) screen.getPresenter();
        presenter.activate("100020003003", "", "", null);
        idle(20);
        // The used code is refused with a toast, starts no screen and leaves the status at 0.
        assertEquals(screen.getString(R.string.br_m_signin_activation_code_used), latestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, UserManager.getInstance().getUser().appActivateStatus);

        // Signing in again replaces the user; the already activated member goes to the same next
        // screen with status 1.
        screen = signIn("13800000001");
        presenter = (ActivationPresenter) screen.getPresenter();
        presenter.activate("100020003002", "", "", null);
        Intent next = waitForStart(screen);
        assertEquals("com.ralnevex.main.function.healthdata.activity.UserInformationActivity", next.getComponent().getClassName());
        assertEquals(1, UserManager.getInstance().getUser().appActivateStatus);
    }
}
