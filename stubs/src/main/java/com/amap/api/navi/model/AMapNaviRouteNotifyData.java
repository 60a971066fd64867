// Stand-in for the AMap navigation SDK's AMapNaviRouteNotifyData: a route notice, passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
