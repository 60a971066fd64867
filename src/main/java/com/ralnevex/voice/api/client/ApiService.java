package com.ralnevex.voice.api.client;

import com.ralnevex.voice.api.response.BaseEntity2;
import com.ralnevex.voice.entity.SysconfigEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/***
 * 配置与网络请求相关接口方法
 */
public interface ApiService {

    /**
     * 上报设备信息
     *
     * @param url             请求路径
     */
    @FormUrlEncoded
    @POST
    Call<BaseEntity2> reportDeviceInfo(
            @Url String url,
            @Field("apilevel") int apilevel,
            @Field("bdi_imei") String bdi_imei,//获取手机IMEI
            @Field("bdi_bear") String bdi_bear,//获取手机上网方式
            @Field("bdi_loc") String bdi_loc,//定位信息
            @Field("bdi_uip") String bdi_uip,//获取ipv4地址

            @Field("resolution") String resolution,
            @Field("os_version") String os_version,
            @Field("brand") String brand,
            @Field("model") String model,
            @Field("type") String type,

            @Field("bdi_mac") String bdi_bm,
            @Field("bdi_imsi") String bdi_imsi,
            @Field("dpi") int dpi,
            @Field("ua") String ua,
            @Field("os_id") String os_id,

            @Field("bdi_cid") String bdi_cid,
            @Field("mno") String mno,
            @Field("info_la") String info_la,
            @Field("bssid") String bssid,//MAC地址

            @Field("svr") String appVersionCode
    );



    @FormUrlEncoded
    @POST
    Call<BaseEntity2<SysconfigEntity>> fetchSysconfig(@Url String url, @Field("type") String type);
}
