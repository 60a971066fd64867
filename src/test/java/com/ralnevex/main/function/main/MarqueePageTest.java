/*
 * Starts the app, asks a question and checks the marquee text, then taps into OperateActivity and
 * calls its JavaScript bridge directly, as a page script would. Replies reach the page as loaded
 * URLs, so each check reads the web view's last loaded URL. A known coin-message method returns
 * the marquee's message; an unknown method returns code -100. The helper first walks the view tree
 * to find the page's web view.
 */
package com.ralnevex.main.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalmetia.client.Phone;
import com.ralnevex.main.function.main.activity.OperateActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The health-coin marquee from the start (Phone), in a JVM of its own: MarqueeHelper keeps the messages and the
 * time it last asked for the whole process.
 */
@RunWith(RobolectricTestRunner.class)
public class MarqueePageTest {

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
    public void marqueePageAsksTheServerThroughTheBridgeAndAnUnknownMethodGetsTheError() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        phone.ask("讲个笑话");
        phone.idle(1500);
        assertEquals("每天走满6000步可领健康币", ((TextView) phone.view("marquee")).getText().toString());
        phone.click("marqueeContainer");
        Activity page = phone.top();
        assertEquals(OperateActivity.class, page.getClass());

        // The page's web view wraps a platform WebView returned by getView; the shadow of that
        // WebView records the loaded URLs and the registered interfaces.
        ShadowWebView web = shadowOf((WebView) first(page.getWindow().getDecorView(), com.tencent.smtt.sdk.WebView.class).getView());
        // The bridge is the object the page registered under lotteryActivityObj.
        OperateActivity.JsBridge bridge = (OperateActivity.JsBridge) web.getJavascriptInterface("lotteryActivityObj");
        bridge.activityRequest("com.lejane.act.handler.user.health.coin.msg.query", "");
        // Each request answers asynchronously, so the test idles before reading the URL.
        phone.idle(1000);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("每天走满6000步可领健康币"));
        bridge.activityRequest("com.lejane.act.handler.user.health.coin.unknown", "{}");
        phone.idle(1000);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"code\":\"-100\""));
    }

    /**
     * Searches the tree depth-first in child order; it returns the view itself when it matches,
     * else the first match below it, or null. A view that is not a group has no children to
     * search.
     */
    private static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
