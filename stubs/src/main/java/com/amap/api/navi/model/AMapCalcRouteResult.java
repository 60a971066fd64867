// Stand-in for the AMap navigation SDK's AMapCalcRouteResult: the result of a route calculation, passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
}
