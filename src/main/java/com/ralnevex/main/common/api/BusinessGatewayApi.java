/*
 * Declares the Retrofit client contract for the app's server gateways. Each method becomes a
 * form-encoded HTTP POST whose reply is parsed into a BaseEntity wrapper, typed by the method's
 * declared generic argument. Apart from the two device-info calls, every method sends the same two
 * form fields, biz_data and method, to one of three relative paths: the business, activity or uc
 * gateway. So the caller's method string picks the server operation, and the Java signature only
 * fixes the path and how the reply is decoded. The paths resolve against the base URL of the
 * Retrofit instance that builds the implementation, and nothing is sent until a returned Call is
 * executed or enqueued.
 */
package com.ralnevex.main.common.api;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.function.aicards.course.entity.CourseItem;
import com.ralnevex.main.function.aicards.course.entity.CourseShare;
import com.ralnevex.main.function.aicards.downloadapp.entity.DownloadURLEntity;
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardEntity;
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardLikeEntity;
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardRecordHistoryEntity;
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardShareDetailEntity;
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardShareEntity;
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardShareResultEntity;
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntityList;
import com.ralnevex.main.function.aicards.step.entity.StepTrailEntityList;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.SyncExpertListenEntity;
import com.ralnevex.main.function.health.healthnews.entity.HealthCollectListEntity;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import com.ralnevex.main.function.health.healthnews.entity.InfoLikeEntity;
import com.ralnevex.main.function.health.healthnews.entity.InfoVoteEntity;
import com.ralnevex.main.function.health.huofar.entity.MethodResultEntity;
import com.ralnevex.main.function.health.huofar.entity.MethodSummaryList;
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity;
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringCustomResponseEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringHabitusEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringInfoEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringResponseEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringSettingUpdateEntity;
import com.ralnevex.main.function.health.phonedoctor.entity.PhoneDoctorEntity;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;
import com.ralnevex.main.function.health.solarterms.entity.SolartermResultEntity;
import com.ralnevex.main.function.main.entity.ActivityConfigEntity;
import com.ralnevex.main.function.main.entity.AdvertisingEntity;
import com.ralnevex.main.function.main.entity.ArticleEntity;
import com.ralnevex.main.function.main.entity.AskSearchEntity;
import com.ralnevex.main.function.main.entity.AwardEntity;
import com.ralnevex.main.function.main.entity.BehaviorResultEntity;
import com.ralnevex.main.function.main.entity.CardLikeResultEntity;
import com.ralnevex.main.function.main.entity.CardShareEntity;
import com.ralnevex.main.function.main.entity.ConfigEntity;
import com.ralnevex.main.function.main.entity.DynamicAnswerEntity;
import com.ralnevex.main.function.main.entity.HeartRateRecommandEntity;
import com.ralnevex.main.function.main.entity.HotTopicEntity;
import com.ralnevex.main.function.main.entity.MarqueeEntity;
import com.ralnevex.main.function.main.entity.MeasureWordQueryEntity;
import com.ralnevex.main.function.main.entity.PredictRecommandEntity;
import com.ralnevex.main.function.main.entity.SuggestCardQuestionEntity;
import com.ralnevex.main.function.main.entity.VoiceCollectEntity;
import com.ralnevex.main.function.main.entity.WeatherEntity;
import com.ralnevex.main.function.videoPlayer.entity.ExpertRadioEntity;
import com.ralnevex.main.function.videoPlayer.entity.VideoLikeEntity;
import com.ralnevex.router.entity.HealthDataEntity;
import com.ralnevex.router.entity.UserStatusEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit generates the implementation at runtime from these annotations, so the interface itself
 * holds no state and one instance can be shared. Each returned Call can be executed only once; a
 * retry needs clone(). Most endpoints differ only in return type, so a method string meant for one
 * endpoint still reaches the server when sent through another, but the reply is then decoded
 * against the wrong payload type.
 */
public interface BusinessGatewayApi {

    /**
     * 提交操作
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity> submitAction(@Field("biz_data") String data, @Field("method") String method);

    /**
     * 专家列表
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<List<ExpertDescEntity>>> getExpertDescList(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Uses the same path and fields as getExpertDescList above and differs only in decoding the
     * payload as a list of ExpertEntity. Which shape the server actually returns is decided by the
     * method string the caller passes, not by which of the two Java methods is called.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<List<ExpertEntity>>> getExpertList(@Field("biz_data") String data, @Field("method") String method);

    /**
     * The payload is a boxed Boolean, so a caller that unboxes it straight into a boolean gets a
     * NullPointerException when the wrapper carries no value. Check for null first.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<Boolean>> setExpertFlag(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
     * 健康 - 通用搜索
     *******************************************************************************/

