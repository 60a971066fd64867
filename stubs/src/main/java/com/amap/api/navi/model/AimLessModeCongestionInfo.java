// Stand-in for the AMap navigation SDK's AimLessModeCongestionInfo: congestion while cruising without a route, passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
