/*
 * Stores configuration values from an incoming ConfigEntity under many separate keys in the
 * SPConfigUtils store, and reads them back for the rest of the app. List and object values are
 * written as Gson JSON and also kept in a weak-valued in-memory map, so repeated reads skip
 * parsing until the garbage collector drops the object. saveConfigWithCallback checks the entity
 * and then hands it to a ThreadPool worker. There, saveConfigEntries writes each field that is
 * present and finally stamps the version and next-load time for the entity's type. Getters read
 * through getCache or getCacheByType, which fall back to the stored text or a default string; the
 * version getters and expiry checks expose those stamps, and clearConfigVersions resets them.
 */
package com.ralnevex.main.common.helper;

import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.health.healthnews.entity.ChannelAndTagConfig;
import com.ralnevex.main.function.health.huofar.entity.HuofarConfigEntity;
import com.ralnevex.main.function.health.huofar.helper.HuofarHelper;
import com.ralnevex.main.function.main.entity.BubbleEntity;
import com.ralnevex.main.function.main.entity.ConfigEntity;
import com.ralnevex.main.function.main.entity.DeptTagEntity;
import com.ralnevex.main.function.main.entity.ExprDeptEntity;
import com.ralnevex.main.function.main.entity.ExprTagEntity;
import com.ralnevex.main.function.main.entity.HealthServiceEntity;
import com.ralnevex.main.function.main.entity.SymptomNewEntity;
import com.ralnevex.main.function.main.event.UpdateSentenceListEvent;
import com.ralnevex.main.function.main.helper.MarqueeHelper;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.file.FileUtils;
import com.ralnevex.utils.sp.SPConfigUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.google.common.collect.MapMaker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentMap;

/**
 * {@link ConfigEntity}会被拆开存储在多个SP中，所以读取配置时可能面临部分数据未初始化好的情况。
 */
public class ConfigCache {

    /**
     * Weak values mean an entry disappears once nothing else references the object, and the next
     * read reloads it from the store. Getters return the cached instance itself, so a caller that
     * mutates a returned list changes what later readers see until the entry is dropped.
     */
    private static final ConcurrentMap<String, Object> weakCache = new MapMaker().weakValues().makeMap();
    private static final Gson gson = new Gson();
    /**
     * Serializes only the miss path of both getters, so one thread at a time evicts, reads and
     * deserializes; the hit path reads the concurrent map without locking.
     */
    private static final Object sLock = new Object();

    /**
     * Write-through: updates memory and the persistent store together, and a null value deletes
     * the key from both.
     */
    private static void putCache(String key, @Nullable Object result) {
        putCacheOptionally(key, result, true);
    }

