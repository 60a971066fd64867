package com.ralnevex.statistics.callback;

/**
 * 提供统计上传时的位置信息
 */
public interface LocationInfo {
    String getProvince();

    String getCity();

    /**
     * @return 经度,纬度
     */
    String getLocationString();
}