    /**
     * 通用搜索
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<CommonSearchEntity>> searchCommon(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Declared with the raw BaseEntity type, like the other submit calls, so no payload type is
     * given to the converter. Any payload access on the caller side is unchecked and needs its own
     * cast.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity> submitRecord(@Field("biz_data") String data, @Field("method") String method);

    /**
     * 获取赞信息
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<InfoLikeEntity>> getInfoLike(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Has the same fields and path as submitInfoAction below. The difference is that this one
     * decodes a typed Boolean payload, while submitInfoAction leaves the wrapper raw.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<Boolean>> confirmInfoAction(@Field("biz_data") String data, @Field("method") String method);

    /**
     * 提交操作
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity> submitInfoAction(@Field("biz_data") String data, @Field("method") String method);

    /**
     * 获取投票信息
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<InfoVoteEntity>> getInfoVote(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Pairs with getInfoVote above on the same path. This call declares no payload type, so typed
     * vote data after a submission has to come from a separate getInfoVote request.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity> submitVote(@Field("biz_data") String data, @Field("method") String method);

    /**
     * The payload decodes as a list of HealthyMsgEntityWrapper. An empty list and a missing
     * payload are different values, so list handling on the caller side has to cope with both.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<List<HealthyMsgEntityWrapper>>> getHealthyMsgList(@Field("biz_data") String data, @Field("method") String method);

    /**
     * 获取收藏列表
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<HealthCollectListEntity>> getHealthCollectList(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Shares the business path with getHealthCollectList but returns a boxed Boolean instead of
     * the list wrapper. Seeing the updated collection therefore takes a separate
     * getHealthCollectList request.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<Boolean>> cancelHealthCollect(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
    * 气象
    *******************************************************************************/

    /**
    * 获取气象信息
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<WeatherEntity>> getWeather(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
    * 节气
    *******************************************************************************/

