/*
 * Drives the whole app through Phone: each test asks a question on the main screen, the voice
 * server's rules answer it, and the app carries out the command. Results are read from the intents
 * the app started, the top activity or fragment, toasts, shared preferences, Bluetooth shadows and
 * scheduled alarms. The servers run once per class with the local hour fixed at 14, and each test
 * starts a fresh Phone with one launchable app registered under its label, then ends it.
 */
package com.ralnevex.voice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalmetia.client.Phone;
import com.ralnevex.common.base.activity.BaseWebViewActivity;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.healthcheck.fragment.HealthCheckPreCardFragment;
import com.ralnevex.main.function.aicards.healthknowledge.activity.MyHealthCardActivity;
import com.ralnevex.main.function.aicards.navigation.fragment.NavigationFragment;
import com.ralnevex.main.function.health.expertdoctor.activity.ExpertDetailActivity;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgCategoryActivity;
import com.ralnevex.main.function.health.phonedoctor.activity.PhoneDoctorOpenActivity;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.health.search.activity.CommonSearchActivity;
import com.ralnevex.main.function.health.solarterms.fragment.SolartermFragment;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.voice.alarm.AlarmAlertFullScreen;
import com.ralnevex.voicelib.utils.alarm.AlarmUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** The voice commands, each asked on the main screen, answered by the voice stand-in's rules and carried out by the app. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Phone phone;

    @BeforeClass
    public static void servers() throws Exception {
        // One server pair serves every test in the class and is stopped in stop().
        Phone.startServer();
        // Fixes the hour that time-dependent answers see, so every run gets the same answers.
        Phone.localHour(14);
    }

    @AfterClass
    public static void stop() {
        Phone.stopServer();
    }

    /** An app that the phone has, under its label. */
    private static final ComponentName WECHAT = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

    @Before
    public void start() throws Exception {
        phone = new Phone();
        // The app is registered with a label and a launcher filter, so the command naming the app
        // by its label can resolve it to this component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(WECHAT).nonLocalizedLabel = "微信";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(WECHAT, launcher);
        phone.start("13800000001");
    }

    @After
    public void end() throws Exception {
        phone.end();
    }

    /** Asks on the main screen; returns the last screen that the app started then, or null. */
    private Intent ask(String question) throws Exception {
        // Only intents started after this point count, so a question that starts nothing returns
        // null instead of an earlier intent.
        int before = phone.intents.size();
        phone.ask(question);
        phone.idle(3000);
        // After waiting 3000 ms, the last intent started during that time is returned.
        return phone.intents.size() > before ? phone.intents.get(phone.intents.size() - 1) : null;
    }

    /**
     * Depth-first search of a view tree for a TextView showing exactly the given text; returns
     * null if there is none.
     */
    private static TextView text(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void routeMapOpensTheMapAppsRouteOrTheNavigationCardAndWantsADestination() throws Exception {
        Intent route = ask("导航去第一人民医院");
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The destination's name is URI-encoded in the route data, and the URI ends with the fixed
        // dev and style parameters.
        assertTrue(route.getDataString(), route.getDataString().endsWith("dlat=39.914889&dlon=116.403874&dname=" + Uri.encode("市第一人民医院") + "&dev=0&style=2"));

        ask("导航回家");
        // With no stored home location, the command only shows a toast carrying this message.
        assertNotNull(text(ShadowToast.getLatestToast().getView(), app.getString(R.string.no_location_information)));

        // From here on, starting an activity that nothing resolves fails, so the route falls back
        // to the in-app navigation card.
        shadowOf(app).checkActivities(true); // no map app on the phone
        ask("带我去第一人民医院");
        assertNotNull(phone.fragment(NavigationFragment.class));
    }

    @Test
    public void commandsOpenTheirPagesAndApps() throws Exception {
        assertEquals("https://www.nhc.gov.cn/", ask("打开卫健委官网").getDataString());
        // Opening the calendar without a date points at today's start in epoch milliseconds.
        assertEquals("content://com.android.calendar/time/" + TimeUtils.getTodayZero(), ask("打开日历").getDataString());
        Calendar march = Calendar.getInstance();
        // clear() zeroes the fields that set() leaves alone, so the expected value is the first
        // day of the month at local midnight, with no milliseconds left over.
        march.clear();
        march.set(2025, Calendar.MARCH, 1);
        assertEquals("content://com.android.calendar/time/" + march.getTimeInMillis(), ask("看看2025年3月的日历").getDataString());

        Intent sms = ask("给13687654321发短信说我到家了");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13687654321", sms.getDataString());
        assertEquals("我到家了", sms.getStringExtra("sms_body"));

        // The app is found by its label and started by its registered component.
        assertEquals(WECHAT, ask("打开微信").getComponent());

        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, ask("打开相机").getAction());
    }

    @Test
    public void memoIsWrittenAndDeleted() throws Exception {
        ask("记一下明天买菜");
        // Memos are stored as JSON text under "memos" in the "voice_memo" preferences, so a
        // substring check finds the content field.
        assertTrue(app.getSharedPreferences("voice_memo", 0).getString("memos", "").contains("\"content\":\"明天买菜\""));
        ask("删除备忘明天买菜");
        assertFalse(app.getSharedPreferences("voice_memo", 0).getString("memos", "").contains("明天买菜"));
    }

    @Test
    public void bluetoothPairsTheDeviceFoundByItsName() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ask("连接蓝牙血压计");
        // Asking to connect starts discovery; the device is then announced by a broadcast, as a
        // scan would.
        assertTrue(adapter.isDiscovering());
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("血压计");
        // Makes createBond succeed, so the bond state below becomes BOND_BONDED.
        shadowOf(device).setCreatedBond(true); // the device accepts
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Gives the receiver time to handle ACTION_FOUND and to bond with the device whose name
        // matches.
        phone.idle(500);
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
        // Discovery is stopped once the wanted device is bonded.
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void robotBehavioursOpenTheirCardsAndScreens() throws Exception {
        // A LinkedHashMap keeps the questions in insertion order, so a failure always points at
        // the same step.
        Map<String, Class<?>> opens = new LinkedHashMap<>();
        opens.put("测一下心率", HealthCheckPreCardFragment.class);
        opens.put("节气养生", SolartermFragment.class);
        opens.put("健康资讯", HealthMsgCategoryActivity.class);
        opens.put("李建国医生的讲解", CommonSearchActivity.class);
        opens.put("李建国医生的介绍", ExpertDetailActivity.class);
        opens.put("疾病自测", BaseWebViewActivity.class);
        opens.put("我的健康卡", MyHealthCardActivity.class);
        opens.put("电话医生", PhoneDoctorOpenActivity.class);
        for (Map.Entry<String, Class<?>> e : opens.entrySet()) {
            ask(e.getKey());
            boolean card = Fragment.class.isAssignableFrom(e.getValue());
            // Cards are fragments looked up on the main screen, other targets must be the top
            // activity; the question is the failure message.
            assertTrue(e.getKey(), card ? phone.fragment(e.getValue().asSubclass(Fragment.class)) != null : e.getValue().isInstance(phone.top()));
            // Going back between questions lets each one start from the main screen.
            phone.back();
        }
    }

    @Test
    public void snoozedReminderRingsOnItsAlertScreen() throws Exception {
        // The comment says a reminder has no stored alarm, so this checks that a snooze can ring
        // without one.
        AlarmUtil.snooze(app, 7, 5, 2); // a reminder has no stored alarm
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only alarms whose pending intent carries the ALARM_ALERT action are fired; others
            // scheduled by the app are left alone.
            if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(".voice_assistant.alarm.ALARM_ALERT")) {
                alarms.fireAlarm(alarm);
            }
        }
        phone.idle(1000);
        assertTrue(phone.top() instanceof AlarmAlertFullScreen);
        // Snooze is clicked until the alert screen leaves the top; the loop then checks that
        // MainActivity is shown again.
        while (phone.top() instanceof AlarmAlertFullScreen) {
            phone.click("snooze"); // five minutes more
        }
        assertTrue(phone.top() instanceof MainActivity);
    }
}
