/*
 * Robolectric tests that start the app for a phone number through Phone and then check what the
 * host does around its screens. They cover the location shown and reported at start, a spoken
 * reminder that reaches the calendar and its alert screen, a contact added by a server command,
 * pushed messages whose notifications open cards, crash logging, and the OSS token fetch. The
 * local server and the hour are set once per class. Every test except the contact test ends in
 * state that it reads directly from Android's system services or the app's helpers.
 */
package com.dalmetia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.common.helper.OssClientManager;
import com.ralnevex.common.helper.StoragePaths;
import com.ralnevex.main.function.aicards.alarm.AlarmCardFragment;
import com.ralnevex.main.function.health.huofar.fragment.TodayCateringFragment;
import com.ralnevex.main.function.health.solarterms.activity.SolarTermsActivity;
import com.ralnevex.main.function.health.solarterms.fragment.SolartermFragment;
import com.ralnevex.main.function.main.activity.CalendarAlertActivity;
import com.ralnevex.main.function.main.entity.CalendarTipEntity;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.impl.AddContactCommand;
import com.ralnevex.voicelib.utils.ContactUtil;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

/** The host's jobs from the start (Phone): reminders, contacts, push taps, crash log, OSS token, location. */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    /**
     * Each test instance reads the Robolectric application, which gives the tests their system
     * services and content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        Phone.startServer();
        // The hour is set once for the whole class, before any phone starts, so time-based answers
        // such as the reminder's "tomorrow" are the same in every test.
        Phone.localHour(14);
    }

    @AfterClass
    public static void stop() {
        Phone.stopServer();
    }

    @Test
    public void startLocatesThePhoneAndReportsTheFix() throws Exception {
        new Phone().start("13800000001");
        // The address comes from the sdk.location position that Phone provides, as HostPluginsTest
        // also shows.
        assertEquals("北京市北京市东城区东长安街1号", LocationHelper.getInstance().getValidLocation().getAddress());
        // LocationReporter sent the fix (it clears its pending flag when it does).
        assertTrue(!SPUtils.getBoolean("sp_is_upload_location", true));
    }

    @Test
    public void askedReminderGoesIntoTheCalendarAndAlertsAtItsTime() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        phone.ask("明天早上8点提醒我去医院复查");
        phone.idle(3000);
        assertNotNull(phone.fragment(AlarmCardFragment.class));
        // The calendar's alarm comes at the reminder's time.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Only alarms whose PendingIntent carries the calendar's event-reminder action are fired.
        // Alarms set with a listener have a null operation and are skipped, and so are any other
        // alarms.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && CalendarContract.ACTION_EVENT_REMINDER.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
            }
        }
        phone.idle(1000);
        assertEquals(CalendarAlertActivity.class, phone.top().getClass());
        // The alert screen receives its reminders as a parcelable list under the extra "d".
        List<CalendarTipEntity> tips = phone.top().getIntent().getParcelableArrayListExtra("d");
        assertEquals("去医院复查", tips.get(0).getHint());
    }

    @Test
    public void addedContactIsOnThePhoneAndReported() throws Exception {
        new Phone().start("13800000001");
        // A one-element array lets the lambda write the result; 0 means the server has not been
        // told yet.
        long[] added = {0};
        IServerCommandAction server = (IServerCommandAction) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IServerCommandAction.class}, (proxy, method, args) -> {
                    if (method.getName().equals("notifyServerContactAdded")) {
                        // The new contact's id arrives as the first argument, boxed as a Long.
                        added[0] = (Long) args[0];
                    }
                    return null;
                });
        AddContactCommand command = new AddContactCommand();
        command.parse(app, new JSONObject("{\"display name\":[\"李四\"],\"mobile phone\":[\"13912345678\"]}"), null);
        command.action(app, server);
        // Polls for up to 40 × 50 ms = 2 s, because the report can come after action returns. If
        // it never comes, 0 is compared with the real id and the test fails.
        for (int i = 0; i < 40 && added[0] == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(added[0], ContactUtil.findAllContacts(app, true).get(0).getmId());
        try (Cursor phone = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"display_name", "data1"}, "contact_id = ?", new String[]{String.valueOf(added[0])}, null)) {
            assertTrue(phone.moveToFirst());
            // The inserted row keeps the name and number exactly as they appeared in the command's
            // JSON arrays.
            assertEquals("李四 13912345678", phone.getString(0) + " " + phone.getString(1));
        }
    }

    @Test
    public void tappedPushNotificationsOpenTheirCardAndPage() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        // Each payload's target picks what opens; as the checks show, 19 gives the solar-term
        // card, 20 the catering card and 17 the SolarTermsActivity page.
        tap(phone, "{\"channel\":2,\"target\":19,\"resouce\":{\"extra\":{\"healthTip\":{\"title\":\"立冬\",\"content\":\"立冬养生\",\"type\":1}}}}");
        assertNotNull(phone.fragment(SolartermFragment.class));
        tap(phone, "{\"channel\":2,\"target\":20,\"resouce\":{\"title\":\"今日推荐饮食\",\"extra\":{}}}");
        assertNotNull(phone.fragment(TodayCateringFragment.class));
        tap(phone, "{\"channel\":2,\"target\":17,\"resouce\":{\"extra\":{\"infoTip\":{\"title\":\"冬季进补\",\"url\":\"https://health.sdkhost.example/news/2.html\",\"content\":\"进补\",\"type\":1}}}}");
        assertEquals(SolarTermsActivity.class, phone.top().getClass());
    }

    /** JPush's service hands the custom message to the app; then the user taps the notification it posted. */
    private void tap(Phone phone, String message) throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The count is taken first so that the loop below waits for a notification that is new.
        int before = shadowOf(manager).getAllNotifications().size();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", message));
        // Gives the app up to 40 idle rounds of 100 ms to post the notification; if none appears,
        // the last older one is tapped.
        for (int i = 0; i < 40 && shadowOf(manager).getAllNotifications().size() == before; i++) {
            phone.idle(100);
        }
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Sending the newest notification's content PendingIntent acts as the user's tap.
        shown.get(shown.size() - 1).contentIntent.send();
        phone.idle(3000);
    }

    @Test
    public void crashIsLoggedWithTheDevice() throws Exception {
        new Phone().start("13800000001");
        // The app's crash handler ends the process; here the JVM stays.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            // The uncaught exception on this new thread reaches the default uncaught-exception
            // handler that the app installed at start.
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crash.start();
            crash.join();
        } finally {
            // Runs in finally so that later tests never run under this manager, even if join is
            // interrupted.
            System.setSecurityManager(null);
        }
        // Expects at least one file whose name starts with error_ in the app's base directory.
        File[] logs = new File(StoragePaths.getBaseDir()).listFiles((dir, name) -> name.startsWith("error_"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("MODEL : ") && log.contains("IllegalStateException: boom"));
    }

    @Test
    public void ossClientGetsItsTokenFromTheGateway() throws Exception {
        new Phone().start("13800000001");
        // OssClientManager's token provider, which the OSS client asks before each request.
        Constructor<?> provider = Class.forName(OssClientManager.class.getName() + "$FederationTokenProvider")
                .getDeclaredConstructor();
        provider.setAccessible(true);
        OSSFederationToken token = ((OSSFederationCredentialProvider) provider.newInstance()).getFederationToken();
        // The token's text is the failure message; the checks require an STS-style access key, a
        // non-empty secret, security-token use and a positive expiration.
        assertTrue(token.toString(), token.getTempAK().startsWith("STS.") && !token.getTempSK().isEmpty()
                && token.useSecurityToken() && token.getExpiration() > 0);
    }
}
