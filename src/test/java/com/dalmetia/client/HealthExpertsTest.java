package com.dalmetia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.speech.EventManagerFactory;
import com.ralnevex.main.function.health.expertdoctor.activity.ExpertDesActivity;
import com.ralnevex.main.function.health.expertdoctor.activity.ExpertDetailActivity;
import com.ralnevex.main.function.health.expertdoctor.activity.MyExpertListActivity;
import com.ralnevex.main.function.health.expertdoctor.activity.VideoHistoryActivity;
import com.ralnevex.main.function.health.search.activity.CommonSearchActivity;
import com.ralnevex.main.function.health.voice.activity.VoiceSearchActivity;
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The experts' jobs (J1-J5 of [health]), each from its route on the main screen, on the stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class HealthExpertsTest {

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

    private Phone startAndAsk(String question) throws Exception {
        phone = new Phone();
        phone.start("13800000001");
        phone.ask(question);
        phone.idle(4000);
        return phone;
    }

    /** J1: the robot's expert answers open the expert list; a diagnosis tag and an expert open their answers. */
    @Test
    public void expertListOpensATagsAndAnExpertsAnswers() throws Exception {
        Phone phone = startAndAsk("看看专家解答");
        assertEquals(MyExpertListActivity.class, phone.top().getClass());
        assertTrue(phone.texts().contains("640次播放") && phone.texts().contains("420次播放")); // 陈淑华's and 赵明's plays
        phone.tap("神经内科"); // a department's header: nothing opens
        assertEquals(MyExpertListActivity.class, phone.top().getClass());
        phone.tap("失眠");
        assertEquals(ExpertDetailActivity.class, phone.top().getClass());
        assertTrue(phone.texts().contains("老人失眠怎么调理"));
        phone.back();
        phone.tap("420次播放"); // 赵明
        assertTrue(phone.texts().contains("糖尿病能吃米饭吗"));
        assertFalse(phone.texts().contains("老人失眠怎么调理"));
    }

    /** J2: a doctor's page from the robot: the doctor first, the tag's answers, the description; a pull finds nothing newer. */
    @Test
    public void expertRadioShowsTheDoctorAndTheTagsAnswers() throws Exception {
        Phone phone = startAndAsk("李建国医生的主页");
        assertEquals(ExpertDetailActivity.class, phone.top().getClass());
        String shown = phone.texts();
        assertTrue(shown.contains("李建国") && shown.contains("市第一人民医院"));
        assertTrue(shown.indexOf("高血压要终身吃药吗") < shown.indexOf("血压多少算正常"));
        ((SmartRefreshLayout) phone.view("refreshLayout")).autoRefresh(0);
        phone.idle(1000);
        assertEquals(shown, phone.texts());
        phone.tap("简介");
        assertEquals(ExpertDesActivity.class, phone.top().getClass());
        assertTrue(phone.texts().contains("高血压、冠心病的诊治"));
    }

    /** J3 and J5: answers watched in the player show in the listen history; select all and delete empties it. */
    @Test
    public void watchedAnswersShowInTheHistoryAndAreDeleted() throws Exception {
        Phone phone = startAndAsk("李建国医生的主页");
        phone.tap("高血压要终身吃药吗");
        assertEquals(DetailPlayerActivity.class, phone.top().getClass());
        phone.tap("Continue use"); // plays over mobile data
        phone.back();
        assertTrue(phone.texts().contains("861次播放"));
        phone.tap("血压多少算正常");
        phone.tap("Continue use");
        phone.back();
        phone.back();
        phone.ask("看看专家解答");
        phone.idle(4000);
        phone.click("bt_titlebar_edit");
        assertEquals(VideoHistoryActivity.class, phone.top().getClass());
        assertTrue(phone.texts().contains("血压多少算正常") && phone.texts().contains("高血压要终身吃药吗"));
        phone.click("bt_titlebar_edit");
        phone.click("tv_videohistory_delete"); // nothing chosen yet: no dialog
        assertNull(phone.dialog());
        phone.click("tv_videohistory_selectall");
        assertTrue(phone.texts().contains("删除(2)"));
        phone.click("tv_videohistory_delete");
        phone.tap("Sure");
        phone.back();
        phone.click("bt_titlebar_edit");
        assertFalse(phone.texts().contains("血压多少算正常"));
    }

    /** J4: the expert list's voice search hears the doctor's name and searches the answers; symbols alone search nothing. */
    @Test
    public void voiceSearchFindsTheDoctorsAnswers() throws Exception {
        Phone phone = startAndAsk("看看专家解答");
        phone.click("ll_healthinfo_mic");
        assertEquals(VoiceSearchActivity.class, phone.top().getClass());
        assertTrue(EventManagerFactory.hearText("，。！"));
        phone.idle(3000);
        assertEquals(MyExpertListActivity.class, phone.top().getClass());
        phone.click("ll_healthinfo_mic");
        assertTrue(EventManagerFactory.hearText("李建国"));
        phone.idle(2000);
        assertEquals(CommonSearchActivity.class, phone.top().getClass());
        String shown = phone.texts();
        assertTrue(shown.contains("为你找到2条结果"));
        assertTrue(shown.contains("高血压要终身吃药吗") && shown.contains("血压多少算正常"));
    }

    /** J5: the player likes an answer once and plays a related answer from its "more" list. */
    @Test
    public void playerLikesAnAnswerAndPlaysARelatedOne() throws Exception {
        Phone phone = startAndAsk("李建国医生的主页");
        phone.tap("高血压要终身吃药吗");
        assertEquals(DetailPlayerActivity.class, phone.top().getClass());
        android.view.View like = ((com.ralnevex.main.function.videoPlayer.widget.LandLayoutVideo) phone.view("detail_player")).getLikeImageView();
        like.performClick();
        phone.idle(1000);
        assertFalse(like.isEnabled());
        phone.click("iv_more");
        phone.tap("血压多少算正常");
        assertTrue(like.isEnabled()); // the related answer is not liked yet
        phone.back();
        phone.tap("高血压要终身吃药吗");
        like = ((com.ralnevex.main.function.videoPlayer.widget.LandLayoutVideo) phone.view("detail_player")).getLikeImageView();
        assertFalse(like.isEnabled()); // the like was kept
    }
}
