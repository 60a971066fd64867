// Stand-in for the AMap navigation SDK's AMapLaneInfo: lane guidance, passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
