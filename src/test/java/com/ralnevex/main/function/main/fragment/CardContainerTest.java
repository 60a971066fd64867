/*
 * Starts the app for one member and asks questions one after another; for each, phone.card must
 * produce a given card fragment whose views carry the answer's data. A blank question comes first
 * and must leave the list of asked items unchanged and the main fragment still showing. Later
 * steps tap a row of a place card and open a bus card's map, then check the fragment that follows.
 * All cards share one phone and one screen, so each check reads the views of the card that was
 * just shown.
 */
package com.ralnevex.main.function.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmetia.client.Phone;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.baike.BaikeCardFragment;
import com.ralnevex.main.function.aicards.bus.fragment.BusFragment;
import com.ralnevex.main.function.aicards.busInfo.fragment.BusInfoFragment;
import com.ralnevex.main.function.aicards.healthBaike.fragment.HealthBaikeFragment2;
import com.ralnevex.main.function.aicards.navigation.fragment.MapCardFragment;
import com.ralnevex.main.function.aicards.poem.view.PoemFragment;
import com.ralnevex.main.function.aicards.poi.fragment.PoiListFragment;
import com.ralnevex.main.function.aicards.poi.fragment.PoiReferenceFragment;
import com.ralnevex.main.function.aicards.poi.fragment.RouteListFragment;
import com.ralnevex.main.function.aicards.translate.TranslateFragment;
import com.ralnevex.main.function.aicards.weatherfragment.WeatherFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Questions on the main screen show their cards with the answer's data (f=3, 4, 5, 7, 8, 13 to 16, 18), a tapped
 * place is chosen by the question it asks, and an empty question sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CardContainerTest {

    @BeforeClass
    public static void servers() throws Exception {
        Phone.startServer();
        Phone.localHour(14);
    }

    @AfterClass
    public static void stop() {
        Phone.stopServer();
    }

    @Test
    public void questionsShowTheirCardsWithTheAnswersData() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        RecyclerView asked = phone.fragment(MainFragment.class).requireView().findViewById(R.id.rv_list);
        // The count is taken before the blank question, so an unchanged count afterwards shows
        // that nothing was added.
        int items = asked.getAdapter().getItemCount();
        // The question is whitespace only.
        phone.ask("   ");
        phone.idle(2000);
        assertEquals(items, asked.getAdapter().getItemCount());
        assertFalse(phone.fragment(MainFragment.class).isHidden());

        assertNotNull(phone.card("静夜思", PoemFragment.class));
        assertEquals("静夜思", phone.text("tv_poem_title"));
        assertNotNull(phone.card("谢谢用英文怎么说", TranslateFragment.class));
        assertEquals("Thank you", phone.text("tv_translate_translation"));
        assertNotNull(phone.card("上海的天气", WeatherFragment.class));
        assertTrue(phone.text("tv_weather_city").contains("上海"));
        assertNotNull(phone.card("李时珍是谁", BaikeCardFragment.class));
        assertTrue(phone.text("tv_baike_des").contains("本草纲目"));
        assertNotNull(phone.card("高血压", HealthBaikeFragment2.class));
        assertNotNull(Phone.withText(phone.view("viewPager"), "李建国"));
        // The related questions arrive after the card, so they are waited for and searched across
        // the whole window.
        assertTrue(phone.until(() -> Phone.withText(phone.top().getWindow().getDecorView(), "高血压吃什么好") != null));
        assertNotNull(phone.card("怎么去医院", RouteListFragment.class));
        assertNotNull(Phone.withText(phone.view("rv_list"), "途经：驾车经长寿街"));

        // Nearby hospitals and pharmacies come as a multi-card container whose pages sit in a
        // viewPager.
        assertNotNull(phone.card("附近的医院和药店", MultiCardContainerFragment.class));
        assertNotNull(Phone.withText(phone.view("viewPager"), "百姓大药房"));
        assertNotNull(phone.card("人民医院", PoiReferenceFragment.class));
        ((RecyclerView) phone.view("rv_list")).getChildAt(1).performClick();
        // The long idle lets the tapped place's question be answered.
        phone.idle(4000);
        assertNotNull(phone.fragment(PoiListFragment.class));
        assertEquals("市第二人民医院", phone.text("tv_title"));

        assertNotNull(phone.card("附近的公交站", BusFragment.class));
        assertEquals("52路/8路", phone.text("tv_desc"));
        assertNotNull(phone.card("52路经过中医院吗", BusInfoFragment.class));
        // tv_start gives the line's first stop, and the info text names the stop asked about.
        assertTrue(phone.text("tv_start").endsWith("火车站"));
        assertTrue(phone.text("tv_start_info_content").contains("中医院"));
        // ll_map leads from the bus info card to the map card.
        phone.click("ll_map");
        assertNotNull(phone.fragment(MapCardFragment.class));
    }
}
