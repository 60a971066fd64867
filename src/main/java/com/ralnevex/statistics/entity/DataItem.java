package com.ralnevex.statistics.entity;

import java.util.Map;

/**
 * 一条统计数据，按 JSON 一行写入缓存文件
 */
public class DataItem {
    public String func;//功能id
    public String ot;//发生时间（毫秒）
    public Map<String, Object> extra;//附加参数

    @Override
    public String toString() {
        return "DataItem{func=" + func + ", ot=" + ot + ", extra=" + extra + "}";
    }
}
