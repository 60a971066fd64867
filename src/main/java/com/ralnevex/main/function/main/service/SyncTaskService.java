/*
 * Runs background refresh jobs for the main feed, the physique test cards and the daily reminder.
 * Callers pass one or more action strings in the arg_actions extra, and each intent's actions are
 * handled in order on the IntentService worker thread. The network calls here block and return a
 * Response directly. Each job keeps its own throttle in SPUtils, either by hour or by calendar
 * date. The retry flags set by action_retry live in fields of this service instance, so they apply
 * to later load actions in the same intent or in a queued one.
 */
package com.ralnevex.main.function.main.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.common.helper.HabitusCache;
import com.ralnevex.main.common.helper.UserStatusHelper;
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.main.entity.ArticleEntity;
import com.ralnevex.main.function.main.entity.DynamicAnswerEntity;
import com.ralnevex.main.function.main.entity.HotTopicEntity;
import com.ralnevex.main.function.main.entity.PredictRecommandEntity;
import com.ralnevex.main.function.main.entity.WeatherEntity;
import com.ralnevex.main.function.main.event.StartDailyReminderEvent;
import com.ralnevex.main.function.main.helper.FeedsManager;
import com.ralnevex.main.function.main.helper.VipServiceStore;
import com.ralnevex.main.function.main.helper.WeatherHelper;
import com.ralnevex.router.entity.VipService;
import com.ralnevex.utils.AppUtils;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SyncTaskService extends IntentService {

    /**
     * Each flag is consumed by the next matching load, which then gets retryCount attempts instead
     * of one.
     */
    private boolean articleRetryPending = false;
    private boolean dynamicRetryPending = false;
    private boolean attentionRetryPending = false;
    /**
     * Total number of attempts for a retried load. The loaders decrement before testing, so a
     * value of 3 gives three calls in all.
     */
    private int retryCount = 3;

    public SyncTaskService() {
        super("SyncTaskService");
    }

    /**
     * Every action string is placed in one intent and handled in the given order.
     */
    public static void startActions(Context context, String... actions) {
        Intent intent = new Intent(context, SyncTaskService.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("arg_actions", actions);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Adds arg_progress, which only the continue-test action reads.
     */
    public static void startContinuePhysiqueTest(Context context , int progress) {
        Intent intent = new Intent(context, SyncTaskService.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("arg_actions", new String[]{"com.safety.act.function.main.service.action.continue_professional_physique_test"});
        bundle.putInt("arg_progress", progress);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without extras are ignored.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            String[] actions = extras.getStringArray("arg_actions");
            for (String action : actions) {
                handleAction(action, extras);
            }
        }
    }

    private void handleAction(String action, Bundle bundle) {
        // Read once per action and used by both hourly throttles below.
        long curTimeMills = TimeUtils.getCurTimeMills();
        switch (action) {
            // Only sets the flags; nothing is loaded until a later query action arrives.
            case "action_retry":
                articleRetryPending = true;
                dynamicRetryPending = true;
                attentionRetryPending = true;
                break;
            case "com.safety.act.function.main.service.action.query_Article":
                if (!UserStatusHelper.isUserActive()) {//用户还没有激活
                    return;
                }
                if (!NetWorkUtils.isAvailable(this) || !ConfigCache.isArticleUpdateEnabled()) {
                    return;
                }
                long updateTime = SPUtils.getLong("update_article_time", 0L);
                // Skips when the last successful load was less than one hour plus ten seconds ago.
                // If the stored time is 10:00:00, a call at 10:59:00 is 3540000 ms later and is
                // skipped, while one at 11:00:11 is 3611000 ms later and proceeds. A stored time
                // at or after the current time fails the first test, so the load runs.
                if (curTimeMills > updateTime && (curTimeMills - updateTime) < 3600000 + 10000) {
                    return;
                }
                if (articleRetryPending) {
                    articleRetryPending = false;
                    loadArticles(true, retryCount);
                } else {
                    loadArticles(false, 0);
                }
                break;
            case "com.safety.act.function.main.service.action.query_DynamicAnswers":
                if (!UserStatusHelper.isUserActive()) {//用户还没有激活
                    return;
                }
                if (!NetWorkUtils.isAvailable(this)) {
                    return;
                }
                String curYYYYMMDD = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
                String lastLoadTimeString = SPUtils.getString("sp_last_load_dynamic_answers_time", null);
                // Allows at most one load per calendar day and none while getHour is below 8. The
                // date is recorded only after a successful load, so a failure lets a later call
                // try again the same day.
                if (TimeUtils.getHour()<8||curYYYYMMDD.equals(lastLoadTimeString)) {
                    return;
                } else {
                    if (dynamicRetryPending) {
                        dynamicRetryPending = false;
                        loadDynamicAnswers(true, retryCount);
                    } else {
                        loadDynamicAnswers(false, 0);
                    }
                }
                break;
            case "com.safety.act.function.main.service.action.query_recommended_attention":
                if (!UserStatusHelper.isUserActive()) {//用户还没有激活
                    return;
                }
                // Unlike the other feeds, this one is loaded only for members.
                if (!UserStatusHelper.isMember() || !NetWorkUtils.isAvailable(this) ) {
                    return;
                }

                long recommendedUpdateTime = SPUtils.getLong("update_recommended_attention_time", 0L);
                if (curTimeMills > recommendedUpdateTime && (curTimeMills - recommendedUpdateTime) < 3600000 + 10000) {
                    return;
                }
                if (attentionRetryPending) {
                    attentionRetryPending = false;
                    loadRecommendedAttention(true, retryCount);
                } else {
                    loadRecommendedAttention(false, 0);
                }
                break;
            case "com.safety.act.function.main.service.action.frist_professional_physique_test":
                handleFirstPhysiqueTest();
                break;
            case "com.safety.act.function.main.service.action.continue_professional_physique_test":
                if (!UserStatusHelper.isUserActive()) {//用户还没有激活
                    return;
                }
                // A missing progress extra defaults to 0.
                int progress = bundle.getInt("arg_progress", 0);
                continuePhysiqueTest(progress);
                break;
            case "com.safety.act.function.main.service.action.check_daily_reminder":
                checkDailyReminder();
                break;
            default:
                break;
        }
    }

    /**
     * A null response, an unsuccessful HTTP status or a missing body leads to a retry. A parsed
     * body whose isSuccess is false ends the attempt with no retry and leaves the timestamp
     * unchanged.
     */
    private void loadArticles(boolean retry, int retry_count) {
        Response<BaseEntity<List<ArticleEntity>>> response = UserApi.getTodayArticles();
        if (response != null && response.isSuccessful() && response.body() != null) {
            if (response.body().isSuccess()) {
                long curTime = TimeUtils.getCurTimeMills();
                SPUtils.putLong("update_article_time", curTime);
                FeedsManager.saveArticleFeeds(response.body().result);
            }
        } else {
            // Predecrement: a retry_count of 3 becomes 2 for the second call and 1 for the third,
            // then reaches 0 and stops, so at most three requests are made. With retry false, only
            // one request is made.
            if (retry && (--retry_count > 0)) {
                loadArticles(retry, retry_count);
            }
        }
    }

    /**
     * Same response and retry handling as loadArticles, but stores today's date instead of a
     * timestamp.
     */
    private void loadDynamicAnswers(boolean retry, int retry_count) {
        Response<BaseEntity<List<DynamicAnswerEntity>>> response = UserApi.queryDynamicAnswers();
        if (response != null && response.isSuccessful() && response.body() != null) {
            if (response.body().isSuccess()) {
                String curYYYYMMDD = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
                SPUtils.putString("sp_last_load_dynamic_answers_time", curYYYYMMDD);
                FeedsManager.saveDynamicAnswerFeeds(response.body().result);
            }
        } else {
            if (retry && (--retry_count > 0)) {
                loadDynamicAnswers(retry, retry_count);
            }
        }
    }

    /**
     * Same pattern, storing the load time for the hourly throttle and saving both the info list
     * and the video list from one result.
     */
    private void loadRecommendedAttention(boolean retry, int retry_count) {
        Response<BaseEntity<PredictRecommandEntity>> response = UserApi.getPredictRecommand();
        if (response != null && response.isSuccessful() && response.body() != null) {
            if (response.body().isSuccess()) {
                long curTime = TimeUtils.getCurTimeMills();
                SPUtils.putLong("update_recommended_attention_time", curTime);
                PredictRecommandEntity result = response.body().result;
                FeedsManager.saveInfoAndAnswerFeeds(result.getInfoDataList(), result.getVideoDataList());
            }
        } else {
            if (retry && (--retry_count > 0)) {
                loadRecommendedAttention(retry, retry_count);
            }
        }
    }

    /**
     * Members only. The first-test card is wanted when the user is not active, or is active with
     * no physique code cached. Otherwise the type 20 feeds are cleared, and the type 21 feeds are
     * cleared too unless a test progress is cached.
     */
    private void handleFirstPhysiqueTest() {
        boolean isShowTest = false;
        if (!UserStatusHelper.isMember()) {
            return;
        }
        String progress = SPUtils.getString("huofar_physique_test_progress_cache", null);
        if (UserStatusHelper.isUserActive()) {
            MyPhysiqueEntity entity = HabitusCache.getInstance().getEntity();
            if (entity == null || TextUtils.isEmpty(entity.getCode())) {
                isShowTest = true;
            }
        } else {
            isShowTest = true;
        }
        if (isShowTest) {//需要做专业体质检测卡片展示
            String curYYYYMMDD = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
            String lastDate = SPUtils.getString("sp_last_check_frist_professional_physique_test_time", null);
            // Adds the card at most once per day, and only when no progress is cached. Recording
            // the date before changing the feeds keeps a second call that day from adding the card
            // again.
            if (progress == null && !curYYYYMMDD.equals(lastDate)) {//没有未完成的测试时，每天检测一次
                SPUtils.putString("sp_last_check_frist_professional_physique_test_time", curYYYYMMDD);
                FeedsManager.clearType21Feeds();
                FeedsManager.addFirstPhysiqueTestFeed();
            }
        } else {
            FeedsManager.clearType20Feeds();
            if (progress == null) {
                FeedsManager.clearType21Feeds();
            }
        }
    }

    /**
     * Members only. The progress counts as correct only for an active user with a cached physique
     * code. In that case the type 20 feeds are replaced by a continue card at the given progress,
     * but only while a progress is cached. Otherwise both the type 20 and the type 21 feeds are
     * cleared.
     */
    private void continuePhysiqueTest(int progress) {
        boolean correctProgress = false;
        if (!UserStatusHelper.isMember()) {
            return;
        }
        String lastProgress = SPUtils.getString("huofar_physique_test_progress_cache", null);
        if (UserStatusHelper.isUserActive()) {
            MyPhysiqueEntity entity = HabitusCache.getInstance().getEntity();
            if (entity != null && !TextUtils.isEmpty(entity.getCode())) {
                correctProgress = true;
            }
        }
        if (correctProgress) {
            if (lastProgress != null){
                FeedsManager.clearType20Feeds();
                FeedsManager.addContinuePhysiqueTestFeed(progress);
            }
        } else {
            FeedsManager.clearType20Feeds();
            FeedsManager.clearType21Feeds();
        }
    }

    /**
     * Shows at most one morning and one evening reminder per day, each by posting
     * StartDailyReminderEvent with its topics and a type of 1 or 2. It gives up at once when the
     * guide flag from the app config is set, or when the type 2 VIP service has status 0 and the
     * hint flag is stored.
     */
    private void checkDailyReminder(){
        if (MainApplication.HELPER.getJaneConfig() != null && MainApplication.HELPER.getJaneConfig().isShowJaneGuide()){
            return;
        }
        VipService vipService = VipServiceStore.INSTANCE.getVipServiceByType(2);
        if (vipService!= null && vipService.getStatus() == 0 &&  SPUtils.getBoolean("sp_vipservice_hint_show",false)){
            return;
        }
        String curYYYYMMDD = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
        String morningReminderLastTime = SPUtils.getString("sp_last_show_daily_reminder_morning_time", "");
        String eveningReminderLastTime = SPUtils.getString("sp_last_show_daily_reminder_evening_time", "");
        int hour = TimeUtils.getHour();
        List<HotTopicEntity> topics = null;
        // The morning window covers getHour values 5 through 9. It needs a location with an
        // address and a successful weather reply, which is saved; the hot topics are optional and
        // may stay null.
        if (!curYYYYMMDD.equals(morningReminderLastTime) && hour>=5 && hour<10) {//早间通知
            AMapLocation location = LocationHelper.getInstance().getValidLocation();
            if (location != null && !TextUtils.isEmpty(location.getAddress())) {
                Response<BaseEntity<WeatherEntity>> weatherResponse = fetchWeather();
                if (weatherResponse != null && weatherResponse.isSuccessful() && weatherResponse.body() != null && weatherResponse.body().isSuccess()) {
                    WeatherHelper.saveWeatherData(weatherResponse.body().result);
                    Response<BaseEntity<List<HotTopicEntity>>> response = fetchHotTopics();
                    if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                        topics =  new ArrayList<HotTopicEntity>();
                        topics.addAll(response.body().result);
                    }
                    // The date is stored only when the event is posted, so a non-member or another
                    // activity on screen lets later checks in the same window try again.
                    if (UserStatusHelper.isMember() && MainActivity.class.getName().equals(AppUtils.getRunningActivity(getApplicationContext()))){//主页面显示才提醒
                        SPUtils.putString("sp_last_show_daily_reminder_morning_time", curYYYYMMDD);
                        EventBusUtils.postAsync(new StartDailyReminderEvent(topics, 1));
                    }
                }
            }
        } else if (!curYYYYMMDD.equals(eveningReminderLastTime) && hour >= 18 && hour < 23){//晚间通知
            // The evening window covers getHour values 18 through 22 and, unlike the morning,
            // posts only when the hot topics loaded.
            Response<BaseEntity<List<HotTopicEntity>>> response = fetchHotTopics();
            if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                topics = new ArrayList<HotTopicEntity>();
                topics.addAll(response.body().result);
            }
            if (UserStatusHelper.isMember() && MainActivity.class.getName().equals(AppUtils.getRunningActivity(getApplicationContext())) && topics != null) {
                SPUtils.putString("sp_last_show_daily_reminder_evening_time", curYYYYMMDD);
                EventBusUtils.postAsync(new StartDailyReminderEvent(topics, 2));
            }
        }
    }

    /**
     * Reads the location again and returns null after an IOException, which callers treat like any
     * failed reply.
     */
    private Response<BaseEntity<WeatherEntity>> fetchWeather(){
        Response<BaseEntity<WeatherEntity>> response = null;
        AMapLocation location = LocationHelper.getInstance().getValidLocation();
        try {
            response = UserApi.queryWeather(location.getProvince(), location.getCity(), location.getDistrict(), location.getCityCode());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Returns null after an IOException, so callers need only a null check.
     */
    private Response<BaseEntity<List<HotTopicEntity>>> fetchHotTopics(){
        Response<BaseEntity<List<HotTopicEntity>>> response = null;
        try {
            response = UserApi.getHotTopicRanking();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
