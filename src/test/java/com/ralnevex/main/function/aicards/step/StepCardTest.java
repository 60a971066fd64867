/*
 * Runs the step card from the start on a fresh Phone: asking for today's steps shows the card,
 * whose settings link opens SettingActivity. There the step record switch is turned on and
 * confirmed, back returns to the card, and 1200 walked steps must show as the count before the
 * trail opens.
 */
package com.ralnevex.main.function.aicards.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalmetia.client.Phone;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.step.fragment.StepCardFragment;
import com.ralnevex.main.function.aicards.step.fragment.StepTrailFragment;
import com.ralnevex.main.function.settings.activity.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The step card (f=19) from the start: switched on in the settings it opens, today's steps from the step counter, the trail. */
@RunWith(RobolectricTestRunner.class)
public class StepCardTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the class and stopped after its last test.
        Phone.startServer();
        Phone.localHour(14);
    }

    @AfterClass
    public static void stop() {
        Phone.stopServer();
    }

    @Test
    public void todaysStepsComeFromTheStepCounter() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        // The card appears before the step record is switched on, which is why the test goes to
        // the settings next.
        assertNotNull(phone.card("我今天走了多少步", StepCardFragment.class));
        phone.click("goSetting");
        assertTrue(phone.top() instanceof SettingActivity);
        phone.click("sb_switch_steprecord");
        // Turning the switch on brings a confirmation whose button text is read from the current
        // activity's resources.
        phone.clickText(phone.top().getString(R.string.br_sure));
        phone.back();
        phone.walk(1200);
        // The count is exactly the steps walked after the switch, 1200.
        assertEquals("1200", phone.text("stepCount"));
        phone.click("tv_run_way");
        assertNotNull(phone.fragment(StepTrailFragment.class));
    }
}