    /**
     * persist=false is used when the value was just read from the store or comes from a bundled
     * default, so it is only cached in memory and not written back. Strings are stored raw; other
     * objects are stored as Gson JSON.
     */
    private static void putCacheOptionally(String key, @Nullable Object result, boolean persist) {
        if (result == null) {
            evictCache(key);
            if (persist) {
                SPConfigUtils.remove(key);
            }
        } else {
            // Memory is updated before the store write, so if serialization fails the value stays
            // in memory for this process only, and the failure is just logged.
            weakCache.put(key, result);
            if (persist) {
                try {
                    if (result instanceof String) {
                        SPConfigUtils.putString(key, (String) result);
                    } else {
                        SPConfigUtils.putString(key, gson.toJson(result));
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        }
    }

    /**
     * 从内存缓存中移除
     */
    private static void evictCache(String key) {
        weakCache.remove(key);
    }

    @Nullable
    private static <T> T getCache(@NonNull String key, Class<T> tClass) {
        return getCache(key, tClass, null);
    }

    /**
     * Double-checked read: check memory, then check again under sLock, else reload. A cached
     * object is reused only when tClass is its class or a subclass of it; any other entry is
     * evicted and replaced by a fresh parse. defValue is parsed only when the key has no stored
     * text.
     */
    @Nullable
    private static <T> T getCache(@NonNull String key, Class<T> tClass, String defValue) {
        Object result = weakCache.get(key);
        if (result != null && result.getClass().isAssignableFrom(tClass)) {
            return (T) result;
        } else {
            synchronized (sLock) {
                result = weakCache.get(key);
                if (result != null && result.getClass().isAssignableFrom(tClass)) {
                    return (T) result;
                } else {
                    // 移除过期数据
                    evictCache(key);
                    // 获取持久化数据Key
                    String persistKey = key;
                    // 获取持久化数据
                    String persist = SPConfigUtils.getString(persistKey, defValue);
                    // Missing or empty text, with no default, falls through to return null without
                    // touching the cache.
                    if (!TextUtils.isEmpty(persist)) {
                        try {
                            // 反序列化数据
                            result = gson.fromJson(persist, tClass);
                            // 放入弱引用缓存
                            putCacheOptionally(key, result, false);
                            return (T) result;
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                        }
                    }
                    // A parse failure also ends here, so callers get null rather than the default;
                    // defValue applies only when nothing is stored.
                    return null;
                }
            }
        }
    }

    @Nullable
    private static <T> T getCacheByType(@NonNull String key, com.google.gson.reflect.TypeToken<T> tTypeToken) {
        return getCacheByType(key, tTypeToken, null);
    }

    /**
     * Same flow as getCache, but Gson parses with the full generic Type, so list elements become
     * the declared entity class instead of Gson's default maps.
     */
    @Nullable
    private static <T> T getCacheByType(@NonNull String key, com.google.gson.reflect.TypeToken<T> tTypeToken,
                                        String defValue) {
        Object result = weakCache.get(key);
        // Only the raw class is compared against the cached object, e.g. ArrayList for a TypeToken
        // of ArrayList<HealthTagEntity>.
        Class<T> tClass = (Class<T>) tTypeToken.getRawType();
        if (result != null && result.getClass().isAssignableFrom(tClass)) {
            return (T) result;
        } else {
            synchronized (sLock) {
                result = weakCache.get(key);
                if (result != null && result.getClass().isAssignableFrom(tClass)) {
                    return (T) result;
                } else {
                    // 移除过期数据
                    evictCache(key);
                    // 获取持久化数据KEY
                    String persistKey = key;
                    // 获取持久化数据
                    String persist = SPConfigUtils.getString(persistKey, defValue);
                    if (!TextUtils.isEmpty(persist)) {
                        try {
                            // 反序列化数据
                            result = gson.fromJson(persist, tTypeToken.getType());
                            // 放入弱引用缓存
                            putCacheOptionally(key, result, false);
                            return (T) result;
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                        }
                    }
                    return null;
                }
            }
        }
    }

    /**
     * Each version getter returns 0 when its version has never been stamped or after
     * clearConfigVersions removed it.
     */
    public static int getBasicVersion() {
        return SPConfigUtils.getInt("config_basic_version", 0);
    }

    public static int getHealthVersion() {
        return SPConfigUtils.getInt("config_health_version", 0);
    }

    public static int getRealTimeVersion() {
        return SPConfigUtils.getInt("config_real_time_version", 0);
    }

    public static int getDepartmentLabelVersion() {
        return SPConfigUtils.getInt("config_department_label_version", 0);
    }

    /**
     * Worked example: nextLoadTime is stamped as tomorrow's midnight plus under one hour, so
     * normally it is at most about 25 hours ahead. Once now passes it, the config is expired. A
     * stored time more than 129600000 ms ahead also counts as expired, for example after the
     * device clock was moved back. A missing key reads as 0, so the config is expired until the
     * first save.
     */
    public static boolean isBasicConfigExpired() {
        long now = TimeUtils.getCurTimeMills();
        long nextLoadTime = SPConfigUtils.getLong("config_basic_next_load_time", 0L);
        return now > nextLoadTime || nextLoadTime - now > 129600000L;
    }

    /**
     * Same expiry rule as isBasicConfigExpired, applied to the department-label stamp.
     */
    public static boolean isDepartmentLabelExpired() {
        long now = TimeUtils.getCurTimeMills();
        long nextLoadTime = SPConfigUtils.getLong("config_department_label_next_load_time", 0L);
        return now > nextLoadTime || nextLoadTime - now > 129600000L;
    }

    /**
     * Same expiry rule again, applied to the health-channel stamp.
     */
    public static boolean isHealthConfigExpired() {
        long now = TimeUtils.getCurTimeMills();
        long nextLoadTime = SPConfigUtils.getLong("config_health_next_load_time", 0L);
        return now > nextLoadTime || nextLoadTime - now > 129600000L;
    }

    /**
     * Fire-and-forget variant: the result of the background save is not reported to anyone.
     */
    public static void saveConfig(final ConfigEntity result) {
        saveConfigWithCallback(result, null);
    }

    /**
     * An entity without type or versionNum cannot be stamped, so it is rejected here with
     * onFailure on the caller's thread. Otherwise the method returns at once and the callback
     * fires later from the worker.
     */
    public static void saveConfigWithCallback(final ConfigEntity result, final ConfigCallback callback) {
        if (result == null || result.type == null || result.versionNum == null) {
            Logger.e("配置数据异常，不执行保存");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // All store writes and both callbacks run on a ThreadPool worker, so a callback that
        // touches the UI must switch threads itself.
        ThreadPool.init().execute(() -> saveConfigInBackground(result, callback));
    }

    private static void saveConfigInBackground(final ConfigEntity result, final ConfigCallback callback) {
        saveConfigEntries(result, callback);
    }

    /**
     * Each field is written only when present and non-empty, so a partial entity leaves the other
     * stored keys unchanged; this is why readers can see some keys updated and others old. The
     * writes are not atomic. An exception midway keeps the earlier writes, skips the version and
     * next-load stamps, and reports onFailure.
     */
    private static void saveConfigEntries(final ConfigEntity result, final ConfigCallback callback) {
        try {
            if (!TextUtils.isEmpty(result.pdPhone)) {
                SPConfigUtils.putString("config_pdphone", result.pdPhone);
            }
            // 问题标签列表
            if (!ListUtils.isEmpty(result.subTags)) {
                // removeDuplicateTags edits result.subTags in place before it is cached.
                putCache("config_healthtag", removeDuplicateTags(result.subTags));
            }
            // 健康服务推荐
            if (!ListUtils.isEmpty(result.healthRecommendWordList)) {
                // Copying into a new ArrayList keeps the cached instance separate from the
                // entity's own list.
                putCache("config_health_service", new ArrayList<>(result.healthRecommendWordList));
            }
            if (!ListUtils.isEmpty(result.lifeRecommendWordList)) {
                putCache("config_shenghuo_service", new ArrayList<>(result.lifeRecommendWordList));
            }
            if (!ListUtils.isEmpty(result.thirdRecommendWordList)) {
                putCache("config_third_service", new ArrayList<>(result.thirdRecommendWordList));
            }
            // 症状词条列表
            if (!ListUtils.isEmpty(result.symptomNewList)) {
                putCache("config_tiaoyang_service_all", new ArrayList<>(result.symptomNewList));
            }
            // Unlike the lists above, these two are stored whenever non-null, so an empty list
            // replaces earlier data.
            if (result.mGoodAppConfigEntityList != null) {
                putCache("config_good_app", result.mGoodAppConfigEntityList);
            }
            if (result.chinaLifeWordList != null) {
                putCache("sp_china_life_word", result.chinaLifeWordList);
            }
            // 解析导诊医生科室与标签
            if (!(ListUtils.isEmpty(result.deptList) || ListUtils.isEmpty(result.tagList) || ListUtils.isEmpty(
                    result.deptTagList))) {
                // 处理诊断标签数据
                saveDiagnosisTags(result.deptList, result.tagList, result.deptTagList);
            }
            // 保存健康咨询达人电话和语音的切换配置
            if (result.playMode != null) {
                // Read by isExpertPlayModeEnabled, where the value 3 turns the voice mode off.
                SPConfigUtils.putInt("config_expert_playmode", result.playMode);
            }
            // 客服号
            if (!TextUtils.isEmpty(result.servicePhone)) {
                SPConfigUtils.putString("config_service_phone", result.servicePhone);
            }
            // 天气提示配置
            if (!TextUtils.isEmpty(result.weatherTips)) {
                // Written straight to the store and not through putCache, so a weather-tips map
                // already held in weakCache is not refreshed until it is collected or evicted.
                SPConfigUtils.putString("config_weather_tips", result.weatherTips);
            }
            // 生活频道配置
            if (result.lifeConfig != null) {
                saveLifeConfig(result.lifeConfig);
            }
            if (result.articleUpdateSwitch != null) {
                SPConfigUtils.putInt("config_article_update_switch", result.articleUpdateSwitch);
            }
            if (result.channelAndTagConfig != null) {
                saveChannelConfig(result.channelAndTagConfig);
            }
            if (!ListUtils.isEmpty(result.sentenceList)) {
                saveSentenceList(result.sentenceList);
            }
            // OSS相关参数更新
            if (!TextUtils.isEmpty(result.endpoint)) {
                SPConfigUtils.putString("sp_oss_end_point", result.endpoint);
            }
            if (!TextUtils.isEmpty(result.bucket)) {
                SPConfigUtils.putString("sp_oss_bucket", result.bucket);
            }
            // 保存保险服务电话号
            if (!TextUtils.isEmpty(result.chinaLifeServicePhone)) {
                SPConfigUtils.putString("chinalife_servicephone", result.chinaLifeServicePhone);
            }
            if (result.chinaLifeSalesSwitch != null) {
                SPConfigUtils.putInt("chinalife_salesswitch", result.chinaLifeSalesSwitch);
            }
            // 微信的Secret
            if (!TextUtils.isEmpty(result.wxAppSecret)) {
                SPConfigUtils.putString("sp_wx_app_secret", result.wxAppSecret);
            }

            // Ordering keeps checkAndRequestMarquee to one call per save. If only the switch
            // arrives, it is called here. If the interval arrives, it is called after the interval
            // is stored. With both present, the call here is skipped and the single call happens
            // after both values are written.
            if (result.healthCoinAwardSwitch != null) {
                SPConfigUtils.putInt("sp_health_coin_award_switch", result.healthCoinAwardSwitch);
                if (result.healthCoinMsgInterval == null) {
                    MarqueeHelper.INSTANCE.checkAndRequestMarquee();
                }
            }
            if (result.healthCoinMsgInterval != null) {
                SPConfigUtils.putInt("sp_health_coin_marquee_request_duration", result.healthCoinMsgInterval);
                MarqueeHelper.INSTANCE.checkAndRequestMarquee();
            }
            if (result.showGoldBe != null) {
                SPConfigUtils.putBoolean("sp_is_show_gold_be", result.showGoldBe);
            }
            // 气泡配置
            if (!ListUtils.isEmpty(result.bubbleList)) {
                putCache("sp_bubble_list", new ArrayList<>(result.bubbleList));
            }
            if (!TextUtils.isEmpty(result.diseaseUrl)) {
                SPConfigUtils.putString("sp_disease_url", result.diseaseUrl);
            }
            // Only types 1, 5 and 3 get a next-load time. Type 2 stores the current time in
            // SPUtils, a different store from SPConfigUtils, plus its version. Any other type
            // stamps nothing but still reports success. Next load is tomorrow's midnight plus a
            // random offset below DateUtils.HOUR_IN_MILLIS; for example, an offset of 1800000
            // gives 00:30, which spreads reloads across the first hour.
            switch (result.type) {
                case 1:// 基础配置类型
                    // 保存基础版本号
                    SPConfigUtils.putInt("config_basic_version", result.versionNum);
                    // 保存下次加载基础配置的时间
                    SPConfigUtils.putLong("config_basic_next_load_time",
                            TimeUtils.getTomorrowZero() + new Random().nextInt((int) DateUtils.HOUR_IN_MILLIS));
                    break;
                case 5:// 健康频道配置类型
                    // 保存健康频道版本号
                    SPConfigUtils.putInt("config_health_version", result.versionNum);
                    // 保存下次加载健康频道配置的时间
                    SPConfigUtils.putLong("config_health_next_load_time",
                            TimeUtils.getTomorrowZero() + new Random().nextInt((int) DateUtils.HOUR_IN_MILLIS));
                    break;
                case 2:// 实时配置
                    SPUtils.putLong("cache_timely_config_time", System.currentTimeMillis());
                    // 保存实时版本号
                    SPConfigUtils.putInt("config_real_time_version", result.versionNum);
                    break;
                case 3:
                    // 保存导诊配置版本号
                    SPConfigUtils.putInt("config_department_label_version", result.versionNum);
                    // 保存下次加载导诊配置的时间
                    SPConfigUtils.putLong("config_department_label_next_load_time",
                            TimeUtils.getTomorrowZero() + new Random().nextInt((int) DateUtils.HOUR_IN_MILLIS));
                    break;
            }
            // Reached only after every field write and the stamp have completed.
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * 解析科室和标签
     */
    private static void saveDiagnosisTags(List<ExprDeptEntity> deptList, List<ExprTagEntity> tagList,
                                          List<DeptTagEntity> deptTagList) {
        // 科室列表
        HashMap<Long, String> deptMap = new HashMap<>();
        // Maps each id to its name; for a duplicate id the later entry wins, and null ids are
        // skipped.
        for (ExprDeptEntity dept : deptList) {
            if (dept.deptId != null) {
                deptMap.put(dept.deptId, dept.deptName);
            }
        }
        // 标签列表
        HashMap<Long, String> tagMap = new HashMap<>();
        for (ExprTagEntity tag : tagList) {
            if (tag.tagId != null) {
                tagMap.put(tag.tagId, tag.tagName);
            }
        }
        // 科室对应的标签列表
        ArrayList<HealthTagEntity> deptTags = new ArrayList<>();
        // Produces one HealthTagEntity per (department, tag) pair; an id missing from the maps
        // gives a null name. Example: department 7 with tagIdList [3,4] yields two entries, each
        // with deptId "7" as a String.
        for (DeptTagEntity entity : deptTagList) {// 遍历科室
            if (entity.deptId != null && !ListUtils.isEmpty(entity.tagIdList)) {
                for (Long tagId : entity.tagIdList) {// 遍历标签
                    if (tagId != null) {
                        HealthTagEntity tagEntity = new HealthTagEntity();
                        tagEntity.tagId = tagId;
                        tagEntity.tagName = tagMap.get(tagId);
                        tagEntity.deptId = String.valueOf(entity.deptId);
                        tagEntity.deptName = deptMap.get(entity.deptId);
                        deptTags.add(tagEntity);
                    }
                }
            }
        }
        // 存储科室对应的标签列表数据
        putCache("config_diagnosistag", deptTags);
    }

    /**
     * 保存生活频道配置数据
     */
    private static void saveLifeConfig(HuofarConfigEntity lifeConfig) {
        // An incomplete config is not saved, so the previously stored one is kept.
        if (lifeConfig.hasFullData()) {
            putCache("config_life", lifeConfig);
        }
    }

    /**
     * 获取生活频道配置数据
     */
    public static HuofarConfigEntity getLifeConfig() {
        // When the stored config is missing or incomplete, it falls back to the bundled asset
        // TimelyConfigLife.json and calls HuofarHelper.onConfigReset each time. The fallback is
        // cached in memory only, so a later complete save is not overwritten by it. If reading the
        // asset fails, the incomplete or null config is returned.
        HuofarConfigEntity config = getCache("config_life", HuofarConfigEntity.class);
        if (config == null || !config.hasFullData()) {
            evictCache("config_life");
            HuofarHelper.onConfigReset();
            // 本地加载
            try {
                String jsonString = FileUtils.readAssetFile(MainApplication.HELPER.getApplication(),
                        "TimelyConfigLife.json");
                config = gson.fromJson(jsonString, HuofarConfigEntity.class);
                // 仅放入内存缓存，不持久化
                putCacheOptionally("config_life", config, false);
            } catch (IOException e) {
                Logger.e("TimelyConfigLife.json初始化失败:" + e);
            }
        }
        return config;
    }

    /**
     * 获取客服号码
     */
    public static String getServicePhone() {
        // Falls back to a built-in number when none has been saved.
        return SPConfigUtils.getString("config_service_phone", "4000000000");
    }

    /**
     * 保存频道配置数据
     */
    private static void saveChannelConfig(ChannelAndTagConfig channelAndTagConfig) {
        // A null channel or tag list deletes its stored key, because putCache treats null as a
        // removal.
        putCache("message_channel_cache", channelAndTagConfig.getChannels());
        putCache("message_channel_tag_cache", channelAndTagConfig.getChannelTags());
    }

    /**
     * 保存KeyboardSentenceList到配置文件
     *
     * @param sentenceList KeyboardSentenceList列表
     */
    private static void saveSentenceList(List<String> sentenceList) {
        putCache("sentence_list_cache", sentenceList);
        // Posted after the list is stored, so listeners that call getSentenceList already see the
        // new list.
        EventBusUtils.postAsync(new UpdateSentenceListEvent());
    }

    /**
     * 获取KeyboardSentenceList列表
     *
     * @return List<String> KeyboardSentenceList列表
     */
    @Nullable
    public static List<String> getSentenceList() {
        return getCacheByType("sentence_list_cache", new com.google.gson.reflect.TypeToken<List<String>>() {});
    }

    /**
     * Returns null when nothing has been stored or the stored JSON fails to parse.
     */
    public static ArrayList<ChannelAndTagConfig.Channel> getChannels() {
        return getCacheByType("message_channel_cache",
                new com.google.gson.reflect.TypeToken<ArrayList<ChannelAndTagConfig.Channel>>() {});
    }

    public static ArrayList<ChannelAndTagConfig.ChannelTag> getChannelTags() {
        return getCacheByType("message_channel_tag_cache",
                new com.google.gson.reflect.TypeToken<ArrayList<ChannelAndTagConfig.ChannelTag>>() {});
    }

    /**
     * 文章更新开关
     */
    public static boolean isArticleUpdateEnabled() {
        // Enabled by default when never configured; any stored value other than 1 disables it.
        return SPConfigUtils.getInt("config_article_update_switch", 1) == 1;
    }

    /**
     * 是否开启健康币奖励功能
     */
    public static boolean isHealthCoinAwardEnabled() {
        // Disabled by default; only the stored value 1 turns it on.
        return SPConfigUtils.getInt("sp_health_coin_award_switch", 0) == 1;
    }

    /**
     * 获取健康币消息拉取间隔，空则不拉取
     */
    @Nullable
    public static Integer getMarqueeRequestDuration() {
        // Returns null when the award switch is off or the stored interval is 0. Otherwise it
        // returns the stored value, or 15 if none is stored. Example: switch 1 with nothing stored
        // gives 15; switch 1 with 0 stored gives null.
        if (!isHealthCoinAwardEnabled()) {
            return null;
        }
        int value = SPConfigUtils.getInt("sp_health_coin_marquee_request_duration", 15);
        if (value == 0) {
            return null;
        } else {
            return value;
        }
    }

    /**
     * Falls back to a built-in number until a save provides pdPhone.
     */
    public static String getPdPhone() {
        return SPConfigUtils.getString("config_pdphone", "010-0000 0000");
    }

    /**
     * 获取症状百科链接
     */
    public static String getDiseaseUrl() {
        // Returns a built-in link until a save provides diseaseUrl.
        return SPConfigUtils.getString("sp_disease_url",
                "http://h5.witspring.com/HQWebServer/body/bodyparts?channel_id=DEMO_CHANNEL");
    }

    /**
     * 获取健康话题列表数据
     */
    @Nullable
    public static ArrayList<HealthTagEntity> getHealthTags() {
        return getCacheByType("config_healthtag",
                new com.google.gson.reflect.TypeToken<ArrayList<HealthTagEntity>>() {});
    }

    /**
     * 健康服务列表
     */
    @Nullable
    public static ArrayList<HealthServiceEntity> getHealthRecommendServices() {
        return getCacheByType("config_health_service",
                new com.google.gson.reflect.TypeToken<ArrayList<HealthServiceEntity>>() {});
    }

    /**
     * 生活服务列表
     */
    @Nullable
    public static ArrayList<HealthServiceEntity> getLifeRecommendServices() {
        return getCacheByType("config_shenghuo_service",
                new com.google.gson.reflect.TypeToken<ArrayList<HealthServiceEntity>>() {});
    }

    /**
     * 症状词条列表
     */
    @Nullable
    public static ArrayList<SymptomNewEntity> getSymptomList() {
        return getCacheByType("config_tiaoyang_service_all",
                new com.google.gson.reflect.TypeToken<ArrayList<SymptomNewEntity>>() {});
    }

    @Nullable
    public static ArrayList<BubbleEntity> getBubbleList() {
        return getCacheByType("sp_bubble_list", new com.google.gson.reflect.TypeToken<ArrayList<BubbleEntity>>() {});
    }

    /**
     * 获取保险对话词条
     */
    public static ArrayList<String> getChinaLifeWords() {
        // The default JSON array is parsed only when nothing is stored; it is cached in memory but
        // not persisted. If stored text exists but fails to parse, null is returned and this
        // default is not used.
        String defaultWordData = "[\n" +
                "\t\"给我推荐一家保险公司\",\n" +
                "\t\"示例保险都有什么险种\",\n" +
                "\t\"示例保险靠谱吗\",\n" +
                "\t\"示例保险有多少业务员\",\n" +
                "\t\"想知道示例保险的官方网站地址\",\n" +
                "\t\"每个人都可以领取年金吗\",\n" +
                "\t\"什么是两全保险\",\n" +
                "\t\"相知多年，值得托付\",\n" +
                "\t\"给我推荐一个好保险\",\n" +
                "\t\"哪家保险公司的实力强呢？\",\n" +
                "\t\"健康保险是什么产品\"\n" +
                "]";
        return getCacheByType("sp_china_life_word",
                new com.google.gson.reflect.TypeToken<ArrayList<String>>() {}, defaultWordData);
    }

    /**
     * 获取医生资源诊断数据
     */
    @Nullable
    public static ArrayList<HealthTagEntity> getDiagnosisTags() {
        return getCacheByType("config_diagnosistag",
                new com.google.gson.reflect.TypeToken<ArrayList<HealthTagEntity>>() {});
    }

    /**
     * 是否开启健康咨询达人的语音功能
     */
    public static boolean isExpertPlayModeEnabled() {
        // Only the value 3 disables the feature; anything else, including the unset default 4,
        // enables it.
        int value = SPConfigUtils.getInt("config_expert_playmode", 4);
        return value != 3;
    }

    /**
     * 相同标签去重复
     */
    private static ArrayList<HealthTagEntity> removeDuplicateTags(ArrayList<HealthTagEntity> list) {
        // For each i, the inner loop scans backwards and removes later entries whose tagId matches
        // with ==. This keeps the first occurrence and the original order, and scanning from the
        // end keeps the indexes still to visit valid after each removal. Example: tagIds [1,2,1]
        // become [1,2].
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).tagId == list.get(i).tagId) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    /**
     * 获取天气提示文案
     */

    public static Map<String, String> getWeatherTips() {
        // The default map's keys are weather names joined by '|', and each maps to one tip. A
        // stored config_weather_tips string is expected in the same JSON shape.
        String defTips = "{\"多云|晴\": \"今天是个好天气，带我出去走走吧~\", \"雾|阴\": \"今天天气不错，带我出去走走吧~\", " +
                "\"雷阵雨|阵雨|暴雨|大雨|中雨|小雨|雨夹雪|雷阵雨伴有冰雹\": \"今天有雨，外出记得带上雨具哦~\", \"浮尘|扬沙|霾\": \"今天空气质量较差，请尽量减少外出活动哦~\", \"暴雪|大雪|中雪|小雪" +
                "|阵雪\": \"今天有雪，外出记得注意防滑保暖哦~\", \"冻雨\": \"今天有冻雨，外出记得注意防滑哦~\", \"强沙尘暴|沙尘暴|龙卷风|特大暴雨|大暴雨\": \"今天天气恶劣，请尽量避免外出哦~\"}";
        return getCacheByType("config_weather_tips", new com.google.gson.reflect.TypeToken<Map<String, String>>() {}
                , defTips);
    }

    /**
     * Returns 0 when unset, including after clearConfigVersions removes the key.
     */
    public static Integer getChinaLifeSalesSwitch() {
        return SPConfigUtils.getInt("chinalife_salesswitch", 0);
    }

    /**
     * 重置配置版本，用于升级更新之后的强制拉取版本
     */
    static void clearConfigVersions() {
        // Removing the versions makes every version getter return 0. Removing the next-load times
        // makes every isXExpired check return true. Cached list data is left as it is. The
        // timely-config time lives in SPUtils, not SPConfigUtils.
        SPConfigUtils.remove("config_basic_version");
        SPConfigUtils.remove("config_real_time_version");
        SPConfigUtils.remove("config_department_label_version");
        SPConfigUtils.remove("config_health_version");

        SPConfigUtils.remove("config_basic_next_load_time");
        SPConfigUtils.remove("config_department_label_next_load_time");
        SPConfigUtils.remove("config_health_next_load_time");

        SPConfigUtils.remove("chinalife_salesswitch");
        SPConfigUtils.remove("chinalife_servicephone");
        SPUtils.remove("cache_timely_config_time");
    }

    /**
     * For input rejected up front, onFailure runs on the caller's thread; otherwise the callback
     * runs on the worker thread.
     */
    public interface ConfigCallback {
        void onSuccess();

        void onFailure();
    }

}
