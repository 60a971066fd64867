package com.ralnevex.statistics.entity;

/**
 * 随统计数据一起上传的设备信息
 */
public class DeviceInfo {
    public String cty;//国家
    public String lang;//语言
    public String cpu;
    public String dm;//机型
    public String osv;//系统版本
    public String tz;//时区
    public String reso;//分辨率 宽*高
    public String ds;
    public String appVersionName;
    public String appVersionCode;
    public String ak;
    public String akv;
    public String akc;
    public String chan;//渠道
    public String uid;
    public String plat;
    public String app_id;
    public String ac;//网络类型
    public String act;
    public String car;//运营商
    public String smid;//SIM卡序列号
    public String mc;//mac
    public String did;//IMEI
    public String prov;//省
    public String city;//市
    public String loc;//经度,纬度
}
