// Stand-in for the AMap navigation SDK's AMapNaviCameraInfo: a traffic camera on the route, passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
