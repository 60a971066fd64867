// Stand-in for the AMap navigation SDK's AMapServiceAreaInfo: a service area on the route, passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
