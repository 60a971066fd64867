/*
 * Checks which screen the app ends on after starting on a phone: a new number lands on the
 * activation input screen. An activated number lands on the main activity with its main fragment
 * resumed. The server is started once for the class, with the phone's local hour set to 14, and
 * stopped after all tests.
 */
package com.dalmetia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.main.fragment.MainFragment;
import com.ralnevex.signin.activation.activity.ActivationInputActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Phone.startServer();
        Phone.localHour(14);
    }

    @AfterClass
    public static void stopServer() {
        Phone.stopServer();
    }

    @Test
    public void newPhoneNumberEndsOnTheActivationScreen() throws Exception {
        Activity screen = new Phone().start("13900000001");
        assertEquals(ActivationInputActivity.class, screen.getClass());
    }

    @Test
    public void activatedPhoneNumberEndsOnTheMainScreen() throws Exception {
        // Known to the server's data as an activated user.
        Phone phone = new Phone();
        Activity screen = phone.start("13800000001");
        assertEquals(MainActivity.class, screen.getClass());
        assertTrue(phone.fragment(MainFragment.class).isResumed());
    }
}
