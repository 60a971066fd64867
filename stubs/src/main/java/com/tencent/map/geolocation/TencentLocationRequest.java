// Stand-in for the Tencent location SDK's TencentLocationRequest: a request for a fix, with no options.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }
}
