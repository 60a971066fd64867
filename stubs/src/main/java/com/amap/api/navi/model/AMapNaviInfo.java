// Stand-in for the AMap navigation SDK's AMapNaviInfo: guidance information (older form), passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
