// Stand-in for the AMap navigation SDK's AMapModelCross: a 3D junction view, passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class AMapModelCross {
}
