/*
 * Drives one signed-in session through the card screens with the Phone helper, and checks each
 * step by the fragment or activity it leaves on top. Class-wide setup starts the servers and fixes
 * the local hour once, before the test runs, and teardown stops them. The test runs three stages
 * in a fixed order: a recommended question opens an encyclopedia answer, the joke card is liked,
 * shared and asked a follow-up question, and a settings row opens the knowledge card's web view.
 */
package com.ralnevex.main.function.main.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dalmetia.client.Phone;
import com.ralnevex.main.function.aicards.healthBaike.fragment.HealthBaikeFragment2;
import com.ralnevex.main.function.aicards.healthknowledge.fragment.KnowledgeCardFragment;
import com.ralnevex.main.function.aicards.joke.fragment.JokeFragment;
import com.ralnevex.main.function.aicards.recommend.fragment.RecommendQuestionFragment;
import com.ralnevex.main.function.main.activity.CardContainerActivity;
import com.ralnevex.main.function.settings.activity.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A card's buttons from the start: like, share (the share board, to QQ) and a suggested question under it; the
 * recommended questions (f=11) of the health-encyclopedia bubble, and the health-knowledge card (f=20) of the
 * settings' health-card row.
 */
@RunWith(RobolectricTestRunner.class)
public class CardButtonsTest {

    @BeforeClass
    public static void servers() throws Exception {
        Phone.startServer();
        // Set once here, before any Phone is created, so every step of the test runs at the same
        // hour of day.
        Phone.localHour(14);
    }

    @AfterClass
    public static void stop() {
        Phone.stopServer();
    }

    @Test
    public void buttonsLikeShareAndAskTheirQuestions() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        phone.click("tv_right3");
        assertNotNull(phone.fragment(RecommendQuestionFragment.class));
        phone.clickText("失眠怎么办");
        // The wait lets the answer fragment and its pager load before they are checked.
        phone.idle(3000);
        assertNotNull(phone.fragment(HealthBaikeFragment2.class));
        assertNotNull(Phone.withText(phone.view("viewPager"), "陈淑华"));

        // The returned fragment is kept so the follow-up question can later be shown to replace
        // it.
        JokeFragment joke = phone.card("讲个笑话", JokeFragment.class);
        assertTrue(phone.text("tv_joke_content").startsWith("医生问"));
        phone.click("sb_like");
        phone.click("iv_share");
        // Index 2 on the share board is the choice whose delivery the next assertion checks.
        phone.shareTo(2);
        assertTrue(phone.sharedToQQ());
        Phone.withText(phone.view("suggest_jokecard_question_view"), "再讲一个笑话").performClick();
        phone.idle(4000);
        // The follow-up answer comes as a new fragment instance, so comparing identity rather than
        // text shows the question was asked again.
        assertTrue(phone.fragment(JokeFragment.class) != joke);

        // The settings screen is started straight from whatever activity is on top, not through
        // the main screen's navigation.
        phone.top().startActivity(new Intent(phone.top(), SettingActivity.class));
        phone.idle(1000);
        phone.click("ll_setting_health_card");
        assertTrue(phone.top() instanceof CardContainerActivity);
        assertNotNull(phone.fragment(KnowledgeCardFragment.class));
        // The web view can appear after the fragment attaches, so the test polls for it before
        // reading the last address it loaded.
        phone.until(() -> phone.view("wv_knowledgecard") != null);
        String url = shadowOf((WebView) phone.view("wv_knowledgecard")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://health.sdkhost.example/card/300"));
    }
}
