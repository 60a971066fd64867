package com.ralnevex.main.function.main;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalmetia.client.Phone;
import com.ralnevex.data.DaoFactory;
import com.ralnevex.entity.FeedsEntity;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity;
import com.ralnevex.main.function.main.fragment.MainFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A feed on the main screen, tapped. In a class of its own: the feed ticker keeps its rotation in statics, which
 * a phone's new process starts afresh and which another test's start in the same JVM would leave behind.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTapTest {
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
    public void feedOfTodaysArticleOpensItWhenTapped() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        for (int i = 0; i < 12 && !(phone.top() instanceof HealthMsgItemActivity); i++) {
            for (FeedsEntity feed : DaoFactory.getFeedsDao().queryFeedsOfType(6)) {
                View shown = Phone.withText(phone.fragment(MainFragment.class).requireView(), feed.getTitle());
                if (shown != null && shown.hasOnClickListeners()) {
                    shown.performClick();
                    phone.idle(2000);
                    break;
                }
            }
            phone.idle(10000);
        }
        assertTrue(phone.top() instanceof HealthMsgItemActivity);
    }
}
