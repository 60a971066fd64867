/*
 * Exercises the settings screens end to end through the Phone helper. Each test signs a number in,
 * then moves through taps, typed text and popup choices. It checks what the screens show, the user
 * held by UserManager, toasts, audio written by the app, or the message list filled from
 * broadcasts. Class-wide setup starts the servers and fixes the hour once for all tests, and
 * teardown stops them. Helpers read a text view, collect every text under a view tree depth-first,
 * read the latest toast's text, and step through a row's popup; push sends a message broadcast as
 * the app receives it.
 */
package com.ralnevex.main.function.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalmetia.client.Phone;
import com.ralnevex.common.account.User;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.R;
import com.ralnevex.main.common.helper.StepCountManager;
import com.ralnevex.main.function.health.expertdoctor.activity.VideoHistoryActivity;
import com.ralnevex.main.function.health.healthnews.activity.HealthCollectActivity;
import com.ralnevex.main.function.health.solarterms.activity.SolarTermsActivity;
import com.ralnevex.main.function.healthdata.activity.HealthDataActivity;
import com.ralnevex.main.function.healthdata.activity.HealthDataNameActivity;
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.message.activity.MessageActivity;
import com.ralnevex.main.function.settings.activity.SettingActivity;
import com.ralnevex.main.function.settings.activity.SystemInfoActivity;
import com.ralnevex.widget.datewheel.WheelView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings family's jobs from the start, on the stand-in servers: the health archive and its avatar, the
 * new-user wizard, the settings rows and version info, voice gender and speed, and the message centre. The
 * settings hub opens as the step card's settings button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application, used for string resources, assets, the pictures folder and
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        Phone.startServer();
        Phone.localHour(14);
    }

    @AfterClass
    public static void stopServer() {
        Phone.stopServer();
    }

    /** A member (users.json) on the main screen, then the settings hub. */
    private static Phone settings() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        // Opens the hub with the intent its launcher builds, on top of the main screen started for
        // the member.
        phone.top().startActivity(SettingActivity.launcher.createIntent(phone.top()));
        // Gives the hub time to show before the caller taps its rows.
        phone.idle(1000);
        return phone;
    }

    private static String text(Phone phone, String id) {
        // Casts without checking, so the id must name a TextView or a ClassCastException is
        // thrown.
        return ((TextView) phone.view(id)).getText().toString();
    }

    /**
     * Appends each TextView's text, parents before children, and returns the same list so the call
     * can go straight into an assertion.
     */
    private static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView) {
            into.add(((TextView) v).getText().toString());
        }
        // The instanceof test in the loop condition stops at once for leaf views, so only view
        // groups are descended.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    private static String toast() {
        // The app's toasts carry their text in a custom layout's tv_content view; with no toast
        // shown, getLatestToast gives null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    /** Opens a row's choice popup, taps the choices, the last one saving. */
    private static void choose(Phone phone, String row, String... choices) throws Exception {
        // The row tap opens the popup; each choice then waits a second so its handling ends before
        // the next tap.
        phone.click(row);
        for (String choice : choices) {
            phone.popupView(choice).performClick();
            phone.idle(1000);
        }
    }

    @Test
    public void archiveEditsAreSavedAndShownOnReopening() throws Exception {
        Phone phone = settings();
        phone.click("rl_my_archives");
        phone.click("bt_healthdata_edittags");
        // Adds one tag, which the final list check expects after the two tags already there.
        phone.clickText("糖尿病");
        phone.click("tv_pop_healthdata_tags_save");
        phone.click("rl_healthdata_name");
        // An empty name must be refused with the name hint and leave the name screen on top.
        phone.type("et_healthdataname_name", "");
        phone.click("bt_titlebar_edit");
        assertEquals(app.getString(R.string.healthdata_nameerrorhint), toast());
        assertTrue(phone.top() instanceof HealthDataNameActivity);
        phone.type("et_healthdataname_name", "张建华");
        phone.click("bt_titlebar_edit");
        // Choice 1 of the sex popup gives the value checked right after.
        choose(phone, "rl_healthdata_sex", "ll_pop_healthdata_1", "tv_pop_healthdata_save");
        assertEquals("男", text(phone, "tv_healthdata_sex"));
        phone.click("rl_healthdata_birthday");
        // Cancelling the birthday picker returns to the archive screen.
        phone.click("bt_guidebirthday_cancel");
        assertTrue(phone.top() instanceof HealthDataActivity);
        phone.click("rl_healthdata_birthday");
        ((WheelView) phone.view("wv_guidebirthday_year")).setCurrentItem(1980 - 1900);
        ((WheelView) phone.view("wv_guidebirthday_month")).setCurrentItem(4);
        phone.click("bt_guidebirthday_sure");
        choose(phone, "rl_healthdata_smoking", "ll_pop_healthdata_1", "tv_pop_healthdata_save");
        // Diet takes two selections before saving, and the shown value joins them with a semicolon
        // and a space.
        choose(phone, "rl_healthdata_diet", "rl_pop_healthdata_diet_1", "rl_pop_healthdata_dietext_2",
                "tv_pop_healthdata_diet_save");

        // Leaving and reopening the archive makes the checks below read the values as the screen
        // loads them again.
        phone.back();
        phone.click("rl_my_archives");
        assertEquals("张建华", text(phone, "tv_healthdata_name"));
        assertEquals("男", text(phone, "tv_healthdata_sex"));
        assertEquals("1980年05月12日", text(phone, "tv_healthdata_birthday"));
        assertEquals(app.getString(R.string.yes), text(phone, "tv_healthdata_smoking"));
        assertEquals(app.getString(R.string.regular) + "; " + app.getString(R.string.diet_ext_2),
                text(phone, "tv_healthdata_diet"));
        // The two tags already there come first and the one added above comes last.
        assertEquals(Arrays.asList("高血压", "失眠", "糖尿病"), texts(phone.view("rv_healthdata_tags"), new ArrayList<>()));
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndItsAddressSaved() throws Exception {
        Phone phone = settings();
        phone.click("rl_my_archives");
        phone.click("iv_healthdata_head");
        // Choice 2 of the head popup takes a gallery picture; the wait covers picking, uploading
        // and saving the returned address.
        phone.popupView("ll_pop_healthdata_2").performClick();
        phone.idle(3000);
        String head = UserManager.getInstance().getUser().head;
        // Only the address's shape is fixed: any port, and a numbered file name under the member's
        // head folder.
        assertTrue(head, head.matches("http://127\\.0\\.0\\.1:\\d+/\\w+/lejian/head/member/100001/\\d+head\\.jpg"));
        // The bytes served at that address must equal the picture file, so the upload sent the
        // file unchanged.
        File picture = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picture.jpg");
        try (InputStream in = new URL(head).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void newUserFillsInTheWizardAfterActivation() throws Exception {
        Phone phone = new Phone();
        // A number not yet activated lands on the activation screen.
        phone.start("13900000301");
        phone.type("et_activation_code", "100020003002");
        phone.click("tv_activation_code_ok");
        // Two taps, as ActivationTest also shows: the first checks the code and the second
        // activates with no recommender.
        phone.click("tv_activation_code_ok");
        phone.idle(2000);
        assertTrue(phone.top() instanceof UserInformationActivity);
        // Next with an empty name is refused with the same hint the archive's name screen uses.
        phone.click("tv_name_next");
        assertEquals(app.getString(R.string.healthdata_nameerrorhint), toast());
        phone.type("et_name", "李建国");
        phone.click("tv_name_next");
        phone.click("gv_gender_m");
        phone.click("tv_gender_next");
        phone.idle(1000);
        phone.click("tv_birthday_next");
        // One answer per lifestyle question, tapped by its visible text.
        for (String answer : new String[]{"不吸烟", "不饮酒", "失眠", "不规律", "偏甜"}) {
            phone.clickText(answer);
        }
        phone.click("tv_archive_next");
        phone.clickText("高血压");
        phone.click("tv_archive_next");
        phone.idle(2000);

        // Finishing the wizard lands on the main screen, with status 1 and the entered name; the
        // male option is stored as M.
        assertTrue(phone.top() instanceof MainActivity);
        User user = UserManager.getInstance().getUser();
        assertEquals(1, user.status);
        assertEquals("李建国", user.name);
        assertEquals("M", user.sex);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndFiveTitleTapsTheVersionInfo() throws Exception {
        Phone phone = settings();
        phone.click("ll_setting_my_collection");
        assertTrue(phone.top() instanceof HealthCollectActivity);
        phone.back();
        phone.click("ll_setting_look_record");
        assertTrue(phone.top() instanceof VideoHistoryActivity);
        phone.back();
        phone.click("ll_setting_health_card");
        // The health-card row starts an activity whose f extra is 20, the value the card test also
        // opens.
        assertEquals(20, phone.top().getIntent().getIntExtra("f", 0));
        phone.back();
        // Read before the tap so the test passes whichever state the step recorder starts in.
        boolean recording = StepCountManager.isOpen();
        phone.click("sb_switch_steprecord");
        // The dialog asks about the change that the tap makes.
        assertTrue(phone.texts().contains(app.getString(recording ? R.string.alert_step_off : R.string.alert_step_on)));
        phone.clickText(app.getString(R.string.br_sure));
        // Confirming the dialog flips the recorder's state.
        assertEquals(!recording, StepCountManager.isOpen());

        // Five taps on the title open the system info screen, whose text must include the version
        // line checked below.
        for (int i = 0; i < 5; i++) {
            phone.click("tv_message_title");
        }
        assertTrue(phone.top() instanceof SystemInfoActivity);
        assertTrue(text(phone, "tv_content"), text(phone, "tv_content").contains("版本号：107"));
    }

    @Test
    public void voiceGenderAndSpeedArePreviewedSavedAndShownOnReopening() throws Exception {
        Phone phone = settings();
        List<byte[]> played = new ArrayList<>();
        // Records every buffer written to any AudioTrack; the last one is the preview of the
        // latest choice.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.add(data);
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            // The test picks the gender opposite to the saved one, so it works from either
            // starting state.
            boolean male = UserManager.getInstance().getUser().isMaleSpeaker();
            phone.click("rl_xt_identify");
            phone.click("rb_faster");
            phone.click(male ? "iv_voice_female" : "iv_voice_male");
            // The preview must be exactly the bundled PCM clip for the new gender at the faster
            // speed.
            try (InputStream in = app.getAssets().open(male ? "change_voice_female_faster.pcm" : "change_voice_male_faster.pcm")) {
                assertArrayEquals(in.readAllBytes(), played.get(played.size() - 1));
            }
            // Saving commits both choices, so reopening shows them.
            phone.click("bt_change_voice_speed");
            phone.back();
            phone.click("rl_xt_identify");
            assertEquals(!male, UserManager.getInstance().getUser().isMaleSpeaker());
            assertTrue(((RadioButton) phone.view("rb_faster")).isChecked());
            // After reopening nothing has changed yet, so the save button is disabled.
            assertFalse(phone.view("bt_change_voice_speed").isEnabled());
        } finally {
            // The listener is registered statically, so it is removed in finally to stop it
            // collecting audio in later tests.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void pushedMessagesAreListedOpenedAndRoutedByType() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        // The first message carries a title and link under extra.infoTip, and the second only a
        // title; tapping them opens different screens below.
        push("{\"channel\":2,\"target\":17,\"resouce\":{\"extra\":{\"infoTip\":{\"url\":"
                + "\"https://health.sdkhost.example/solarterm/1.html\",\"title\":\"立秋养生\",\"type\":3}}}}");
        push("{\"channel\":2,\"target\":20,\"resouce\":{\"title\":\"今日推荐饮食已更新\",\"extra\":{}}}");
        phone.idle(1000);
        phone.clickText(app.getString(R.string.br_main_messages));
        assertTrue(phone.top() instanceof MessageActivity);
        phone.clickText("立秋养生");
        assertTrue(phone.top() instanceof SolarTermsActivity);
        phone.back();
        phone.clickText("今日推荐饮食已更新");
        // The second message opens an activity whose f extra is 32.
        assertEquals(32, phone.top().getIntent().getIntExtra("f", 0));
        phone.back();
        ViewGroup list = (ViewGroup) phone.view("rv_message_list");
        // Both messages are listed, and once opened neither shows its new marker.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.iv_message_item_new).getVisibility());
        }
    }

    /** A custom message as the push service hands it to the app. */
    private void push(String message) {
        // The action and extra key are the push SDK's custom-message broadcast; setPackage keeps
        // delivery to this app's receivers.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", message));
    }
}
