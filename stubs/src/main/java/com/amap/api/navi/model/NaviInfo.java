// Stand-in for the AMap navigation SDK's NaviInfo: guidance information for the current position, passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class NaviInfo {
}
