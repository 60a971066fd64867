// Stand-in for the AMap navigation SDK's AMapNaviLocation: a navigation position fix, passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