    /**
    * 获取节气信息
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<SolartermResultEntity>> getSolarterm(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 提交操作
    */
    @POST("activity/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity> submitActivity(@Field("biz_data") String data, @Field("method") String method);

    /**
     * One of several Boolean endpoints on the business path, along with setExpertFlag,
     * setHealthFlag, setHealthCardFlag and setTodayCateringFlag. They share fields and return
     * type, so only the method string separates a query from a set.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<Boolean>> queryFlag(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Declared with the concrete ArrayList rather than List, unlike the other list endpoints.
     * Callers receive that type directly and can hand it to APIs that need an ArrayList without
     * copying or casting.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<ArrayList<SyncExpertListenEntity>>> getSyncExpertListenList(@Field("biz_data") String data, @Field("method") String method);


    /**
    * 获取预测推荐信息
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<PredictRecommandEntity>> getPredictRecommand(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
    * 心率推荐
    *******************************************************************************/

    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<HeartRateRecommandEntity>> getHeartRateRecommand(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Same signature shape as the other flag calls: biz_data and method on the business path,
     * boxed Boolean payload. Unboxing without a null check throws when the wrapper has no value.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<Boolean>> setHealthFlag(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 健康广播列表
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<List<ExpertRadioEntity>>> getExpertRadioList(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取赞信息
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<CardLikeResultEntity>> getCardLikeResult(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Shares the business path and both fields with getCardLikeResult above. The two differ only
     * in the payload type they decode, so the method string must match SuggestCardQuestionEntity.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<SuggestCardQuestionEntity>> getSuggestCardQuestion(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
    * 视频
    *******************************************************************************/

    /**
    * 获取赞信息
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<VideoLikeEntity>> getVideoLike(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 上传设备信息
    */
    @Headers({"Connection: keep-alive"})
    @POST
    @FormUrlEncoded
    Call<BaseEntity> uploadDeviceInfo(@Field("apilevel") int apiLevel, @Field("bdi_imei") String bdiImei, @Field("bdi_bear") String bdiBear, @Field("bdi_loc") String bdiLoc, @Field("bdi_uip") String bdiUip, @Field("resolution") String resolution, @Field("os_version") String osVersion, @Field("brand") String brand, @Field("model") String model, @Field("type") String type, @Field("bdi_mac") String bdiMac, @Field("bdi_imsi") String bdiImsi, @Field("dpi") int dpi, @Field("ua") String ua, @Field("os_id") String osId, @Field("bdi_cid") String bdiCid, @Field("mno") String mno, @Field("info_la") String infoLa, @Field("bssid") String bssid, @Url String url, @Field("dataId") long dataId, @Field("svr") String svr);

    /**
    * 获取下载地址
    */
    @Headers({"Connection: keep-alive"})
    @POST
    @FormUrlEncoded
    Call<BaseEntity<DownloadURLEntity>> getDownloadUrl(@Field("apilevel") int apiLevel, @Field("bdi_imei") String bdiImei, @Field("bdi_bear") String bdiBear, @Field("bdi_loc") String bdiLoc, @Field("bdi_uip") String bdiUip, @Field("resolution") String resolution, @Field("os_version") String osVersion, @Field("brand") String brand, @Field("model") String model, @Field("type") String type, @Field("bdi_mac") String bdiMac, @Field("bdi_imsi") String bdiImsi, @Field("dpi") int dpi, @Field("ua") String ua, @Field("os_id") String osId, @Field("bdi_cid") String bdiCid, @Field("mno") String mno, @Field("info_la") String infoLa, @Field("bssid") String bssid, @Url String url, @Field("svr") String svr);

    /**
     * Same path, fields and payload type as updateTodayCateringSetting and
     * saveTodayCateringSetting. At the HTTP level the three are identical, and the caller's method
     * string alone decides which server operation runs.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<TodayCateringSettingUpdateEntity>> getTodayCateringSettingUpdate(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取定制数据
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<TodayCateringCustomResponseEntity>> getTodayCateringCustom(@Field("biz_data") String data, @Field("method") String method);

    /**
     * The reply decodes into the same TodayCateringSettingUpdateEntity as
     * getTodayCateringSettingUpdate. Code that already handles that entity for one call can reuse
     * the handling for this reply.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<TodayCateringSettingUpdateEntity>> updateTodayCateringSetting(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取营养明细
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<NutritionDetailEntity>> getNutritionDetail(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 提交操作
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity> submitCardAction(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
    * 热门话题
    *******************************************************************************/

    /**
    * 获取热门话题列表
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<List<HotTopicEntity>>> getHotTopicList(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
    * 健康卡片
    *******************************************************************************/

    /**
    * 获取分享信息
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<HealthCardShareEntity>> getHealthCardShare(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取健康卡片
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<HealthCardEntity>> getHealthCard(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取分享结果
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<HealthCardShareResultEntity>> getHealthCardShareResult(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取赞信息
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<HealthCardLikeEntity>> getHealthCardLike(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取历史 记录列表
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<HealthCardRecordHistoryEntity>> getHealthCardRecordHistory(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取分享 详情
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<HealthCardShareDetailEntity>> getHealthCardShareDetail(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取广告
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<AdvertisingEntity>> getAdvertising(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Sits among the health-card calls but uses the same business path and boxed Boolean payload
     * as the other flag setters. A null check is needed before unboxing.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<Boolean>> setHealthCardFlag(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Decodes a PhoneDoctorEntity from the business path. Nothing in the signature ties it to the
     * surrounding health-card calls apart from the shared biz_data and method fields.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<PhoneDoctorEntity>> getPhoneDoctor(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Distinct from getHealthCardShare above. The path and fields are the same, but the payload
     * decodes as CardShareEntity rather than HealthCardShareEntity, so the method string must
     * match the entity the caller expects.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<CardShareEntity>> getCardShare(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
    * 营销活动
    *******************************************************************************/

    /**
    * 获取奖品
    */
    @POST("activity/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<AwardEntity>> getAward(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 跑马灯
    */
    @POST("activity/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<MarqueeEntity>> getMarquee(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Goes to the activity gateway path, as getAward, getMarquee and submitActivity do, rather
     * than the business path most calls here use. The payload is a list of ActivityConfigEntity
     * and may be empty.
     */
    @POST("activity/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<List<ActivityConfigEntity>>> getActivityConfigList(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
    * 用户行为接口
    *******************************************************************************/

    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<BehaviorResultEntity>> getBehaviorResult(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Decodes a MethodSummaryList on the business path. It pairs with getMethodResult below, which
     * shares path and fields and differs only in payload type.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<MethodSummaryList>> getMethodSummaryList(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Same request shape as getMethodSummaryList above. The reply decodes into a
     * MethodResultEntity, so the method string sent has to be one whose response fits that entity.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<MethodResultEntity>> getMethodResult(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取语音采集信息
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<VoiceCollectEntity>> getVoiceCollect(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 查询接口
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<MeasureWordQueryEntity>> getMeasureWordQuery(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Posts biz_data and method to the business path and decodes an AskSearchEntity. The request
     * carries no separate query field, so any search text must travel inside the biz_data string.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<AskSearchEntity>> getAskSearch(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
    * 今天吃什么
    *******************************************************************************/

    /**
    * 设置饮食标识
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<Boolean>> setTodayCateringFlag(@Field("biz_data") String data, @Field("method") String method);
    /**
     * Posts to the business path and decodes a TodayCateringResponseEntity. The request shape is
     * identical to the neighbouring catering calls, so the method string alone selects this reply.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<TodayCateringResponseEntity>> getTodayCateringResponse(@Field("biz_data") String data, @Field("method") String method);
    /**
     * Decodes a TodayCateringInfoEntity. Apart from that payload type it is indistinguishable from
     * the other catering requests.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<TodayCateringInfoEntity>> getTodayCateringInfo(@Field("biz_data") String data, @Field("method") String method);
    /**
     * The third endpoint that returns TodayCateringSettingUpdateEntity with the same path and
     * fields. As far as this interface is concerned, it differs from the read and update calls
     * only by the method string the caller supplies.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<TodayCateringSettingUpdateEntity>> saveTodayCateringSetting(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Decodes a TodayCateringHabitusEntity on the business path. As with the other catering calls,
     * the server operation is chosen by the method field.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<TodayCateringHabitusEntity>> getTodayCateringHabitus(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 提交操作
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity> submitGenericAction(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
    * 健康数据
    *******************************************************************************/

    /**
    * 获取健康数据
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<HealthDataEntity>> getHealthData(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Returns the same HealthDataEntity payload type as getHealthData above with an identical
     * request shape. Callers can process both replies with the same code, while the method string
     * selects the server operation.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<HealthDataEntity>> getHealthDataSummary(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Decodes a UserStatusEntity from the business path, even though its payload type lives in the
     * router entity package like HealthDataEntity.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<UserStatusEntity>> getUserStatus(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Posts to the uc gateway path and decodes the payload as a plain String. The reply carries no
     * structure beyond the text itself, and the String may be null when the wrapper holds no
     * value.
     */
    @POST("uc/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<String>> getUcToken(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取课程分享信息
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<CourseShare>> getCourseShare(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Shares path and fields with getCourseShare above and decodes a single CourseItem rather than
     * a list.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<CourseItem>> getCourseItem(@Field("biz_data") String data, @Field("method") String method);

    /**
     * The second call on the uc gateway path, after getUcToken. It returns a boxed Boolean that
     * needs a null check before unboxing.
     */
    @POST("uc/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<Boolean>> setUcFlag(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
    * 动态答案
    *******************************************************************************/

    /**
    * 动态答案列表
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<List<DynamicAnswerEntity>>> getDynamicAnswerList(@Field("biz_data") String data, @Field("method") String method);


    /*****************************************************************************
    * 资讯
    *******************************************************************************/

    /**
    * 资讯列表
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<List<ArticleEntity>>> getArticleList(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取个人体质
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<MyPhysiqueEntity>> getMyPhysique(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取原始结果
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<Object>> getRawResult(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取配置信息
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<ConfigEntity>> getConfig(@Field("biz_data") String data, @Field("method") String method);

    /**
     * Decodes a StepTrailEntityList wrapper rather than a bare List, so the list contents are read
     * through that entity. It pairs with getStepCountWeekly below on the same path.
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<StepTrailEntityList>> getStepTrailList(@Field("biz_data") String data, @Field("method") String method);

    /**
    * 获取一周的步数列表
    */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<StepCountWeeklyEntityList>> getStepCountWeekly(@Field("biz_data") String data, @Field("method") String method);

    /**
     * 获取原始响应体
     *
     * @param data   数据
     * @param method 方法
     * @return 原始响应体
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<ResponseBody> downloadResponseBody(@Field("biz_data") String data, @Field("method") String method);

    /**
     * 专家列表
     *
     * @param data   数据
     * @param method 方法
     * @return 专家列表
     */
    @POST("business/gateway.do")
    @FormUrlEncoded
    Call<BaseEntity<List<com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity>>> getExpertRadioDocList(@Field("biz_data") String data, @Field("method") String method);

}
