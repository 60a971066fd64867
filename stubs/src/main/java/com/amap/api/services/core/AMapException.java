// Stand-in for the AMap search SDK's AMapException: a failed search.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The request could not reach AMap's servers. */
    public static final int CODE_AMAP_CLIENT_NETWORK_EXCEPTION = 1806;

    public AMapException() {
    }

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
