// Stand-in for the AMap navigation SDK's AMapNaviCross: a junction enlargement image, passed to AMapNaviListener callbacks.
// Callers read none of its contents.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
