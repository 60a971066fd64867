// Stand-in for the AMap navigation engine's TrafficFacilityInfo: a traffic facility on the route,
// passed to AMapNaviListener.OnUpdateTrafficFacility. Callers read none of its contents.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
