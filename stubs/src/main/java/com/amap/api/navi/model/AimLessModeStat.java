// Stand-in for the AMap navigation SDK's AimLessModeStat: cruising statistics, passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
