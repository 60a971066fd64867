/*
 * Calls the Cordova plugins AbcAI and KSLiveDetect as a host web page would, through execute with
 * a CallbackContext. Each test builds a Page, which sets up a Phone, a real AppCompatActivity, a
 * CordovaInterfaceImpl and a proxy CordovaWebView that records every PluginResult as text.
 * Page.call runs the looper until an answer arrives, and the tests compare that text exactly.
 * Activity results are fed back through the same CordovaInterfaceImpl, so the plugin that started
 * the picker receives them.
 */
package com.dalmetia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.rentatia.ai.AbcAI;
import cordova.plugins.kslivedetect.KSLiveDetect;

/**
 * The host page's plugin calls that reach the phone's location, contacts and camera: each plugin is
 * called as the page calls it (execute, with a CallbackContext whose answers reach the page).
 */
@RunWith(RobolectricTestRunner.class)
public class HostPluginsTest {
    @BeforeClass
    public static void servers() throws Exception {
        Phone.startServer();
        // The hour is set once for the class, before any Page creates its Phone.
        Phone.localHour(14);
    }

    @AfterClass
    public static void stop() {
        Phone.stopServer();
    }

    /** The host's page: its screen, its Cordova side, and the answers that reach its web view, as text. */
    static final class Page {
        final Phone phone = new Phone();
        /**
         * A plain activity taken through its full lifecycle stands as the host page's screen; it
         * is the context the plugins receive.
         */
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(activity);
        final List<String> answers = new ArrayList<>();
        final CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        PluginResult result = (PluginResult) args[0];
                        // getStatus returns an int, so it is compared with the OK ordinal. String
                        // messages are taken raw, and other messages are taken as their encoded
                        // text, which gives answers such as ok {"code":...}.
                        answers.add((result.getStatus() == PluginResult.Status.OK.ordinal() ? "ok " : "error ")
                                + (result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage()));
                    }
                    // getContext is the only method that answers; every other method of the web
                    // view returns null.
                    return method.getName().equals("getContext") ? activity : null;
                });

        /** The page on a new phone (Phone: permissions granted, providers registered). */
        Page() throws Exception {
        }

        <T extends CordovaPlugin> T plugin(T plugin) {
            // The service name is the plugin's simple class name, for example "AbcAI"; the
            // preferences are null.
            plugin.privateInitialize(plugin.getClass().getSimpleName(), cordova, webView, null);
            return plugin;
        }

        /** The page calls the plugin's action, then the phone runs for a while. */
        String call(CordovaPlugin plugin, String action, String arg) throws Exception {
            // The argument is wrapped as the array's only element, and the callback id "1" has no
            // meaning of its own.
            plugin.execute(action, new JSONArray().put(arg), new CallbackContext("1", webView));
            // Up to 100 rounds, each idling the main looper by 50 ms and sleeping 20 ms in real
            // time so that background threads such as OkHttp's can post their answers. The method
            // returns the oldest answer, or null if none came.
            for (int i = 0; i < 100 && answers.isEmpty(); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            return answers.isEmpty() ? null : answers.remove(0);
        }
    }

    @Test
    public void currentPositionIsTheSettingsFixAndFailsWithoutOne() throws Exception {
        Page page = new Page();
        AbcAI plugin = page.plugin(new AbcAI());
        String answer = page.call(plugin, "getCurrentPosition", "");
        // After the "ok " prefix comes the position as JSON, which is parsed from index 3.
        assertTrue(answer, answer.startsWith("ok {"));
        JSONObject place = new JSONObject(answer.substring(3));
        assertEquals("北京市 北京市 东城区 东长安街", place.getString("province") + " " + place.getString("city") + " "
                + place.getString("district") + " " + place.getString("street"));
        // Without the property there is no position, and the plugin answers error code -3; the
        // property is then restored for later tests.
        System.clearProperty("sdk.location");
        assertEquals("error {\"code\":\"-3\"}", page.call(plugin, "getCurrentPosition", ""));
        System.setProperty("sdk.location", Phone.LOCATION);
    }

    @Test
    public void addressBookPickAnswersTheContactsNameAndNumber() throws Exception {
        Page page = new Page();
        // A contact the phone holds.
        ContentResolver resolver = page.activity.getContentResolver();
        // An empty raw contact is inserted first, and its id is parsed from the returned Uri so
        // that the name and number rows can belong to it.
        long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        name.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "张三");
        resolver.insert(ContactsContract.Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "138-0013 8000");
        Uri row = resolver.insert(ContactsContract.Data.CONTENT_URI, phone);

        AbcAI plugin = page.plugin(new AbcAI());
        // No answer yet: the plugin only opens the contact picker and waits for its result.
        assertEquals(null, page.call(plugin, "getAddressBookChooseInfo", ""));
        Intent pick = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The phone's contact picker answers with the row the user tapped.
        page.cordova.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(row));
        assertEquals("ok {\"contactName\":\"张三\",\"phoneNum\":\"13800138000\"}", page.answers.remove(0));
    }

    @Test
    public void liveDetectionIsVerifiedByTheServerAndRefusedWithoutABizToken() throws Exception {
        Page page = new Page();
        KSLiveDetect plugin = page.plugin(new KSLiveDetect());
        // The answer wraps the server's JSON under data, with isSuccess true and the same
        // biz_token that was sent.
        String answer = page.call(plugin, "start", "{\"bizToken\":\"biz-1\",\"sign\":\"c2lnbg==\"}");
        assertTrue(answer, answer.startsWith("ok {\"isSuccess\":true,\"data\":{\"request_id\":"));
        assertTrue(answer, answer.contains("\"biz_token\":\"biz-1\",\"result_code\":1000"));
        // An empty object has no bizToken, so the plugin refuses at once with code 1001.
        assertEquals("error {\"code\":1001,\"msg\":\"缺少初始化参数，请检查\"}", page.call(plugin, "start", "{}"));
    }
}
