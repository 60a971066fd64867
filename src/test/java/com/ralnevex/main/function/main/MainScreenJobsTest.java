/*
 * Starts the app for a member through Phone and walks the main screen's extras in turn: question
 * recommendations, the evening and morning reminders, the banner, an activation's red envelope and
 * goods page, and the phone-state receiver that drives DownloadFlag. One server serves the whole
 * class, but the clock goes back to 14:00 before each test because two tests move it. The helper
 * text reads a list row's tv_content, and tap clicks through a view's nearest clickable ancestor.
 */
package com.ralnevex.main.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmetia.client.Phone;
import com.ralnevex.main.function.aicards.healthcheck.fragment.HealthCheckPreCardFragment;
import com.ralnevex.main.function.aicards.recommendResult.fragment.RecommendResultFragment;
import com.ralnevex.main.function.main.activity.HealthGoodsActivity;
import com.ralnevex.main.function.main.helper.WeatherHelper;
import com.ralnevex.voice.download.DownloadFlag;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's overlays, banner, award and phone-state receiver, from the start (Phone). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        Phone.startServer();
    }

    @AfterClass
    public static void stop() {
        Phone.stopServer();
    }

    /**
     * The reset runs per test, not per class, because the evening test sets 19 and the morning
     * test sets 7; without it, a later test would start at whatever hour the last one left behind.
     */
    @Before
    public void clock() {
        Phone.localHour(14);
    }

    @Test
    public void questionRecommendationsShowTheServersWordsAndPagesAndTheirTapsRoute() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        phone.ask("糖尿病有什么症状");
        phone.idle(2000);
        // Row 0 of rv_example holds the server's first suggested question; tv_content_1 holds a
        // suggested page.
        assertEquals("糖尿病要注意什么", text(phone.view("rv_example"), 0));
        assertEquals("糖尿病人怎样吃水果", ((TextView) phone.view("tv_content_1")).getText().toString());
        phone.click("tv_not_all");
        assertNotNull(phone.fragment(RecommendResultFragment.class));

        phone.back();
        phone.ask("健康自测");
        phone.idle(2000);
        assertEquals("心率自测", ((TextView) phone.view("tv_tag")).getText().toString());
        // tv_tag need not be clickable itself, so tap climbs to the parent that carries the click.
        tap(phone.view("tv_tag"));
        phone.idle(3000);
        assertNotNull(phone.fragment(HealthCheckPreCardFragment.class));
    }

    @Test
    public void eveningReminderListsTheHotTopicsThenTurnsToTheEveningCard() throws Exception {
        // The hour is set before the start, so the main screen comes up at the evening hour and
        // shows that reminder.
        Phone.localHour(19);
        Phone phone = new Phone();
        phone.start("13800000001");
        phone.until(() -> phone.view("rv_news_list") != null);
        assertEquals("冬季养生吃什么", text(phone.view("rv_news_list"), 0));
        phone.click("tv_news_more");
        assertNotNull(phone.view("rl_evening"));
        phone.click("iv_evening_close");
        // Closing the evening card removes the whole reminder frame, not just the card.
        assertNull(phone.view("fl_reminder"));
    }

    @Test
    public void morningReminderShowsTheWeatherWhereThePhoneIs() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        // the app has had its config (the weather tips) since the afternoon; its main screen comes back in the morning
        phone.until(() -> "天气晴好，适合出门散步".equals(WeatherHelper.findMappedValue("晴")));
        // The hour moves only after the config has arrived; opening and leaving the ad page then
        // brings the main screen back at the morning hour.
        Phone.localHour(7);
        phone.click("iv_advertising");
        phone.back();
        phone.until(() -> phone.view("rv_weather_list") != null);
        ViewGroup days = (ViewGroup) phone.view("rv_weather_list");
        // The weather list shows four day rows.
        assertEquals(4, days.getChildCount());
        assertEquals("天气晴好，适合出门散步", ((TextView) phone.view("tv_weather_tip_content")).getText().toString());
        phone.click("tv_weather_more");
        assertEquals("冬季养生吃什么", text(phone.view("rv_news_list"), 0));
    }

    @Test
    public void bannerShowsTheServedImageAndOpensTheAdsPage() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        ImageView banner = (ImageView) phone.view("iv_advertising");
        // A drawable on the banner means the served image was loaded into it.
        assertNotNull(banner.getDrawable());
        banner.performClick();
        phone.idle(1000);
        assertEquals("https://health.sdkhost.example/ad/expert.html", phone.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void activationsRedEnvelopeIsReceivedAndItsGoodsOpen() throws Exception {
        Phone phone = new Phone();
        // A different member, who gets the activation form.
        phone.start("13900000101");
        ((TextView) phone.view("et_activation_code")).setText("100020003000");
        phone.click("tv_activation_code_ok");
        phone.click("ll_userinfo_close");
        phone.idle(2000);
        assertEquals("恭喜获得健康礼包", ((TextView) phone.view("tv_fu_qi")).getText().toString());
        phone.click("iv_red_share");
        // The share board is a PopupWindow, found through the shadow application's latest popup.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        board.dismiss();
        phone.click("iv_red_receive");
        assertNull(phone.view("rl_red_center"));

        phone.ask("讲个笑话");
        phone.idle(3000);
        assertEquals(HealthGoodsActivity.class, phone.top().getClass());
        // Exactly one intent for HealthGoodsActivity is recorded, so the goods page is started
        // once and not twice.
        assertEquals(1, phone.intents.stream().filter(i -> i.getComponent() != null
                && HealthGoodsActivity.class.getName().equals(i.getComponent().getClassName())).count());
        assertEquals("恭喜你获得电子血压计", ((TextView) phone.view("desc")).getText().toString());
        phone.click("getGoodsNow");
        assertEquals("https://health.sdkhost.example/act/reward.html?rewardId=9001", phone.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void ringingPhoneHoldsDownloadsUntilTheCallEnds() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's call state is set before the broadcast, because the receiver reads the
        // state when the broadcast arrives.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // The short idle lets the receiver run before the flag is read.
        phone.idle(200);
        assertTrue(DownloadFlag.getFlag());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        phone.idle(200);
        assertFalse(DownloadFlag.getFlag());
    }

    /** The text of a list's row (its tv_content). */
    private static String text(View list, int row) {
        // getChildAt counts only the rows laid out, so row is a position among the visible rows.
        View item = ((ViewGroup) list).getChildAt(row);
        return ((TextView) item.findViewById(com.ralnevex.main.R.id.tv_content)).getText().toString();
    }

    /** A tap on a view that takes it through its clickable parent, as a finger does. */
    private static void tap(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
