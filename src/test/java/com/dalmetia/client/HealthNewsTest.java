package com.dalmetia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ralnevex.main.function.health.healthnews.activity.HealthCollectActivity;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgCategoryActivity;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity;
import com.ralnevex.main.function.health.search.activity.CommonSearchActivity;
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The news, article and search jobs (J6-J9 of [health]), each from its route on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp", shadows = Phone.Renderer.class)
public class HealthNewsTest {
    private Phone phone;

    @BeforeClass
    public static void startServer() throws Exception {
        Phone.startServer();
        Phone.localHour(14);
    }

    @AfterClass
    public static void stopServer() {
        Phone.stopServer();
    }

    @After
    public void end() throws Exception {
        phone.end();
    }

    private void startAndAsk(String question) throws Exception {
        phone = new Phone();
        phone.start("13800000001");
        phone.ask(question);
        phone.idle(4000);
    }

    /** Opens an article of the list and lets its page load, as the renderer reports it. */
    private void openArticle(String title) throws Exception {
        phone.tap(title);
        assertEquals(HealthMsgItemActivity.class, phone.top().getClass());
        phone.pageLoaded();
    }

    /** J6: the robot's health news show the first category's articles, another category's, and the diseases' tags. */
    @Test
    public void newsShowEachCategorysArticles() throws Exception {
        startAndAsk("看看健康资讯");
        assertEquals(HealthMsgCategoryActivity.class, phone.top().getClass());
        String shown = phone.texts();
        assertTrue(shown.contains("高血压患者冬季要注意什么") && shown.contains("血压计怎么用才准"));
        assertFalse(shown.contains("睡前做好这几件事"));
        phone.tap("养生");
        shown = phone.texts();
        assertTrue(shown.contains("睡前做好这几件事") && shown.contains("每天走多少步最合适"));
        assertFalse(shown.contains("高血压患者冬季要注意什么"));
        phone.tap("养生"); // the category shown already: back to its top, nothing newer
        assertEquals(shown, phone.texts());
        phone.tap("推荐");
        phone.tap("Health msg diseases");
        shown = phone.texts();
        assertTrue(shown.contains("糖尿病") && shown.contains("血压计怎么用才准"));
        assertFalse(shown.contains("糖尿病人怎样吃水果")); // the first tag, 高血压, shows
    }

    /** J7: an article is voted on once, collected, read aloud, set larger and shared; opened again, it keeps vote and collection. */
    @Test
    public void articleIsVotedCollectedReadSizedAndShared() throws Exception {
        startAndAsk("看看健康资讯");
        openArticle("高血压患者冬季要注意什么");
        phone.pageCalls("voteRemoteObj", "onLoaded");
        phone.pageCalls("voteRemoteObj", "infoVote", "LIKE");
        assertEquals("Vote success", phone.toast());
        phone.tap("Collect");
        assertTrue(phone.texts().contains("已收藏"));
        phone.tap("字号");
        phone.tap(phone.view("sb_text_size"), 0.95f); // near the end: the largest size
        assertTrue(phone.pageScripts().contains("changeFont('6')"));
        phone.tap("Sure");
        phone.tap("朗读"); // the bar's button, or the first article's guide's
        assertTrue(phone.texts().contains("停止朗读"));
        phone.pageAnswers("\"冬季气温低，血压容易升高。\"");
        assertFalse(phone.texts().contains("停止朗读")); // read to the end
        phone.tap("分享");
        phone.tap("QQ");
        Intent shared = phone.intents.get(phone.intents.size() - 1);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("info/5001.html?NetworkStatus=true&channel=qq"));
        phone.back();
        openArticle("高血压患者冬季要注意什么");
        assertTrue(phone.texts().contains("已收藏"));
        assertTrue(phone.pageScripts().contains("changeInfoLikeOrUnLikeBgImg('LIKE')"));
        phone.pageCalls("voteRemoteObj", "infoVote", "UNLIKE"); // a second vote is refused
        assertEquals("Can not repeat vote", phone.toast());
        // Another article voted on and collected before the vote's answer comes: each answer is taken as its own.
        phone.back();
        phone.tap("养生");
        openArticle("睡前做好这几件事");
        phone.pageCalls("voteRemoteObj", "onLoaded");
        phone.pageCallsUnanswered("voteRemoteObj", "infoVote", "LIKE");
        phone.clickText("Collect");
        assertEquals("Vote success", phone.toast());
        assertTrue(phone.texts().contains("已收藏"));
    }

    /** J8: two collected articles show in the collection; one chosen and deleted leaves the other. */
    @Test
    public void collectionDeletesTheChosenArticle() throws Exception {
        startAndAsk("看看健康资讯");
        for (String title : new String[]{"糖尿病人怎样吃水果", "血压计怎么用才准"}) {
            openArticle(title);
            phone.tap("Collect");
            phone.back();
        }
        phone.click("bt_titlebar_edit");
        assertEquals(HealthCollectActivity.class, phone.top().getClass());
        String shown = phone.texts();
        assertTrue(shown.indexOf("血压计怎么用才准") < shown.indexOf("糖尿病人怎样吃水果")); // the last collected first
        phone.click("bt_titlebar_edit");
        phone.click("tv_videohistory_delete"); // nothing chosen: no dialog
        assertNull(phone.dialog());
        phone.tap("血压计怎么用才准");
        phone.tap("删除(1)");
        phone.tap("Sure");
        phone.back();
        phone.click("bt_titlebar_edit");
        shown = phone.texts();
        assertTrue(shown.contains("糖尿病人怎样吃水果"));
        assertFalse(shown.contains("血压计怎么用才准"));
    }

    /** J9: the robot's answers of two named doctors search the expert answers; a blank box searches nothing; a name searches again. */
    @Test
    public void commonSearchFindsTheNamedDoctorsAnswers() throws Exception {
        startAndAsk("李建国和陈淑华的视频");
        assertEquals(CommonSearchActivity.class, phone.top().getClass());
        String shown = phone.texts();
        assertTrue(shown.contains("为你找到3条结果"));
        assertTrue(shown.contains("老人失眠怎么调理") && shown.contains("血压多少算正常"));
        ((TextView) phone.view("et_healthinfo")).setText("   ");
        phone.click("iv_healthinfo_searchicon"); // nothing to search for
        assertTrue(phone.texts().contains("老人失眠怎么调理"));
        ((TextView) phone.view("et_healthinfo")).setText("赵明");
        phone.click("iv_healthinfo_searchicon");
        shown = phone.texts();
        assertTrue(shown.contains("糖尿病能吃米饭吗") && shown.contains("为你找到1条结果"));
        assertFalse(shown.contains("老人失眠怎么调理"));
        phone.tap("糖尿病能吃米饭吗");
        assertEquals(DetailPlayerActivity.class, phone.top().getClass());
    }
}
