/*
 * Exposes each gateway request the app makes as a static method. Most methods put their arguments
 * into a map, turn it into JSON with Gson, encrypt that text with SecurityUtil.paramEncrypt under
 * the app config's encrypt key, and pass the result with a handler name string to a
 * BusinessGatewayApi service method. Asynchronous methods enqueue the call and hand the
 * ApiCallback outcome to the caller's ResponseCallback unchanged. Blocking methods run execute()
 * and return the Retrofit Response. Requests without arguments send either an empty string or an
 * encrypted empty object, and the two download and device methods pass device attributes as
 * separate arguments. Nothing is kept between calls: the service and key are read from
 * MainApplication.HELPER on each request.
 */
package com.ralnevex.main.common.api;

import android.text.TextUtils;

import com.ralnevex.common.callback.ApiCallback;
import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.aicards.course.entity.CourseItem;
import com.ralnevex.main.function.aicards.course.entity.CourseShare;
import com.ralnevex.main.function.aicards.course.entity.CourseUpdate;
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
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.SyncExpertListenEntity;
import com.ralnevex.main.function.health.healthnews.entity.HealthCollectListEntity;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import com.ralnevex.main.function.health.healthnews.entity.InfoLikeEntity;
import com.ralnevex.main.function.health.healthnews.entity.InfoVoteEntity;
import com.ralnevex.main.function.health.huofar.entity.HabitusSaveEntity;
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
import com.ralnevex.main.function.healthdata.entity.ArchiveEntity;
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
import com.ralnevex.main.function.videoPlayer.entity.VideoLikeEntity;
import com.ralnevex.router.entity.HealthDataEntity;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.router.entity.UserStatusEntity;
import com.ralnevex.utils.SecurityUtil;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.device.SIMUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

/**
 * Has no fields and only static methods, so no call depends on another having run first. The
 * enqueue-based methods return at once, and their ResponseCallback fires later, when the
 * ApiCallback completes.
 */
public class UserApi {

    /**
     * Asks MainApplication.HELPER for the service on every request instead of caching it, so each
     * call uses whatever instance HELPER returns at that moment.
     */
    private static BusinessGatewayApi getService() {
        return MainApplication.HELPER.getService();
    }

