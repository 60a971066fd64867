package com.ralnevex.main.function.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalmetia.client.Phone;
import com.ralnevex.main.function.health.huofar.activity.TiaoyangDetailsActivity;
import com.ralnevex.main.function.health.huofar.fragment.MaintenanceGroupFragment;
import com.ralnevex.main.function.health.huofar.fragment.TiaoyangListFragment;
import com.ralnevex.main.function.health.phonedoctor.activity.PhoneDoctorOpenActivity;
import com.ralnevex.main.function.health.solarterms.activity.SolarTermsActivity;
import com.ralnevex.main.function.health.solarterms.fragment.SolartermFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Methods, solar term and phone doctor (J16-J21 of [health]; cards f=30, 31 and 48) from their routes on the main
 * screen, on the stand-in's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class HealthPlanTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Phone.startServer();
        Phone.localHour(14);
    }

    @AfterClass
    public static void stopServer() {
        Phone.stopServer();
    }

    private Phone phone;

    @After
    public void end() throws Exception {
        phone.end();
    }

    private Phone startAndAsk(String member, String question) throws Exception {
        phone = new Phone();
        phone.start(member);
        phone.ask(question);
        phone.idle(4000);
        return phone;
    }

    /** J18, J16, J17: the encyclopedia's method opens its details; its close opens the symptom groups, a group its methods. */
    @Test
    public void encyclopediaMethodsLeadToDetailsGroupsAndLists() throws Exception {
        startAndAsk("13800000001", "高血压");
        ((ViewPager) phone.view("viewPager")).setCurrentItem(2, false); // the methods card, one swipe on
        phone.idle(1000);
        phone.tap("低盐饮食");
        assertEquals(TiaoyangDetailsActivity.class, phone.top().getClass());
        assertEquals("低盐饮食", phone.text("tv_title"));
        assertTrue(phone.texts().contains("限盐勺"));
        phone.back();
        phone.click("iv_more");
        assertNotNull(phone.fragment(MaintenanceGroupFragment.class));
        String groups = phone.texts();
        assertTrue(groups.contains("常见症状") && groups.contains("头痛") && groups.contains("高血压"));
        phone.tap("慢性病"); // a group's header: nothing opens
        assertNotNull(phone.fragment(MaintenanceGroupFragment.class));
        phone.tap("失眠");
        assertNotNull(phone.fragment(TiaoyangListFragment.class));
        String methods = phone.texts();
        assertTrue(methods.contains("热水泡脚") && methods.contains("酸枣仁茶") && !methods.contains("低盐饮食"));
        phone.tap("酸枣仁茶");
        assertEquals("酸枣仁茶", phone.text("tv_title"));
    }

    /** f=30 and f=48: the robot's health plan shows the symptom groups of the config; a named one its methods. */
    @Test
    public void healthPlanCardsShowGroupsAndMethods() throws Exception {
        startAndAsk("13800000001", "调养方案");
        assertNotNull(phone.fragment(MaintenanceGroupFragment.class));
        assertTrue(phone.texts().contains("头痛"));
        phone.ask("高血压怎么调养");
        phone.idle(4000);
        assertNotNull(phone.fragment(TiaoyangListFragment.class));
        String methods = phone.texts();
        assertTrue(methods.contains("低盐饮食") && methods.contains("快走") && !methods.contains("热水泡脚"));
    }

    /**
     * J21: the solar-term card names the day's term in its subtitle and its advice, and its course is practised.
     * J20: a pushed solar-term page.
     */
    @Test
    public void solarTermCardAndPushedPage() throws Exception {
        startAndAsk("13800000001", "节气养生");
        SolartermFragment card = phone.fragment(SolartermFragment.class);
        String subtitle = phone.text("tv_card_content");
        String term = subtitle.substring(0, subtitle.indexOf("的运动"));
        assertEquals(2, term.length());
        // The season's advice, with the term put in.
        assertTrue(((TextView) card.requireView().findViewById(com.ralnevex.main.R.id.content)).getText().toString().startsWith(term));
        // The season's course: its zip downloaded and unpacked, its practice opened, done and counted.
        phone.clickText("去练习");
        if (phone.dialog() != null) {
            // on mobile data the download waits for a yes
            phone.clickText(phone.top().getString(com.ralnevex.main.R.string.continue_backup));
        }
        assertTrue(phone.until(() -> phone.view("tv_course_num") != null));
        assertTrue(phone.text("tv_course_num"), phone.text("tv_course_num").endsWith("》已练习1次"));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "{\"channel\":2,\"target\":17,\"resouce\":{\"extra\":{\"infoTip\":"
                        + "{\"title\":\"冬季进补\",\"url\":\"https://health.sdkhost.example/news/2.html\",\"content\":\"进补\",\"type\":2}}}}"));
        phone.idle(2000);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        shown.get(shown.size() - 1).contentIntent.send();
        phone.idle(3000);
        assertEquals(SolarTermsActivity.class, phone.top().getClass());
        assertEquals("支您几招", phone.text("title"));
        java.lang.reflect.Field field = SolarTermsActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        com.tencent.smtt.sdk.WebView page = (com.tencent.smtt.sdk.WebView) field.get(phone.top());
        WebView renderer = (WebView) page.getView();
        assertTrue(shadowOf(renderer).getLastLoadedUrl().startsWith("https://health.sdkhost.example/news/2.html?NetworkStatus="));
        // The page loads in full: the loading view gives way to it.
        assertNull(phone.view("fl_webview_container"));
        shadowOf(renderer).getWebChromeClient().onProgressChanged(renderer, 100);
        phone.idle(500);
        assertEquals(page, ((android.view.ViewGroup) phone.view("fl_webview_container")).getChildAt(0));
    }

    /** J19: the phone doctor refuses an ID number whose check digit is wrong, then takes a valid one for audit. */
    @Test
    public void phoneDoctorIsActivatedWithAValidId() throws Exception {
        startAndAsk("13800000003", "电话医生");
        assertEquals(PhoneDoctorOpenActivity.class, phone.top().getClass());
        assertEquals("13800000003", phone.text("tv_phone_num"));
        phone.type("et_name", "赵国强");
        phone.type("et_num", "110101195807210019");
        confirm();
        assertEquals(phone.top().getString(com.ralnevex.main.R.string.phone_check_id), phone.toast());
        assertEquals(View.VISIBLE, phone.view("rl_input_info").getVisibility());
        phone.type("et_num", "110101195807210018");
        confirm();
        assertEquals(View.VISIBLE, phone.view("rl_inspect").getVisibility());
        phone.back();
        phone.ask("电话医生");
        phone.idle(3000);
        assertEquals(View.VISIBLE, phone.view("rl_call_doctor_no").getVisibility());
    }

    /** Submits the name and number, then confirms them in the popup that repeats them. */
    private void confirm() throws Exception {
        phone.idle(1000);
        phone.click("tv_submit");
        assertTrue(((android.widget.TextView) phone.popupView("tv_id_content")).getText().toString().startsWith("赵国强 "));
        phone.idle(1000);
        phone.popupView("tv_confirm").performClick();
        phone.idle(2000);
    }
}
