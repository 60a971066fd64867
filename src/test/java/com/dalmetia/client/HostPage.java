package com.dalmetia.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Proxy;

import cn.rentatia.ai.AbcAI;

/**
 * Example of the host's part: the host's web page calls the AbcAI plugin's "openXJManager" with a
 * phone number, which opens CusActivity. The web view is a stand-in that only gives its context.
 */
class HostPage {

    /** The host's page, a screen of its own. */
    static class Page extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new View(this));
        }
    }

    static void openXJManager(Activity page, String phone) throws Exception {
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(HostPage.class.getClassLoader(),
                new Class<?>[]{CordovaWebView.class},
                (proxy, method, args) -> method.getName().equals("getContext") ? page : null);
        AbcAI plugin = new AbcAI();
        plugin.privateInitialize("AbcAI", null, webView, null);
        plugin.execute("openXJManager", new JSONArray().put(new JSONObject().put("phone", phone).toString()), null);
    }
}
