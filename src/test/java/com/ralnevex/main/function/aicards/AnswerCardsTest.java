/*
 * Types questions on the main screen through a Phone helper and checks that each answer shows its
 * card fragment and fills its views from the answer's data. The server starts once for the class
 * and the local hour is set to 14 before any test runs; each test then starts its own Phone as
 * member 13800000001. Views are read by id on the card's own view. Multi-card answers are read
 * through the pager's first page. Taps on list rows wait for the phone to go idle before the
 * opened activity or the last recorded intent is checked.
 */
package com.ralnevex.main.function.aicards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmetia.client.Phone;
import com.ralnevex.common.base.activity.BaseWebViewActivity;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.alarm.AlarmCardFragment;
import com.ralnevex.main.function.aicards.contact.ContactCardFragment;
import com.ralnevex.main.function.aicards.cooking.CookingCardFragment;
import com.ralnevex.main.function.aicards.hotel.fragment.HotelListFragment;
import com.ralnevex.main.function.aicards.navigation.fragment.MapCardFragment;
import com.ralnevex.main.function.aicards.navigation.fragment.NavigationFragment;
import com.ralnevex.main.function.aicards.news.fragment.NewsDetailFragment;
import com.ralnevex.main.function.aicards.poi.fragment.RouteListFragment;
import com.ralnevex.main.function.aicards.querycall.QueryCallFragment;
import com.ralnevex.main.function.aicards.questionanswer.QuestionAnswerFragment;
import com.ralnevex.main.function.aicards.recommendResult.fragment.RecommendResultFragment;
import com.ralnevex.main.function.aicards.stock.fragment.StockCardFragment;
import com.ralnevex.main.function.aicards.tvprogramme.fragment.TvProgrammeFragment;
import com.ralnevex.main.function.health.huofar.fragment.TiaoyangListFragment;
import com.ralnevex.main.function.janeWidge.selection.fragment.SuggestSelectionFragment;
import com.ralnevex.main.function.main.fragment.MultiCardContainerFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Questions typed on the main screen: the voice stand-in's answer shows its card, with the answer's data. */
@RunWith(RobolectricTestRunner.class)
public class AnswerCardsTest {
    /**
     * Replaced before every test, so one test's recorded intents and screens never reach another.
     */
    private Phone phone;

    @BeforeClass
    public static void servers() throws Exception {
        // Started once and shared by every test in the class, so answers must not rely on state
        // left by an earlier test.
        Phone.startServer();
        // Sets the local hour to 14 for the whole class before any Phone starts.
        Phone.localHour(14);
    }

    @AfterClass
    public static void stop() {
        Phone.stopServer();
    }

    @Before
    public void start() throws Exception {
        phone = new Phone();
        // Signs in as one fixed member; every test here asks as this member.
        phone.start("13800000001");
    }

    /** Asks as the user types, and gives the card of that type that the answer shows. */
    private <T extends Fragment> T ask(String question, Class<T> card) throws Exception {
        // Returns null when the answer shows no card of this type, which the next line reports
        // with the question and the card name, for example "大盘怎么样 shows StockCardFragment".
        T shown = phone.card(question, card);
        assertNotNull(question + " shows " + card.getSimpleName(), shown);
        return shown;
    }

    private static String text(Fragment card, int id) {
        // requireView throws IllegalStateException if the card has no view yet, and the cast fails
        // if the id is not a TextView.
        return ((TextView) card.requireView().findViewById(id)).getText().toString();
    }

    /** Taps row n (from 0) of the card's list. */
    private void tap(Fragment card, int list, int n) throws Exception {
        ((RecyclerView) card.requireView().findViewById(list)).getChildAt(n).performClick();
        // Only laid-out rows are children, so n must be a visible row or getChildAt returns null;
        // the idle gives the click's work up to four seconds before the caller checks the result.
        phone.idle(4000);
    }

    private Intent lastIntent() {
        // With no intent recorded yet, size() - 1 is -1 and get fails instead of returning null.
        return phone.intents.get(phone.intents.size() - 1);
    }

    /** The card that a multi-card answer shows first (the pager's page 1). */
    private Fragment firstPage() {
        MultiCardContainerFragment pager = phone.fragment(MultiCardContainerFragment.class);
        // The tag is the one a FragmentPagerAdapter gives its page by view id and position, so
        // this asks for position 1; it is null if that page has not been created.
        return pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
    }

    @Test
    public void stockIndices() throws Exception {
        StockCardFragment card = ask("大盘怎么样", StockCardFragment.class);
        assertEquals("3245.16", text(card, R.id.tv_shanghai_cur_price));
        assertEquals("-0.18%", text(card, R.id.tv_shenzhen_change_rate));
    }

    @Test
    public void newsWithoutBackButton() throws Exception {
        NewsDetailFragment card = ask("健康新闻", NewsDetailFragment.class);
        assertEquals("专家提醒：秋冬季节注意心脑血管健康", text(card, R.id.tv_title));
        assertEquals(View.GONE, card.requireView().findViewById(R.id.iv_back).getVisibility());
    }

    @Test
    public void questionAnswer() throws Exception {
        QuestionAnswerFragment card = ask("一天睡多久", QuestionAnswerFragment.class);
        assertTrue(text(card, R.id.tv_content).startsWith("成年人每天建议睡7到8个小时"));
    }

