package com.ralnevex.voice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmetia.client.Phone;
import com.ralnevex.data.DaoFactory;
import com.ralnevex.entity.DLEntity;
import com.ralnevex.main.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app that a voice answer offers: asked on the main screen, downloaded from the gateway stand-in by
 * DownloadAppService and installed. Alone in its class: the download's FileProvider keeps the first
 * storage root it sees, and each test has its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        Phone.startServer();
        Phone.localHour(14);
    }

    @AfterClass
    public static void stop() {
        Phone.stopServer();
    }

    private static View text(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void downloadAsksBeforeUsingMobileDataThenDownloadsTheApkAndInstallsIt() throws Exception {
        Phone phone = new Phone();
        phone.start("13800000001");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        phone.ask("下载血压助手"); // an answer without the app's URL: nothing to download
        phone.idle(3000);
        assertNull(phone.dialog());
        assertNull(DaoFactory.getDownloadDao().findByPackageName("cn.jkjb.bp"));

        phone.ask("下载健康计步");
        phone.idle(3000);
        text(phone.dialog().getWindow().getDecorView(), app.getString(R.string.br_sure)).performClick();
        phone.idle(3000);
        DLEntity pedometer = DaoFactory.getDownloadDao().findByPackageName("cn.jkjb.pedometer");
        assertEquals(1, (int) pedometer.getStatus());
        assertEquals(100L, (long) pedometer.getProgress());
        Intent install = phone.intents.get(phone.intents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith("/apks/" + pedometer.getFileName() + ".apk"));

        // Mobile data once allowed, an app that an SdkCommand offers downloads at once.
        phone.ask("安装用药提醒");
        phone.idle(4000);
        assertEquals(1, (int) DaoFactory.getDownloadDao().findByPackageName("cn.jkjb.medicine").getStatus());
    }
}
