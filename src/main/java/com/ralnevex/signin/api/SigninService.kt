/*
 * Declares the Retrofit form-encoded POST calls used by SigninGateway. Each call sends two fields:
 * biz_data, which carries the encrypted JSON payload, and method, which carries the operation
 * name. Login posts to uc/gateway.do and every other call posts to business/gateway.do. On that
 * shared path, only the method field tells the operations apart. Each call returns an unexecuted
 * Call that the caller enqueues.
 */
package com.ralnevex.signin.api

import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.router.entity.HealthDataEntity
import com.ralnevex.router.entity.UserStatusEntity
import com.ralnevex.signin.activation.entity.ActivationStatus
import com.ralnevex.signin.activation.entity.CardChannel
import com.google.gson.JsonElement

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Each call's response type sets the model that BaseEntity wraps when the response body is
 * converted.
 */
interface SigninService {

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    fun postLogin(@Field("biz_data") biz_data: String, @Field("method") method: String): Call<BaseEntity<JsonElement>>

    /**
     * 激活码激活
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    fun postActivation(@Field("biz_data") biz_data: String, @Field("method") method: String): Call<BaseEntity<ActivationStatus>>

    /**
     * 查询卡渠道
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    fun postCardQuery(@Field("biz_data") biz_data: String, @Field("method") method: String): Call<BaseEntity<CardChannel>>

    /**
     * 保存设置参数
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    fun postSettingSave(@Field("biz_data") biz_data: String, @Field("method") method: String): Call<BaseEntity<Any>>

    /**
     * 查询用户健康档案
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    fun postQueryArchive(@Field("biz_data") biz_data: String, @Field("method") method: String): Call<BaseEntity<HealthDataEntity>>

    /**
     * 查询用户状态
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    fun postUserStatus(@Field("biz_data") biz_data: String, @Field("method") method: String): Call<BaseEntity<UserStatusEntity>>

}