    @Test
    public void hotelGroupsAndATapOpensTheHotelsPage() throws Exception {
        ask("附近的酒店", HotelListFragment.class);
        Fragment nearest = firstPage();
        assertEquals("离您最近", text(nearest, R.id.tv_title));
        assertEquals("420m", text(nearest, R.id.tv_distance));
        tap(nearest, R.id.rv_list, 0);
        assertEquals(BaseWebViewActivity.class, phone.top().getClass());
        // The hotel page receives its address as the "url" string extra of the intent that started
        // it.
        assertEquals("https://hotel.sdkhost.example/h/3001.html", phone.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void tvProgrammesWithTheChosenChannelFirst() throws Exception {
        ask("今晚央视一套有什么节目", TvProgrammeFragment.class);
        Fragment first = firstPage();
        assertEquals("央视一套", text(first, R.id.tv_title));
        // The expected prefix is the device date one hour from now, written without leading zeros,
        // such as 5月3日.
        assertTrue(text(first, R.id.tv_time).startsWith(new SimpleDateFormat("M月d日").format(new Date(System.currentTimeMillis() + 3600_000L))));
    }

    @Test
    public void optionListThenTheChosenRecipe() throws Exception {
        SuggestSelectionFragment list = ask("推荐几道养生菜", SuggestSelectionFragment.class);
        // A tapped row asks "选择第2个", which the stand-in answers with that recipe.
        tap(list, R.id.rv_list, 1);
        CookingCardFragment recipe = phone.fragment(CookingCardFragment.class);
        assertTrue(text(recipe, R.id.tv_content).contains("排骨"));
        assertEquals("为您找到山药排骨汤的做法。", ((TextView) phone.view("tv_card_content")).getText().toString());
    }

    @Test
    public void missedCallsFromTheCallLogAndATappedRowDials() throws Exception {
        // One incoming and two missed calls are logged, the last without a name, so a missed-calls
        // answer must leave out the incoming one.
        phone.call("13912345678", "王医生", 2, CallLog.Calls.INCOMING_TYPE);
        phone.call("13687654321", "女儿", 5, CallLog.Calls.MISSED_TYPE);
        phone.call("01066009012", null, 30, CallLog.Calls.MISSED_TYPE);
        QueryCallFragment card = ask("未接来电", QueryCallFragment.class);
        assertEquals("未接来电", text(card, R.id.tv_type));
        // Two rows: the incoming call from the first entry is not counted among the missed ones.
        assertEquals(2, ((RecyclerView) card.requireView().findViewById(R.id.rv_list)).getAdapter().getItemCount());
        tap(card, R.id.rv_list, 1);
        assertEquals(Intent.ACTION_DIAL, lastIntent().getAction());
        // Row 1 is the unnamed missed call, and the dial intent carries its bare number as a tel:
        // URI.
        assertEquals("tel:01066009012", lastIntent().getDataString());
    }

    @Test
    public void contactsNumbersAndATappedNumberDials() throws Exception {
        ContactCardFragment card = ask("给王医生打电话", ContactCardFragment.class);
        assertEquals("王医生", text(card, R.id.name));
        tap(card, R.id.recyclerView, 1);
        // Row 1 is the contact's second number; tapping it dials instead of calling directly.
        assertEquals("tel:01066001234", lastIntent().getDataString());
    }

    @Test
    public void navigationFromARouteWithoutAMapAppAndItsBackButton() throws Exception {
        // Limits the apps the phone can resolve before the route is asked for, so navigation has
        // to open inside the app.
        phone.onlyDialerAndBrowser();
        ask("怎么去第一人民医院", RouteListFragment.class);
        // The second question refers to the route list just shown, so it only works after the
        // first ask.
        NavigationFragment card = ask("导航到第1个", NavigationFragment.class);
        assertEquals("市第一人民医院", text(card, R.id.tv_buslist_to));
        phone.click("iv_back");
        // The back arrow returns to the route card rather than leaving the answer.
        assertNotNull(phone.fragment(RouteListFragment.class));
    }

    @Test
    public void mapOfAPlace() throws Exception {
        ask("市第一人民医院在哪", MapCardFragment.class);
        assertEquals("市第一人民医院在健康路88号。", ((TextView) phone.view("tv_card_content")).getText().toString());
    }

    @Test
    public void webResult() throws Exception {
        RecommendResultFragment card = ask("搜索太极拳", RecommendResultFragment.class);
        // The search word stays unencoded in the URL the web view reports.
        assertEquals("https://m.baidu.com/s?word=太极拳", card.getWebView().getUrl());
    }

    @Test
    public void reminderAddedToTheCalendarAndItsChangeButtonOpensIt() throws Exception {
        AlarmCardFragment card = ask("明天早上8点提醒我吃药", AlarmCardFragment.class);
        assertEquals("08:00", text(card, R.id.tv_alarm_time));
        assertEquals("吃药", text(card, R.id.tv_alarm_note));
        phone.click("tv_alarm_change");
        // Only the calendar time URI prefix is checked; the millisecond value that follows depends
        // on the date.
        assertTrue(lastIntent().getDataString().startsWith("content://com.android.calendar/time/"));
    }

    @Test
    public void conditioningMethodsOfASymptom() throws Exception {
        TiaoyangListFragment card = ask("高血压怎么调养", TiaoyangListFragment.class);
        assertEquals("高血压", text(card, R.id.title));
    }
}
