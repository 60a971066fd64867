package com.ralnevex.statistics.api;

import com.ralnevex.statistics.entity.BaseEntity;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 统计数据上传接口
 */
public interface ApiService {

    @POST
    Call<BaseEntity> post(@Url String url, @Body RequestBody body);
}
