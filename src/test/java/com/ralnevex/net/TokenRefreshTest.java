/*
 * Checks how requests react to token errors from the gateway, using a StubServer shared with other
 * test classes in the JVM and a real login through CusActivity. Setup reuses the port an earlier
 * class recorded in the sdk.server property, if any, then records its own. signIn clears the user,
 * grants permissions, binds the speech service, runs the host login until it starts a screen and
 * builds an activation screen. queryUserStatus turns the gateway callback into a value through an
 * AtomicReference that await polls while turning the main looper. One test covers a stale token
 * being refreshed and the call retried, and the other a token superseded by a newer login.
 */
package com.ralnevex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import com.dalmetia.client.CusActivity;
import com.dalmetia.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.recognize.SpeechRecognizerService;
import com.ralnevex.router.Services;
import com.ralnevex.router.entity.UserStatusEntity;
import com.ralnevex.signin.activation.activity.ActivationInputActivity;
import com.ralnevex.signin.api.SigninGateway;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/** ApiClient's token handling with BrBaseAppApplication's checker, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the SDK keeps the endpoints of the first start in this JVM: reuse the port an earlier class was given
        String earlier = System.getProperty("sdk.server");
        server = new StubServer();
        // The port is the text after the last colon, so a value ending in :41234 gives 41234; with
        // no earlier value, 0 lets the server pick a free port.
        server.start(earlier == null ? 0 : Integer.parseInt(earlier.substring(earlier.lastIndexOf(':') + 1)));
        // Recorded so a later class in the same JVM starts on this port.
        System.setProperty("sdk.server", "127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Logs the phone in as the host does (CusActivity); returns the screen it opens. */
    private static Activity signIn(String phone) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the login below starts with no saved user.
        UserManager.getInstance().clearUser();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Any bind to SpeechRecognizerService gets this set-up service's binder instead of going
        // unanswered.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeechRecognizerService.class),
                Robolectric.setupService(SpeechRecognizerService.class).onBind(new Intent()));
        Activity cus = Robolectric.buildActivity(CusActivity.class, new Intent(app, CusActivity.class).putExtra("phone", phone)).setup().get();
        // At most 100 rounds of 50 ms, about five seconds, turning the main looper so callbacks
        // posted to it run.
        for (int i = 0; i < 100 && shadowOf(cus).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull("login ends on a screen", shadowOf(cus).getNextStartedActivity());
        // A fresh activation activity is built and returned, rather than the screen the login
        // asked to start.
        return Robolectric.buildActivity(ActivationInputActivity.class).setup().get();
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // At most 150 rounds of 50 ms, about 7.5 seconds; returns null if nothing arrived, and the
        // caller's assertion then fails.
        for (int i = 0; i < 150 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return ref.get();
    }

    private static BaseEntity<UserStatusEntity> queryUserStatus() throws InterruptedException {
        AtomicReference<BaseEntity<UserStatusEntity>> result = new AtomicReference<>();
        SigninGateway.INSTANCE.queryUserStatus(new ResponseCallback<BaseEntity<UserStatusEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserStatusEntity> response) {
                result.set(response);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure becomes an entity whose code starts with "fail ", so one assertion on
                // code reports either outcome.
                BaseEntity<UserStatusEntity> failed = new BaseEntity<>();
                failed.code = "fail " + code;
                result.set(failed);
            }
        });
        return await(result);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        signIn("13900000021");
        String first = UserManager.getInstance().getUser().token;
        // another request refreshes the token; this one still carries the replaced token (server: 1004)
        AtomicReference<Boolean> refreshed = new AtomicReference<>();
        // refreshToken returns its result directly, so it runs on its own thread while await keeps
        // the main looper turning; any exception counts as false.
        new Thread(() -> {
            try {
                refreshed.set(Services.INSTANCE.getSMainService().refreshToken());
            } catch (Exception e) {
                refreshed.set(false);
            }
        }).start();
        assertEquals(Boolean.TRUE, await(refreshed));
        // Putting the old token back makes the next request carry a token the server has already
        // replaced.
        UserManager.getInstance().getUser().token = first;

        BaseEntity<UserStatusEntity> status = queryUserStatus();
        assertEquals("0", status.code);
        assertEquals(0, status.result.getAppActivateStatus());
        String now = UserManager.getInstance().getUser().token;
        // The call succeeded and the user's token changed during it, so the client refreshed the
        // token and retried.
        assertNotEquals(first, now);
        // the retried call's new token is accepted from then on
        assertEquals("0", queryUserStatus().code);
        // The token is unchanged after a second call, so no further refresh took place.
        assertEquals(now, UserManager.getInstance().getUser().token);
    }

    @Test
    public void tokenReplacedByANewerLoginAsksToLogInAgain() throws Exception {
        Activity screen = signIn("13900000022");
        // the same phone logs in elsewhere: the token held here is superseded (server: 1015)
        AtomicReference<String> login = new AtomicReference<>();
        // Logging in again with the same number on the gateway supersedes the token this client
        // holds.
        SigninGateway.INSTANCE.login("13900000022", "", "", "", "", "", "", "1", "", "", new ResponseCallback<BaseEntity<JsonElement>>() {
            @Override
            public void onSuccess(BaseEntity<JsonElement> response) {
                login.set(response.code);
            }

            @Override
            public void onFail(int code, String msg) {
                login.set("fail " + code);
            }
        });
        assertEquals("0", await(login));

        assertEquals("1015", queryUserStatus().code);
        Dialog dialog = null;
        // Polls up to about five seconds for the dialog the client raises after the 1015 reply.
        for (int i = 0; i < 100 && (dialog = ShadowDialog.getLatestDialog()) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull("re-login dialog", dialog);
        assertTrue(dialog.isShowing());
        // Being asked to log in again leaves the user's token as an empty string.
        assertEquals("", UserManager.getInstance().getUser().token);
    }
}
