// Stand-in for the AMap search SDK's DriveRouteResult: a driving route result (callers only receive it).
package com.amap.api.services.route;

public class DriveRouteResult extends RouteResult {
}
