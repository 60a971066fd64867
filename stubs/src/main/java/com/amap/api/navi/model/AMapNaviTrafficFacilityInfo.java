// Stand-in for the AMap navigation SDK's AMapNaviTrafficFacilityInfo: a traffic facility on the route, passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
