package com.ralnevex.main.function.aicards.healthcheck;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalmetia.client.Phone;
import com.ralnevex.main.function.aicards.healthcheck.fragment.HealthCheckPreCardFragment;
import com.ralnevex.main.function.aicards.healthcheck.fragment.HealthCheckResultFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The heart-rate check (f=1) from the start: a rate from the camera's frames (a finger on it), its result (f=2), shared. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {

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
    public void theCameraMeasuresTheRateAndTheResultIsShared() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        assertNotNull(phone.card("测一下心率", HealthCheckPreCardFragment.class));
        phone.click("tv_start_fast_check");
        for (int i = 0; i < 60 && phone.fragment(HealthCheckResultFragment.class) == null; i++) {
            phone.idle(1000);
        }
        // the frames pulse every 0.8 s: 75 a minute, fewer when the phone runs slow
        int rate = Integer.parseInt(phone.text("tv_heart_rate"));
        assertTrue("rate " + rate, rate >= 30 && rate <= 100);
        phone.click("iv_qq");
        assertTrue(phone.sharedToQQ());
    }
}
