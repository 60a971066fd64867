/*
 * Opens route planning in an external map app and reports whether any app could be started. It
 * first launches an explicit intent to the AMap package with an amapuri route URI. Only if that
 * launch throws does it build a baidumap direction URI and launch that. It returns false only when
 * both launches throw. Text-to-speech is stopped after whichever launch succeeds.
 */
package com.ralnevex.main.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralnevex.common.helper.TtsUtil;
import com.orhanobut.logger.Logger;

public class MapNavigator {
    public static boolean startNavigation(Activity activity,double slat,double slon,String sname,double dlat,double dlon,String dname,int hcMapRouteType){
        String t="";
        boolean isAmpAppInstalled = true;
        boolean isBaiduAppInstalled = true;
        try {
            // Route types 1001 to 1004 map to AMap's t values. Any other value leaves t empty, so
            // no travel mode is sent.
            switch (hcMapRouteType) {
                case 1001:
                    t = "&t=2"; //步行
                    break;
                case 1002:
                    t = "&t=3"; //自行车
                    break;
                case 1003:
                    t = "&t=0"; //驾车
                    break;
                case 1004:
                    t = "&t=1"; //公交、地铁
                    break;
            }
            StringBuilder routeBuilder = new StringBuilder();
            routeBuilder.append("amapuri://route/plan/?");
            // A zero latitude or longitude counts as no start point, and the origin is left out.
            // For example, slat=31.2 with slon=0 sends only the destination.
            if (slat != 0 && slon != 0) {
                routeBuilder.append("slat=");
                routeBuilder.append(slat);
                routeBuilder.append("&slon=");
                routeBuilder.append(slon);
                if(!TextUtils.isEmpty(sname)) {
                    routeBuilder.append("&sname=");
                    routeBuilder.append(Uri.encode(sname));
                }
                // The trailing & lets the dlat parameter follow the origin directly.
                routeBuilder.append("&");
            }
            routeBuilder.append("dlat=");
            routeBuilder.append(dlat);
            routeBuilder.append("&dlon=");
            routeBuilder.append(dlon);
            routeBuilder.append("&dname=");
            routeBuilder.append(Uri.encode(dname));
            routeBuilder.append(t);
            routeBuilder.append("&dev=0&style=2");
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(routeBuilder.toString()));
            intent.addCategory("android.intent.category.DEFAULT");
            // The intent is pinned to the AMap package, so startActivity throws when no activity
            // in that package can handle it, and that exception is what triggers the Baidu
            // fallback.
            intent.setPackage("com.autonavi.minimap");
            activity.startActivity(intent);
            // Runs only if startActivity did not throw.
            TtsUtil.stopSpeak();
        }catch (Exception e){
            // Any exception from building or launching the AMap intent lands here, not only a
            // missing app.
            isAmpAppInstalled = false;
            Logger.e(e.getMessage());
        }
        if (!isAmpAppInstalled) {
            try {
                // Unlike the AMap intent, this one has no package set, so any activity that
                // resolves the baidumap URI may open it.
                Intent intent = new Intent();
                StringBuilder routeBuilder = new StringBuilder();
                routeBuilder.append("baidumap://map/direction?");
                if (slat != 0 && slon != 0) {
                    routeBuilder.append("origin=name:");
                    // The start name is always encoded here, even when it is empty, whereas the
                    // AMap branch leaves out an empty sname.
                    routeBuilder.append(Uri.encode(sname));
                    routeBuilder.append("|latlng:");
                    routeBuilder.append(slat);
                    routeBuilder.append(",");
                    routeBuilder.append(slon);
                    routeBuilder.append("&");
                }
                // Uses the same route type codes as above. An unknown type adds no mode parameter.
                switch (hcMapRouteType) {
                    case 1001:
                        routeBuilder.append("mode=walking&");
                        break;
                    case 1002:
                        routeBuilder.append("mode=riding&");
                        break;
                    case 1003:
                        routeBuilder.append("mode=driving&");
                        break;
                    case 1004:
                        routeBuilder.append("mode=transit&");
                        break;
                }
                routeBuilder.append("destination=name:");
                routeBuilder.append(Uri.encode(dname));
                routeBuilder.append("|latlng:");
                routeBuilder.append(dlat);
                routeBuilder.append(",");
                routeBuilder.append(dlon);
                // The coordinates are passed on unchanged and declared as gcj02. src carries the
                // calling app's package name.
                routeBuilder.append("&coord_type=gcj02&src=");
                routeBuilder.append(activity.getPackageName());
                intent.setData(Uri.parse(routeBuilder.toString()));
                activity.startActivity(intent);
                TtsUtil.stopSpeak();
            }catch (Exception e){
                isBaiduAppInstalled = false;
                Logger.e(e.getMessage());
            }
            // False only when the AMap and Baidu launches both threw.
            if(!isBaiduAppInstalled){
                return false;
            }
        }
        return true;
    }
}