    /**
     * 保存语音播报选择
     */
    public static void saveVoiceSetting(int voice, int characterType, final ResponseCallback<BaseEntity> callback) {
        // characterType -1 means "not given". For example, voice 2 with characterType -1 sends
        // only the voice key, while characterType 3 adds "characterType":3 next to it. Any other
        // value, including 0, is sent as given.
        Map<String, Object> params = new HashMap<>();
        params.put("voice", voice);
        if (characterType != -1) {
            params.put("characterType", characterType);
        }
        // Only the encrypted text reaches submitAction. The cleartext JSON is built from the map,
        // encrypted with the key read from the app config at this moment, and then discarded.
        String encodeEntity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), new Gson().toJson(params));
        getService().submitAction(encodeEntity, "com.lejane.handler.user.system.setting.save")
                .enqueue(new ApiCallback<BaseEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        // Success and failure are each passed straight through. callback is called
                        // without a null check, so callers must supply one; the same holds for
                        // most methods below that do not test it.
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 完善用户基础信息
     */
    public static void updateArchive(String nickName, String gender, String birthdayStr, String imgPath, ArchiveEntity archiveEntity, List<HealthTagEntity> healthTagList, String realName, String idCardNum, final ResponseCallback<BaseEntity<HealthDataEntity>> callback) {
        // name, sex and birthday are put even when null. Gson's default settings leave null map
        // values out of the JSON, so a null nickName drops the name key instead of sending
        // "name":null.
        HashMap<String, Object> mapJson = new HashMap<>();
        mapJson.put("name", nickName);
        mapJson.put("sex", gender);
        mapJson.put("birthday", birthdayStr);
        // TextUtils.isEmpty treats both null and "" as empty, so an empty image path leaves the
        // headUrl key out entirely. The server is never sent an empty string for it.
        if (!TextUtils.isEmpty(imgPath)) {
            mapJson.put("headUrl", imgPath);
        }
        // archiveEntity is serialized field by field as a nested JSON object under the archive
        // key. When it is null, the key is skipped.
        if (archiveEntity != null)
            mapJson.put("archive", archiveEntity);
        // The tag list is put unconditionally. A null list vanishes from the JSON because Gson
        // drops null values, while an empty list is written as [] and so is still sent.
        mapJson.put("tags", healthTagList);
        if (!TextUtils.isEmpty(realName)) {
            mapJson.put("idCard", realName);
        }
        if (!TextUtils.isEmpty(idCardNum)) {
            mapJson.put("serviceId", idCardNum);
        }
        String cleartext = new Gson().toJson(mapJson);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        // The reply is parsed as BaseEntity<HealthDataEntity>, the same type queryArchive
        // delivers, so a screen can handle both replies with the same code.
        getService().getHealthDataSummary(entity, "com.lejane.handler.user.updatearchive")
                .enqueue(new ApiCallback<BaseEntity<HealthDataEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<HealthDataEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 查询用户基础信息
     */
    public static void queryArchive(final ResponseCallback<BaseEntity<HealthDataEntity>> callback) {
        // This request has no parameters, so the empty string goes out as the payload without
        // passing through paramEncrypt.
        getService().getHealthData("", "com.lejane.handler.user.queryarchive")
                .enqueue(new ApiCallback<BaseEntity<HealthDataEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<HealthDataEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 状态成就
     */
    public static void getUserStatus(final ResponseCallback<BaseEntity> callback) {
        // The callback is declared with a raw BaseEntity, so the UserStatusEntity data reaches the
        // caller without its generic type and has to be cast there.
        getService().getUserStatus("", "com.lejane.handler.user.data")
                .enqueue(new ApiCallback<BaseEntity<UserStatusEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<UserStatusEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 刷新库token
     */
    public static Response<BaseEntity<String>> refreshToken(Long uid, String phone, String token) throws IOException {
        // Runs on the calling thread: execute() blocks until the reply arrives, so this must not
        // run on the Android main thread. An IOException from the transport is thrown on to the
        // caller instead of being caught.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("phone", phone);
        params.put("token", token);
        String encryptRequest = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), new GsonBuilder().disableHtmlEscaping().create().toJson(params));
        // The Response is returned as it is. A non-2xx status still gives a Response, with a null
        // body, so callers check isSuccessful or the body before they read it.
        return getService().getUcToken(encryptRequest, "com.ralnevex.health.user.token.refresh").execute();
    }

    /**
     * Sends the whole list under one dataList key, with each CourseUpdate serialized from its
     * fields. The reply is parsed as CourseShare, but it reaches a callback declared with a raw
     * BaseEntity.
     */
    public static void addCoursePractice(ArrayList<CourseUpdate> dataList, final ResponseCallback<BaseEntity> callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("dataList",dataList);
        String cleartext = new Gson().toJson(params).toString();
        String paramEncrypt = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        // getCourseShare only fixes the reply type. The server action is chosen by the handler
        // name string, as in every request here.
        getService().getCourseShare(paramEncrypt, "com.lejane.handler.user.addcoursepractice")
                .enqueue(new ApiCallback<BaseEntity<CourseShare>>() {
                    @Override
                    protected void onSuccess(BaseEntity<CourseShare> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }
    /**
     * 查询课程信息
     */
    public static void queryCourses(final ResponseCallback<BaseEntity> callback){
        // Takes no parameters and sends the empty string. The CourseItem payload reaches the
        // raw-typed callback and must be cast by the receiver.
        getService().getCourseItem("", "com.lejane.handler.user.querycourses")
                .enqueue(new ApiCallback<BaseEntity<CourseItem>>() {
                    @Override
                    protected void onSuccess(BaseEntity<CourseItem> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * A blocking call that catches IOException, prints it and returns null. A null result
     * therefore means the request did not complete, while a non-null Response may still hold an
     * error status. All eight device strings are put as given, and any null among them is left out
     * of the JSON.
     */
    public static Response<BaseEntity<Boolean>> saveDeviceInfo(String imei, String serialNo, String macAddress, String deviceInfo, String phoneModel, String versionNo, String resolution, String rom_version) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("imei", imei);
        params.put("serialNo", serialNo);
        params.put("macAddress", macAddress);
        params.put("deviceInfo", deviceInfo);
        params.put("phoneModel", phoneModel);
        params.put("versionNo", versionNo);
        params.put("resolution", resolution);
        params.put("rom_version", rom_version);
        // type is fixed to the string "1", not the number 1, so the JSON carries "type":"1" on
        // every call.
        params.put("type", "1");
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        Response<BaseEntity<Boolean>> response = null;
        try {
            // setUcFlag parses the reply as a Boolean inside BaseEntity. This handler name sits
            // outside the com.lejane.handler space that most requests here use.
            response = getService().setUcFlag(entity, "com.ralnevex.health.common.device.save").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 问询动态信息
     */
    public static Response<BaseEntity<List<DynamicAnswerEntity>>> queryDynamicAnswers() {
        // Blocking, with no parameters and so no encryption. It returns null when execute() threw
        // IOException; otherwise it returns the raw Response, whose body may be null on an HTTP
        // error.
        Response<BaseEntity<List<DynamicAnswerEntity>>> response = null;
        try {
            response = getService().getDynamicAnswerList("", "com.lejane.handler.user.dynamicanswers").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 获取今日文章
     */
    public static Response<BaseEntity<List<ArticleEntity>>> getTodayArticles() {
        // Same blocking pattern as queryDynamicAnswers: an empty payload, a null return on
        // IOException, and a Response that must still be checked for success.
        Response<BaseEntity<List<ArticleEntity>>> response = null;
        try {
            response = getService().getArticleList("", "com.lejane.handler.common.article.today").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 请求用户体质
     */
    public static void queryHabitus(final ResponseCallback<BaseEntity<MyPhysiqueEntity>> callback) {
        // Unlike the parameterless calls that send "", this one encrypts an empty map. The server
        // therefore receives the encrypted form of the JSON text {}, not an empty string.
        HashMap<String, Object> params = new HashMap<>();
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getMyPhysique(entity, "com.lejane.handler.user.life.habitus")
                .enqueue(new ApiCallback<BaseEntity<MyPhysiqueEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<MyPhysiqueEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 上传体质
     */
    public static void saveHabitusByText(String habitusName, String otherDisease, final ResponseCallback<BaseEntity<Object>> callback) {
        List<HabitusSaveEntity> selectedEntities = null;
        if (!TextUtils.isEmpty(habitusName)) {//用户输入体质名称
            // A typed name becomes a single entry with the fixed value 100. With an empty or null
            // name the list stays null, and saveHabitus then sends no habitus key at all, because
            // Gson drops null map values.
            HabitusSaveEntity entity = new HabitusSaveEntity(habitusName, 100);
            selectedEntities = new ArrayList<>();
            selectedEntities.add(entity);
        }
        // Delegates so that both the free-text path and the list path share one request builder
        // and one handler name.
        saveHabitus(selectedEntities, otherDisease, callback);
    }

    /**
     * Sends the chosen habitus entries and the disease text together. Either may be null and is
     * then left out of the JSON. The reply is parsed as BaseEntity<Object>, so any data arrives in
     * Gson's generic form of maps and lists, not as a typed entity.
     */
    public static void saveHabitus(List<HabitusSaveEntity> selectedEntities, String otherDisease, final ResponseCallback<BaseEntity<Object>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("habitus", selectedEntities);
        params.put("disease", otherDisease);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getRawResult(entity, "com.lejane.handler.user.life.savehabitus")
                .enqueue(new ApiCallback<BaseEntity<Object>>() {
                    @Override
                    protected void onSuccess(BaseEntity<Object> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 获取 type=1 的配置
     */
    public static void queryConfigType1(int versionNum, String phoneBrand, String phoneModel, final ResponseCallback<BaseEntity<ConfigEntity>> callback) {
        // The four queryConfigTypeN methods differ only in the type number they hand to
        // requestConfig. Types 1, 2, 3 and 5 have wrappers here, and any other type would need a
        // direct requestConfig call from inside this class.
        requestConfig(1, versionNum, phoneBrand, phoneModel, callback);
    }

    /**
     * 获取 type=5 的配置
     */
    public static void queryConfigType5(int versionNum, String phoneBrand, String phoneModel, final ResponseCallback<BaseEntity<ConfigEntity>> callback) {
        // Passes type 5. The other fields are filled in by requestConfig exactly as for the other
        // types.
        requestConfig(5, versionNum, phoneBrand, phoneModel, callback);
    }

    /**
     * 获取 type=2 的配置
     */
    public static void queryConfigType2(int versionNum, String phoneBrand, String phoneModel, final ResponseCallback<BaseEntity<ConfigEntity>> callback) {
        // Passes type 2 and is otherwise identical to the other wrappers.
        requestConfig(2, versionNum, phoneBrand, phoneModel, callback);
    }

    /**
     * 获取 type=3 的配置
     */
    public static void queryConfigType3(int versionNum, String phoneBrand, String phoneModel, final ResponseCallback<BaseEntity<ConfigEntity>> callback) {
        // Passes type 3 and is otherwise identical to the other wrappers.
        requestConfig(3, versionNum, phoneBrand, phoneModel, callback);
    }

    /**
     * Builds the config request shared by all the type wrappers. phoneMarker is always 0 and
     * needJieqiBanner is always true, while channel is the app config's OTA key, read fresh on
     * each call. versionNum, phoneBrand and phoneModel come from the caller unchanged.
     */
    private static void requestConfig(int type, int versionNum, String phoneBrand, String phoneModel, final ResponseCallback<BaseEntity<ConfigEntity>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("versionNum", versionNum);
        params.put("phoneMarker", 0);
        params.put("phoneBrand", phoneBrand);
        params.put("phoneModel", phoneModel);
        params.put("channel", MainApplication.HELPER.getAppConfig().getOtaKey());
        params.put("needJieqiBanner", true);

        String cleartext = new Gson().toJson(params).toString();
        String paramEncrypt = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        // The result is typed ConfigEntity for every config type, so callers tell the kinds apart
        // only by which wrapper they called.
        getService().getConfig(paramEncrypt, "com.lejane.handler.common.config")
                .enqueue(new ApiCallback<BaseEntity<ConfigEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<ConfigEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    //问询专家轮询
    public static void queryExpertRadio(Long tagId, String sortBy, Long sortValue, final ResponseCallback<BaseEntity> callback) {
        // sortBy goes out under the operate key, next to sortValue and tagId. A null tagId or
        // sortValue is left out of the JSON by Gson, not sent as null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("operate", sortBy);
        params.put("sortValue", sortValue);
        params.put("tagId", tagId);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        // The reply is parsed as a list of the expertdoctor ExpertRadioEntity. It is delivered to
        // a raw-typed callback, so the list's element type must be cast back by the receiver.
        getService().getExpertRadioDocList(entity, "com.lejane.handler.user.exprinfoanswers")
                .enqueue(new ApiCallback<BaseEntity<List<ExpertRadioEntity>>>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }


    //问询专家单条回答播放上去
    public static void listenExpertAnswer(long answerId) {
        // Fire-and-forget: both ApiCallback methods are empty, so the caller learns nothing about
        // success or failure, and a failed report is not retried.
        HashMap<String, Object> params = new HashMap<>();
        params.put("answerId", answerId);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().submitRecord(entity, "com.lejane.handler.user.expranswerlisten")
                .enqueue(new ApiCallback<BaseEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {

                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {

                    }
                });
    }

    //健康问询专家列表
    public static void queryExpertDoctors(Long tagId, final ResponseCallback<BaseEntity> callback) {
        // Only tagId is sent. If it is null, the payload is the encryption of {}.
        HashMap<String, Object> params = new HashMap<>();
        params.put("tagId", tagId);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getExpertDescList(entity, "com.lejane.handler.user.exprinfodoctors")
                .enqueue(new ApiCallback<BaseEntity<List<ExpertDescEntity>>>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    //专家列表
    public static void queryExpertList(final ResponseCallback<BaseEntity> callback) {
        // No parameters, so the payload is "". The List<ExpertEntity> data reaches a raw-typed
        // callback.
        getService().getExpertList("", "com.lejane.handler.user.exprlistdoctors")
                .enqueue(new ApiCallback<BaseEntity<List<ExpertEntity>>>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    //问询专家删除历史
    public static void deleteExpertHistory(ArrayList<Long> answerIdList, boolean deleteAll, final ResponseCallback<BaseEntity> callback) {
        // The id list and the deleteAll flag are both put. A null list disappears from the JSON,
        // while the boolean is always present as true or false.
        HashMap<String, Object> params = new HashMap<>();
        params.put("answerIdList", answerIdList);
        params.put("deleteAll", deleteAll);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        // setExpertFlag is shared with syncExpertHistory. Only the handler name string tells the
        // server whether to delete or sync.
        getService().setExpertFlag(entity, "com.lejane.handler.user.expranswer.history.del")
                .enqueue(new ApiCallback<BaseEntity<Boolean>>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    //通用搜索，区分健康资讯和问询专家
    public static void searchCommonContent(String foramtedSearchWord, int pageIndex, int pageSize, int searchType, final ResponseCallback<BaseEntity<CommonSearchEntity>> callback) {
        // The search word is sent as given under keywords. pageIndex and pageSize are passed
        // through without any check, so zero or negative values reach the server unchanged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("keywords", foramtedSearchWord);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        String path = null;
        // searchType picks the handler: 0 selects the info search and 1 the expranswer search. Any
        // other value leaves path null, and that null is what searchCommon receives as the handler
        // name.
        switch (searchType) {
            case 0:
                path = "com.lejane.handler.common.info.search";
                break;
            case 1:
                path = "com.lejane.handler.common.expranswer.search";
                break;
        }
        getService().searchCommon(entity, path)
                .enqueue(new ApiCallback<BaseEntity<CommonSearchEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<CommonSearchEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 查询当日运动轨迹
     */
    public static void queryLocationHistory(final ResponseCallback<BaseEntity<StepTrailEntityList>> callback) {
        // currentDate is the device clock in epoch milliseconds at the moment of the call. The
        // server gets the phone's time, not its own, and no date arithmetic happens on the client.
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentDate", System.currentTimeMillis());
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getStepTrailList(entity, "com.lejane.handler.user.locationhistory")
                .enqueue(new ApiCallback<BaseEntity<StepTrailEntityList>>() {
                    @Override
                    protected void onSuccess(BaseEntity<StepTrailEntityList> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 下载本周步数
     */
    public static void downloadWeeklySteps(final ResponseCallback<BaseEntity<StepCountWeeklyEntityList>> callback) {
        // Sends the same kind of device timestamp as queryLocationHistory. Any week boundaries
        // come from the server, since the client sends only the current milliseconds.
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentDate", System.currentTimeMillis());
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getStepCountWeekly(entity, "com.lejane.handler.user.downloaduserstep")
                .enqueue(new ApiCallback<BaseEntity<StepCountWeeklyEntityList>>() {
                    @Override
                    protected void onSuccess(BaseEntity<StepCountWeeklyEntityList> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 上传步数
     */
    public static void uploadSteps(ArrayList<Map<String, Object>> steps, final ResponseCallback<BaseEntity> callback) {
        // Each map in steps is serialized as its own JSON object with whatever keys the caller put
        // in. Those keys must therefore match what the upload handler reads, because nothing here
        // checks them.
        HashMap<String, Object> params = new HashMap<>();
        params.put("steps", steps);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        // submitRecord also carries listenExpertAnswer. The handler name string is what separates
        // a step upload from an answer-listen report.
        getService().submitRecord(entity, "com.lejane.handler.user.uploaduserstep")
                .enqueue(new ApiCallback<BaseEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    //查询当前资讯被喜欢的比例
    public static void queryInfoLikeDegree(Long infoId, final ResponseCallback<BaseEntity> callback) {
        // Only infoId is sent. The InfoLikeEntity reply arrives through a raw-typed callback.
        HashMap<String, Object> params = new HashMap<>();
        params.put("infoId", infoId);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getInfoLike(entity, "com.lejane.handler.common.infolikedegree")
                .enqueue(new ApiCallback<BaseEntity<InfoLikeEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }


    //资讯点赞或者点掉赞
    public static void voteInfo(Long infoId, String voteType, final ResponseCallback<BaseEntity> callback) {
        // voteType is passed through as a free string. Liking and unliking share this one method
        // and are told apart only by that value.
        HashMap<String, Object> params = new HashMap<>();
        params.put("infoId", infoId);
        params.put("voteType", voteType);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().confirmInfoAction(entity, "com.lejane.handler.user.infovote")
                .enqueue(new ApiCallback<BaseEntity<Boolean>>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }

                });
    }

    //资讯收藏或者取消收藏
    public static void syncInfoFavorite(Long infoId, int favoriteStatus, final ResponseCallback<BaseEntity> callback) {
        // favoriteStatus is sent as the caller's int. Adding and removing a favorite use the same
        // handler, so the value alone decides which happens.
        HashMap<String, Object> params = new HashMap<>();
        params.put("infoId", infoId);
        params.put("favoriteStatus", favoriteStatus);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().submitInfoAction(entity, "com.lejane.handler.user.info.favorite.sync")
                .enqueue(new ApiCallback<BaseEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    //资讯是否点赞或者点掉赞查询
    public static void queryInfoVote(Long infoId, final ResponseCallback<BaseEntity> callback) {
        // Sends only infoId. The InfoVoteEntity reply is delivered through a raw-typed callback.
        HashMap<String, Object> params = new HashMap<>();
        params.put("infoId", infoId);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getInfoVote(entity, "com.lejane.handler.user.isvote")
                .enqueue(new ApiCallback<BaseEntity<InfoVoteEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * A fire-and-forget view report: both callbacks are empty, so a failure is neither reported
     * nor retried. It shares submitInfoAction with syncInfoFavorite and differs only by handler
     * name.
     */
    public static void addInfoView(Long infoId) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("infoId", infoId);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().submitInfoAction(entity, "com.lejane.handler.user.infoviews")
                .enqueue(new ApiCallback<BaseEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {

                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {

                    }
                });

    }

    //分页查询资讯列表
    public static void queryInfoList(int tagId, String operate, Long sortValue, int pageSize, final ResponseCallback<BaseEntity<List<HealthyMsgEntityWrapper>>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Concatenating with "" turns the int into a string, so tag 12 is sent as "12", not 12.
        // operate, sortValue and pageSize follow as given, and a null sortValue is dropped.
        params.put("tagId", tagId + "");
        params.put("operate", operate);
        params.put("sortValue", sortValue);
        params.put("pageSize", pageSize);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getHealthyMsgList(entity, "com.lejane.handler.common.infolist")
                .enqueue(new ApiCallback<BaseEntity<List<HealthyMsgEntityWrapper>>>() {
                    @Override
                    protected void onSuccess(BaseEntity<List<HealthyMsgEntityWrapper>> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 新闻接口
     */
    public static void queryArticleList(int channelId, String operate, Long sortValue, int pageSize, final ResponseCallback<BaseEntity<List<HealthyMsgEntityWrapper>>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // channelId is turned into a string the same way, for example 3 becomes "3". A null
        // sortValue is again left out of the JSON.
        params.put("channelId", channelId + "");
        params.put("operate", operate);
        params.put("sortValue", sortValue);
        params.put("pageSize", pageSize);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        // Shares getHealthyMsgList with queryInfoList. Only the handler name and the channelId key
        // differ, and both parse into the same wrapper list.
        getService().getHealthyMsgList(entity, "com.lejane.handler.common.article.list")
                .enqueue(new ApiCallback<BaseEntity<List<HealthyMsgEntityWrapper>>>() {
                    @Override
                    protected void onSuccess(BaseEntity<List<HealthyMsgEntityWrapper>> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    //查询收藏夹
    public static void queryFavorites(int pageIndex, int pageSize, final ResponseCallback<BaseEntity> callback) {
        // Page-based paging: pageIndex and pageSize are sent as given. The HealthCollectListEntity
        // reply reaches a raw-typed callback.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getHealthCollectList(entity, "com.lejane.handler.user.info.favorite.query")
                .enqueue(new ApiCallback<BaseEntity<HealthCollectListEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    //删除收藏夹
    public static void deleteFavorites(ArrayList<Long> idList, boolean delAll, final ResponseCallback<BaseEntity> callback) {
        // The ids are sent under infoIdList next to delAll. A null idList is dropped by Gson,
        // leaving only the delAll flag in the request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("infoIdList", idList);
        params.put("delAll", delAll);
        String cleartext = new Gson().toJson(params).toString();
        String paramEncrypt = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().cancelHealthCollect(paramEncrypt, "com.lejane.handler.user.info.favorite.del")
                .enqueue(new ApiCallback<BaseEntity<Boolean>>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    //queryWeather
    public static Response<BaseEntity<WeatherEntity>> queryWeather(String province, String locationStr, String address, String code) throws IOException {
        // Blocking, with IOException thrown on to the caller. address goes out under county and
        // code under cityCode, and any null among the four values is left out.
        HashMap<String, Object> params = new HashMap<>();
        params.put("province", province);
        params.put("location", locationStr);
        params.put("county", address);
        params.put("cityCode", code);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        return getService().getWeather(entity, "com.lejane.handler.common.weather").execute();
    }

    public static Response<BaseEntity<List<HotTopicEntity>>> getHotTopicRanking() throws IOException {
        // Blocking, with no parameters. The payload is "", and IOException is thrown on to the
        // caller instead of being caught.
        return getService().getHotTopicList("", "com.lejane.handler.common.hottopicranking").execute();
    }

    //查询节气健康推荐
    public static void queryJieqiHealth(final ResponseCallback<BaseEntity<SolartermResultEntity>> callback) {
        // No parameters, so "" is sent. The SolartermResultEntity reply is passed through
        // unchanged.
        getService().getSolarterm("", "com.lejane.handler.common.jieqi.health")
                .enqueue(new ApiCallback<BaseEntity<SolartermResultEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<SolartermResultEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * Generic entry point: the caller supplies both the handler name and the JSON cleartext. A
     * null or empty cleartext is sent as "" without encryption; anything else is encrypted like
     * every other payload. callback may be null.
     */
    public static void sendEncryptedRequest(String method, String paramCleartext, final ResponseCallback<BaseEntity> callback) {
        String paramEntity = TextUtils.isEmpty(paramCleartext) ? "" : SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), paramCleartext);
        getService().submitGenericAction(paramEntity, method)
                .enqueue(new ApiCallback<BaseEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        // A success whose entity is null is swallowed. In that case the caller
                        // sees neither onSuccess nor onFail, so it must not wait on one of them
                        // arriving.
                        if (callback != null && entity != null)
                            callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        // A null callback makes failures silent, so the request can be fired
                        // without listening for a result.
                        if (callback != null)
                            callback.onFail(code, msg);
                    }
                });
    }

    /**
     * The whole list goes under dataList. It uses the same setExpertFlag service method as
     * deleteExpertHistory, and the handler name chooses sync over delete.
     */
    public static void syncExpertHistory(ArrayList<SyncExpertListenEntity> dataList, final ResponseCallback<BaseEntity> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dataList", dataList);
        String cleartext = new Gson().toJson(params).toString();
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().setExpertFlag(entity, "com.lejane.handler.user.expranswer.history.sync")
                .enqueue(new ApiCallback<BaseEntity<Boolean>>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    public static void queryExpertHistory(final ResponseCallback<BaseEntity> callback) {
        // The reply is a list of SyncExpertListenEntity, the same type syncExpertHistory uploads,
        // so a list read here can be sent back unchanged. It reaches a raw-typed callback.
        getService().getSyncExpertListenList("", "com.lejane.handler.user.expranswer.history.query")
                .enqueue(new ApiCallback<BaseEntity<ArrayList<SyncExpertListenEntity>>>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * Blocking. It encrypts an empty map, so the payload is the encrypted {}, not "". It returns
     * null when execute() throws IOException.
     */
    public static Response<BaseEntity<PredictRecommandEntity>> getPredictRecommand() {
        HashMap<String, Object> params = new HashMap<>();
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        Response<BaseEntity<PredictRecommandEntity>> response = null;
        try {
            response = getService().getPredictRecommand(entity, "com.lejane.handler.user.dynamic.predict.recommand").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void queryHeartRateRecommand(double heartRateValue, double bloodOxygenValue, double bloodThick, final ResponseCallback<BaseEntity<HeartRateRecommandEntity>> callback) {
        // The three doubles become JSON numbers, for example 72 becomes 72.0. With Gson's default
        // settings, a NaN or infinite reading makes toJson throw IllegalArgumentException before
        // any request is sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("heartRateValue", heartRateValue);
        params.put("bloodOxygenValue", bloodOxygenValue);
        params.put("bloodThick", bloodThick);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getHeartRateRecommand(entity, "com.lejane.handler.user.dynamic.heart.rate.recommand")
                .enqueue(new ApiCallback<BaseEntity<HeartRateRecommandEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<HeartRateRecommandEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }


    /**
     * callback may be null here: both outcomes test it before forwarding, so sharing without a
     * listener is allowed.
     */
    public static void shareArticle(long infoId, ResponseCallback<BaseEntity<Boolean>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("infoId", infoId);
        String cleartext = new Gson().toJson(params);
        String paramEntity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().setHealthFlag(paramEntity, "com.lejane.handler.user.share.article")
                .enqueue(new ApiCallback<BaseEntity<Boolean>>() {
                    @Override
                    protected void onSuccess(BaseEntity<Boolean> entity) {
                        if (callback != null)
                            callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        if (callback != null)
                            callback.onFail(code, msg);
                    }
                });
    }

    /**
     * The fully qualified ExpertRadioEntity is the videoPlayer one, a different class from the
     * expertdoctor ExpertRadioEntity imported for queryExpertRadio. sortValue is put only when
     * non-null; answerId is always present.
     */
    public static void queryAnswerExpertInfo(long answerId, Long sortValue, ResponseCallback<BaseEntity<List<com.ralnevex.main.function.videoPlayer.entity.ExpertRadioEntity>>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("answerId", answerId);
        if (sortValue != null)
            params.put("sortValue", sortValue);
        String cleartext = new Gson().toJson(params);
        String paramEntity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getExpertRadioList(paramEntity, "com.lejane.handler.user.answer.id.exprinfoanswers")
                .enqueue(new ApiCallback<BaseEntity<List<com.ralnevex.main.function.videoPlayer.entity.ExpertRadioEntity>>>() {
                    @Override
                    protected void onSuccess(BaseEntity<List<com.ralnevex.main.function.videoPlayer.entity.ExpertRadioEntity>> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });

    }

    /**
     * 卡片点赞
     **/
    public static void clickCardLike(int cardType, String cardTitle, ResponseCallback<BaseEntity<CardLikeResultEntity>> callback) {
        // cardType goes out as type and cardTitle as content. The CardLikeResultEntity reply is
        // forwarded unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("type", cardType);
        params.put("content", cardTitle);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getCardLikeResult(paramEntities, "com.lejane.handler.user.feature.like")
                .enqueue(new ApiCallback<BaseEntity<CardLikeResultEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<CardLikeResultEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    public static void askCardQuestion(int type, String key, ResponseCallback<BaseEntity<SuggestCardQuestionEntity>> callback) {
        // key goes out under extData next to type. A null key is dropped from the JSON.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("extData", key);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getSuggestCardQuestion(paramEntities, "com.lejane.handler.user.feature.ask")
                .enqueue(new ApiCallback<BaseEntity<SuggestCardQuestionEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<SuggestCardQuestionEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });

    }

    /**
     * 查询Video是否点赞
     */
    public static void queryVideoLike(long videoAnswerId, ResponseCallback<BaseEntity<VideoLikeEntity>> callback) {
        // Sends the answer id under videoAnswerId, the same key clickVideoLike uses, so both
        // address the same record.
        Map<String, Object> params = new HashMap<>();
        params.put("videoAnswerId", videoAnswerId);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getVideoLike(paramEntities, "com.lejane.handler.user.video.like.query")
                .enqueue(new ApiCallback<BaseEntity<VideoLikeEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<VideoLikeEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * likeStatus is always 1, so this method only ever sends the liked state. The answer id goes
     * out under videoAnswerId to match queryVideoLike.
     */
    public static void clickVideoLike(long answerId, ResponseCallback<BaseEntity> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoAnswerId", answerId);
        params.put("likeStatus", 1);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().submitVote(paramEntities, "com.lejane.handler.user.video.like.click")
                .enqueue(new ApiCallback<BaseEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }

                });
    }

    /**
     * The three strings are sent under cardId, shareName and greetings. Any null among them is
     * omitted from the JSON.
     */
    public static void shareHealthCard(String imageUrl, String shareName, String shareContent, ResponseCallback<BaseEntity<HealthCardShareEntity>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", imageUrl);
        params.put("shareName", shareName);
        params.put("greetings", shareContent);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getHealthCardShare(paramEntities, "com.lejane.handler.user.healthcard.share")
                .enqueue(new ApiCallback<BaseEntity<HealthCardShareEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<HealthCardShareEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * No parameters, so "" is sent. The HealthCardEntity reply is forwarded as is.
     */
    public static void queryHealthCards(final ResponseCallback<BaseEntity<HealthCardEntity>> callback) {
        getService().getHealthCard("", "com.lejane.handler.user.healthcard.query")
                .enqueue(new ApiCallback<BaseEntity<HealthCardEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<HealthCardEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * shareType is sent as the caller's int. The HealthCardShareResultEntity reply is forwarded
     * without inspection.
     */
    public static void noticeHealthCardShare(String cardId, String allowedUserId, int shareType, ResponseCallback<BaseEntity<HealthCardShareResultEntity>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", cardId);
        params.put("shareId", allowedUserId);
        params.put("shareType", shareType);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getHealthCardShareResult(paramEntities, "com.lejane.handler.user.healthcard.share.notice")
                .enqueue(new ApiCallback<BaseEntity<HealthCardShareResultEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<HealthCardShareResultEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }

                });
    }

    /**
     * cardId is a long here but a String in noticeHealthCardShare, so the JSON holds a number in
     * one request and a quoted string in the other.
     */
    public static void clickHealthCardLike(long cardId, ResponseCallback<BaseEntity<HealthCardLikeEntity>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", cardId);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getHealthCardLike(paramEntities, "com.lejane.handler.user.healthcard.like.click")
                .enqueue(new ApiCallback<BaseEntity<HealthCardLikeEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<HealthCardLikeEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }

                });
    }

    /**
     * sortValue is a primitive long, so it is always present in the JSON, and 0 is sent as 0, not
     * omitted. operate is dropped if null.
     */
    public static void queryHealthCardRecords(String operate, long sortValue, ResponseCallback<BaseEntity<HealthCardRecordHistoryEntity>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operate", operate);
        params.put("sortValue", sortValue);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getHealthCardRecordHistory(entity, "com.lejane.handler.user.healthcard.cards.query")
                .enqueue(new ApiCallback<BaseEntity<HealthCardRecordHistoryEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<HealthCardRecordHistoryEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * healthCardRecordId goes out under shareId together with operate and sortValue. The handler
     * name ends in v2, unlike the other healthcard handlers here.
     */
    public static void queryHealthCardShareDetail(String operate, long sortValue, long healthCardRecordId, ResponseCallback<BaseEntity<HealthCardShareDetailEntity>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operate", operate);
        params.put("sortValue", sortValue);
        params.put("shareId", healthCardRecordId);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getHealthCardShareDetail(entity, "com.lejane.handler.user.healthcard.history.query.v2")
                .enqueue(new ApiCallback<BaseEntity<HealthCardShareDetailEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<HealthCardShareDetailEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * No parameters, so "" is sent. The AdvertisingEntity reply is forwarded as is.
     */
    public static void queryAdvertising(final ResponseCallback<BaseEntity<AdvertisingEntity>> callback) {
        getService().getAdvertising("", "com.lejane.handler.user.advertising.query")
                .enqueue(new ApiCallback<BaseEntity<AdvertisingEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<AdvertisingEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 上传经纬度
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public static void uploadLocation(double latitude, double longitude, final ResponseCallback<BaseEntity> callback) {
        // Coordinates are sent as JSON doubles, and uploadDate is the device clock in epoch
        // milliseconds. setHealthFlag parses a Boolean reply that reaches a raw-typed callback,
        // the same service method shareArticle uses.
        HashMap<String, Object> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("uploadDate", System.currentTimeMillis());
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().setHealthFlag(entity, "com.lejane.handler.user.location")
                .enqueue(new ApiCallback<BaseEntity<Boolean>>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * accountType goes out under type. The request passes through the same encrypt-and-enqueue
     * steps as the other methods, and the PhoneDoctorEntity reply is forwarded unchanged.
     */
    public static void openPhoneDoctor(int accountType, String phoneNumber, String name, final ResponseCallback<BaseEntity<PhoneDoctorEntity>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", accountType);
        params.put("idCard", phoneNumber);
        params.put("name", name);
        String cleartext = new Gson().toJson(params);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getPhoneDoctor(entity, "com.lejane.handler.user.vipservice.open")
                .enqueue(new ApiCallback<BaseEntity<PhoneDoctorEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<PhoneDoctorEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * No map, JSON or paramEncrypt step is used here: each device attribute is its own argument to
     * getDownloadUrl. m is passed just before the version code.
     */
    public static void queryDownloadUrl(String m, final ResponseCallback<BaseEntity<DownloadURLEntity>> callback) {
        // The resolution defaults to 720_1280 unless getWH returns exactly two values. For
        // example, {1080, 2340} becomes "1080_2340", while a null or wrongly sized array keeps the
        // default.
        int[] wh = DeviceUtil.getWH();
        String resolution = "720_1280";
        if (wh != null && wh.length == 2) {
            resolution = wh[0] + "_" + wh[1];
        }
        // Arguments are positional, so their order must match the parameter order of
        // getDownloadUrl in BusinessGatewayApi. With no latest location the city falls back to
        // 北京. The version code is sent as a string.
        getService().getDownloadUrl(DeviceUtil.getApiLevel(), SIMUtil.getIMEI(), NetWorkUtils.getNetWorkTypeBaiDu(MainApplication.HELPER.getApplication()), LocationHelper.getInstance().getLatestLocation() == null ? "北京" : LocationHelper.getInstance().getLatestLocation().getCity(), DeviceUtil.getIpAddress(MainApplication.HELPER.getApplication()), resolution, DeviceUtil.getVersion(), DeviceUtil.getBRAND(), DeviceUtil.getMODEL(), "app", DeviceUtil.getMacNew(MainApplication.HELPER.getApplication()), SIMUtil.getSubscriberId(), DeviceUtil.getDensityDpi(), DeviceUtil.getUA(), DeviceUtil.getAndroidId(MainApplication.HELPER.getApplication()), SIMUtil.getBDI_CID(), SIMUtil.getOperatorMNO(), SIMUtil.getBDI_LAC(), DeviceUtil.getConnectedWifiMacAddress(MainApplication.HELPER.getApplication()), m, String.valueOf(MainApplication.HELPER.getAppConfig().getVersionCode()))
                .enqueue(new ApiCallback<BaseEntity<DownloadURLEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<DownloadURLEntity> entity) {
                        // The DownloadURLEntity reply is forwarded unchanged. Any failure,
                        // including one during argument collection inside the call, surfaces
                        // however ApiCallback reports it.
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * Same device attribute set as queryDownloadUrl, plus method and fileSize. The argument list
     * must stay in step with uploadDeviceInfo's parameter order in BusinessGatewayApi.
     */
    public static void postDeviceInfo(String method, long fileSize, ResponseCallback<BaseEntity> callback) {
        // Resolution is worked out exactly as in queryDownloadUrl, falling back to 720_1280 when
        // getWH does not return a pair.
        int[] wh = DeviceUtil.getWH();
        String resolution = "720_1280";
        if (wh != null && wh.length == 2) {
            resolution = wh[0] + "_" + wh[1];
        }
        getService().uploadDeviceInfo(DeviceUtil.getApiLevel(), SIMUtil.getIMEI(), NetWorkUtils.getNetWorkTypeBaiDu(MainApplication.HELPER.getApplication()), LocationHelper.getInstance().getLatestLocation() == null ? "北京" : LocationHelper.getInstance().getLatestLocation().getCity(), DeviceUtil.getIpAddress(MainApplication.HELPER.getApplication()), resolution, DeviceUtil.getVersion(), DeviceUtil.getBRAND(), DeviceUtil.getMODEL(), "app", DeviceUtil.getMacNew(MainApplication.HELPER.getApplication()), SIMUtil.getSubscriberId(), DeviceUtil.getDensityDpi(), DeviceUtil.getUA(), DeviceUtil.getAndroidId(MainApplication.HELPER.getApplication()), SIMUtil.getBDI_CID(), SIMUtil.getOperatorMNO(), SIMUtil.getBDI_LAC(), DeviceUtil.getConnectedWifiMacAddress(MainApplication.HELPER.getApplication()), method, fileSize, String.valueOf(MainApplication.HELPER.getAppConfig().getVersionCode()))
                .enqueue(new ApiCallback<BaseEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 分享卡片信息
     */
    public static void shareCard(final int cardType, ResponseCallback<BaseEntity<CardShareEntity>> callback) {
        // Only cardType is sent. The CardShareEntity reply is forwarded unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("cardType", cardType);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);

        getService().getCardShare(paramEntities, "com.lejane.handler.user.card.share")
                .enqueue(new ApiCallback<BaseEntity<CardShareEntity>>() {

                    @Override
                    protected void onSuccess(BaseEntity<CardShareEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * Blocking. locdate goes out under timeMillis, and the method returns null if execute() throws
     * IOException.
     */
    public static Response<BaseEntity<AwardEntity>> queryCoinAward(long locdate) {
        Map<String, Object> params = new HashMap<>();
        params.put("timeMillis", locdate);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        Response<BaseEntity<AwardEntity>> response = null;
        try {
            response = getService().getAward(paramEntities, "com.lejane.act.handler.user.health.coin.award.query").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 健康币文案
     */
    public static void queryCoinMessages(final ResponseCallback<BaseEntity<MarqueeEntity>> callback){
        // Reads the service straight from MainApplication.HELPER, the same source getService()
        // uses, so the behavior matches the other methods.
        MainApplication.HELPER.getService().getMarquee("","com.lejane.act.handler.user.health.coin.msg.query")
                .enqueue(new ApiCallback<BaseEntity<MarqueeEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<MarqueeEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });

    }

    /**
     * 查询活动总配置
     */
    public static void queryActivityConfig(final ResponseCallback<BaseEntity<List<ActivityConfigEntity>>> callback){
        // No parameters, so "" is sent. The list of ActivityConfigEntity is forwarded as is.
        getService().getActivityConfigList("","com.lejane.act.handler.activity.config")
                .enqueue(new ApiCallback<BaseEntity<List<ActivityConfigEntity>>>() {
                    @Override
                    protected void onSuccess(BaseEntity<List<ActivityConfigEntity>> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });

    }

    /**
     * 触发活动
     */
    public static void triggerBehavior(int code,ResponseCallback<BaseEntity<BehaviorResultEntity>> callback){
        // The behavior code goes out under behaviorType.
        HashMap<String, Object> params = new HashMap<>();
        params.put("behaviorType", code);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);

        getService().getBehaviorResult(paramEntities,"com.lejane.handler.user.behavior.trigger")
                .enqueue(new ApiCallback<BaseEntity<BehaviorResultEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<BehaviorResultEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    // Inside onFail, code is the failure code from ApiCallback. It hides the outer
                    // code parameter, so the behavior code cannot be reached by that name here.
                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);

                    }
                });
    }

    /**
     * querySymptomMethods
     */
    public static void querySymptomMethods(long id,ResponseCallback<BaseEntity<MethodSummaryList>> callback){
        // id is sent under subCategoryId. The MethodSummaryList reply is forwarded unchanged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("subCategoryId", id);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getMethodSummaryList(paramEntities,"com.lejane.handler.common.symptom.sub.category.method.query")
                .enqueue(new ApiCallback<BaseEntity<MethodSummaryList>>() {
                    @Override
                    protected void onSuccess(BaseEntity<MethodSummaryList> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);

                    }
                });
    }

    /**
     * 查询方法详情
     */
    public static void queryMethodInfo(long methodId,ResponseCallback<BaseEntity<MethodResultEntity>> callback){
        // Only methodId is sent. The MethodResultEntity reply is forwarded unchanged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("methodId", methodId);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getMethodResult(paramEntities,"com.lejane.handler.common.symptom.method.info.query")
                .enqueue(new ApiCallback<BaseEntity<MethodResultEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<MethodResultEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);

                    }
                });
    }

    /**
     * 查询音频录制配置
     */
    public static void queryAudioRecordConfig(final ResponseCallback<BaseEntity<VoiceCollectEntity>> callback) {
        // Reads the service directly from HELPER and sends "" because the request has no
        // parameters.
        MainApplication.HELPER.getService().getVoiceCollect("", "com.lejane.handler.common.auido.record.config")
                .enqueue(new ApiCallback<BaseEntity<VoiceCollectEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<VoiceCollectEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 查询动态单位词
     */
    public static Response<BaseEntity<MeasureWordQueryEntity>> queryMeasureWord(String type) {
        // Blocking. type is a String here, unlike the int type keys elsewhere, so it is written in
        // quotes, and the method returns null on IOException.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        Response<BaseEntity<MeasureWordQueryEntity>> response = null;
        try {
            response = getService().getMeasureWordQuery(paramEntities, "com.lejane.handler.common.measure.word.query").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 查询健康问询关键字
     */
    public static Response<BaseEntity<AskSearchEntity>> searchAsk(List<String> sugestWords) {
        // The words go out as one JSON array under wordList. A null list is dropped, leaving the
        // encrypted {}. The method returns null on IOException.
        Map<String, Object> params = new HashMap<>();
        params.put("wordList", sugestWords);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        Response<BaseEntity<AskSearchEntity>> response = null;
        try {
            response = getService().getAskSearch(paramEntities, "com.lejane.handler.common.ask.search").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 发放奖励
     */
    public static void confirmAward(final ResponseCallback<BaseEntity<Boolean>> callback) {
        // No parameters, so the payload is "". The Boolean reply is forwarded unchanged.
        getService().queryFlag("", "com.lejane.handler.user.award.confirm")
                .enqueue(new ApiCallback<BaseEntity<Boolean>>() {
                    @Override
                    protected void onSuccess(BaseEntity<Boolean> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 今日膳食查询
     */
    public static void queryTodayNutrition(ResponseCallback<BaseEntity<TodayCateringResponseEntity>> callback) {
        // Encrypts an empty map, so the server receives the encrypted {} and not "". The result is
        // forwarded as is.
        HashMap<String, Object> params = new HashMap<>();
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getTodayCateringResponse(paramEntities, "com.lejane.handler.user.nutrition.query")
                .enqueue(new ApiCallback<BaseEntity<TodayCateringResponseEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<TodayCateringResponseEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 膳食管理基础设置查询
     */
    public static void queryNutritionBase(final ResponseCallback<BaseEntity<TodayCateringInfoEntity>> callback) {
        // Like queryTodayNutrition, sends the encrypted form of {}.
        HashMap<String, Object> params = new HashMap<>();
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getTodayCateringInfo(paramEntities, "com.lejane.handler.user.nutrition.base.query")
                .enqueue(new ApiCallback<BaseEntity<TodayCateringInfoEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<TodayCateringInfoEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 膳食管理基础设置更新
     */
    public static void updateNutritionBase(TodayCateringInfoEntity todayCateringInfoEntity, ResponseCallback<BaseEntity<TodayCateringSettingUpdateEntity>> callback) {
        Map<String, Object> params = new HashMap<>();
        // Only non-null fields are put, so a partial update such as height alone sends just the
        // height key. If all four are null, the payload is the encrypted {}. The entity itself
        // must be non-null, since its getters are called directly.
        if (todayCateringInfoEntity.getBirthday() != null) {
            params.put("birthday",todayCateringInfoEntity.getBirthday());
        }
        if (todayCateringInfoEntity.getSex() != null) {
            params.put("sex",todayCateringInfoEntity.getSex());
        }
        if (todayCateringInfoEntity.getHeight() != null) {
            params.put("height",todayCateringInfoEntity.getHeight());
        }
        if (todayCateringInfoEntity.getWeight() != null) {
            params.put("weight",todayCateringInfoEntity.getWeight());
        }
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        // The TodayCateringSettingUpdateEntity reply type is shared with the habitus and tag
        // update methods.
        getService().updateTodayCateringSetting(paramEntities, "com.lejane.handler.user.nutrition.base.update")
                .enqueue(new ApiCallback<BaseEntity<TodayCateringSettingUpdateEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<TodayCateringSettingUpdateEntity> result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 膳食管理体质设置查询
     */
    public static void queryNutritionHabitus(final ResponseCallback<BaseEntity<TodayCateringHabitusEntity>> callback) {
        // Encrypts an empty map like the other nutrition queries.
        HashMap<String, Object> params = new HashMap<>();
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getTodayCateringHabitus(paramEntities, "com.lejane.handler.user.nutrition.habitus.query")
                .enqueue(new ApiCallback<BaseEntity<TodayCateringHabitusEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<TodayCateringHabitusEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 膳食管理体质设置更新
     */
    public static void updateNutritionHabitus(List<String> strings, ResponseCallback<BaseEntity<TodayCateringSettingUpdateEntity>> callback) {
        // The strings are sent as one array under userHabitusList. It uses
        // saveTodayCateringSetting, a different service method from the tag update, but the reply
        // type is the same.
        Map<String, Object> params = new HashMap<>();
        params.put("userHabitusList", strings);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().saveTodayCateringSetting(paramEntities, "com.lejane.handler.user.nutrition.habitus.update")
                .enqueue(new ApiCallback<BaseEntity<TodayCateringSettingUpdateEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<TodayCateringSettingUpdateEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 膳食管理个性化设置查询
     */
    public static void queryNutritionTags(ResponseCallback<BaseEntity<TodayCateringCustomResponseEntity>> callback) {
        // Sends the encrypted {}. The TodayCateringCustomResponseEntity reply is forwarded
        // unchanged.
        HashMap<String, Object> params = new HashMap<>();
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getTodayCateringCustom(paramEntities, "com.lejane.handler.user.nutrition.tag.query")
                .enqueue(new ApiCallback<BaseEntity<TodayCateringCustomResponseEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<TodayCateringCustomResponseEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 膳食管理个性化设置更新
     */
    public static void updateNutritionTags(List<Long> arrayList, ResponseCallback<BaseEntity<TodayCateringSettingUpdateEntity>> callback) {
        // The ids are sent as one array under userTagList. A null list is dropped, leaving {}.
        Map<String, Object> params = new HashMap<>();
        params.put("userTagList", arrayList);
        String cleartext = new Gson().toJson(params);
        String paramEntities = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        getService().getTodayCateringSettingUpdate(paramEntities, "com.lejane.handler.user.nutrition.tag.update")
                .enqueue(new ApiCallback<BaseEntity<TodayCateringSettingUpdateEntity>>() {
                    @Override
                    protected void onSuccess(BaseEntity<TodayCateringSettingUpdateEntity> entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFail(int code, @NotNull String msg) {
                        callback.onFail(code, msg);
                    }
                });

    }

    /**
     * 获取食材或菜谱详情
     * @param type 1食材，其他为菜谱
     */
    public static void queryFoodDetail(int type,long id,@NotNull ResponseCallback<BaseEntity<NutritionDetailEntity>> callback) {
        // Only id is sent. type is never in the payload; it only chooses which handler name to
        // call.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        String cleartext = new Gson().toJson(map);
        String entity = SecurityUtil.paramEncrypt(MainApplication.HELPER.getAppConfig().getEncryptKey(), cleartext);
        String path ;
        // Exactly 1 selects the food handler. Any other value, for example 0 or 2, falls through
        // to the cookbook handler.
        if (type ==1 ){
             path = "com.lejane.handler.user.food.detail.query";
        }else {
             path = "com.lejane.handler.user.cookbook.detail.query";
        }
        getService().getNutritionDetail(entity, path).enqueue(new ApiCallback<BaseEntity<NutritionDetailEntity>>() {
            @Override
            public void onFail(int code, @NotNull String msg) {
                // callback is marked @NotNull yet still tested, so a null passed from code that
                // ignores the annotation does not break the reply handling.
                if (callback != null) callback.onFail(code, msg);
            }

            @Override
            protected void onSuccess(BaseEntity<NutritionDetailEntity> entity) {
              if (callback!= null)  callback.onSuccess(entity);

            }
        });

    }

}
