/*
 * Supplies the home page's feed cards one at a time and routes a tapped card to its screen or
 * presenter action. Cards come from the feeds store behind DaoFactory.getFeedsDao() and from cards
 * built in memory. nextFeed serves a pending queue first, then purges some stored groups, refills
 * four static lists when they are empty and takes a random card from the next non-empty list in
 * rotation. The save, add and clear methods rewrite groups in the store, keep the pending queue in
 * step and post FeedsLoadEvent so the feed view reloads.
 */
package com.ralnevex.main.function.main.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.data.DaoFactory;
import com.ralnevex.entity.FeedsEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.common.helper.BehaviorAwardHelper;
import com.ralnevex.main.common.helper.UserStatusHelper;
import com.ralnevex.main.function.health.expertdoctor.activity.ExpertDetailActivity;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import com.ralnevex.main.function.health.solarterms.activity.SolarTermsActivity;
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.main.activity.OperateActivity;
import com.ralnevex.main.function.main.entity.ArticleEntity;
import com.ralnevex.main.function.main.entity.DynamicAnswerEntity;
import com.ralnevex.main.function.main.entity.HeartRateRecommandEntity;
import com.ralnevex.main.function.main.entity.InfoEntity;
import com.ralnevex.main.function.main.event.FeedsLoadEvent;
import com.ralnevex.main.function.main.presenter.MainPagePresenter;
import com.ralnevex.main.function.main.service.AwardService;
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.Nullable;

/**
 * Every member is static, so the class is used without instances and its lists are shared by all
 * callers for the life of the process.
 */
public class FeedsManager {
    /**
     * Cards inserted by the add and save methods, which nextFeed serves before anything else.
     * addPendingFeed puts new cards at the head, so the most recent is served first, and the clear
     * methods drop matching entries.
     */
    private static LinkedList<FeedsEntity> pendingFeeds = new LinkedList<>();
    /**
     * In-memory copy of stored rows from queryRecentFeeds with last argument 1. nextFeed refills
     * it only when it is empty and removes one random card per pick, so a card is not repeated
     * until the list has been drained and reloaded.
     */
    private static LinkedList<FeedsEntity> cachedFeedsType1 = new LinkedList<>();
    /**
     * Filled and drained like cachedFeedsType1, from the query whose last argument is 2.
     */
    private static LinkedList<FeedsEntity> cachedFeedsType2 = new LinkedList<>();
    /**
     * Filled and drained like cachedFeedsType1, from the query whose last argument is 0, and
     * picked when rotationIndex is 0.
     */
    private static LinkedList<FeedsEntity> cachedFeedsType0 = new LinkedList<>();
    /**
     * Cards made by buildDefaultFeeds, which are never written to the store. removeFeedsFromCache
     * does not touch this list; it empties only through picks, clearCachedFeeds or
     * clearBuiltinFeeds.
     */
    private static LinkedList<FeedsEntity> builtinFeeds = new LinkedList<>();

    /**
     * Which list nextNonEmptyFeedList tries next: 1 is cachedFeedsType1, 2 is cachedFeedsType2, 3
     * is builtinFeeds and 0 is cachedFeedsType0. The value persists between calls, and the first
     * pick after start-up tries cachedFeedsType1.
     */
    private static int rotationIndex = 1;
    /**
     * 信息流中,某些卡片是否可用
     */
    private static boolean feedsEnable = true;

    /**
     * Reflects the last nextFeed call: false after it returned the group-22 prompt for an inactive
     * user, true otherwise, and true before any call.
     */
    public static boolean isFeedsEnable() {
        return feedsEnable;
    }

    /**
     * Keeps at most one pending card per pair of group type and type, and puts the new card first.
     * Example: with pending [A(14,0), B(20,0)], adding C(14,0) removes A and leaves [C, B].
     */
    private static void addPendingFeed(FeedsEntity feedsEntity) {
        // The loop runs over a copy because removing from pendingFeeds while iterating it with
        // for-each would throw ConcurrentModificationException.
        LinkedList<FeedsEntity> removes = new LinkedList<>();
        removes.addAll(pendingFeeds);
        if (!removes.isEmpty()) {
            for (FeedsEntity item : removes) {
                if (item.getGroupType() == feedsEntity.getGroupType()
                        && item.getType() == feedsEntity.getType()) {
                    pendingFeeds.remove(item);
                }
            }
        }
        pendingFeeds.add(0, feedsEntity);
    }

    /**
     * List.removeAll matches by equals, so an entity read back from the store removes a pending
     * entry only if FeedsEntity considers the two equal. The parameter shadows the field, hence
     * the qualified name.
     */
    private static void removePendingFeeds(List<FeedsEntity> pendingFeeds) {
        FeedsManager.pendingFeeds.removeAll(pendingFeeds);
    }

    /**
     * Empties only the four in-memory lists, leaving pendingFeeds and the store alone. nextFeed
     * reloads each list from its source on its next call.
     */
    public static void clearCachedFeeds() {
        cachedFeedsType1.clear();
        cachedFeedsType2.clear();
        cachedFeedsType0.clear();
        builtinFeeds.clear();
    }

    /**
     * Returns the next card or null. Order of precedence: the group-22 prompt when the user is
     * inactive, then the head of pendingFeeds, then a random card from the rotated lists after
     * purging and refilling. Each card it returns is removed from its list.
     */
    public static FeedsEntity nextFeed() {
        // An inactive user gets a new prompt card on every call, and the pending queue and the
        // caches are left untouched.
        if (!UserStatusHelper.isUserActive()) {
            feedsEnable = false;
            FeedsEntity feedsEntity = new FeedsEntity();
            feedsEntity.setType(0);
            feedsEntity.setGroupType(22);
            feedsEntity.setTitle(MainApplication.HELPER.getApplication().getString(R.string.improve_health_information_tip));
            return feedsEntity;
        }

        feedsEnable = true;

        FeedsEntity nextEntity = null;
        // Pending cards skip the purge below, so a queued card is returned even if its group would
        // be deleted on this call.
        if (!pendingFeeds.isEmpty()) {
            nextEntity = pendingFeeds.removeFirst();
        }
        if (nextEntity != null) {
            return nextEntity;
        }

        // 3600_000 ms is one hour, so oneHourBefore lies one hour before now.
        long nowTime = TimeUtils.getCurTimeMills();
        long oneHourBefore = nowTime - 3600_000;
        long nextDayStart = TimeUtils.getTomorrowZero();
        long todayStart = TimeUtils.getTodayZero();

        // The purges run before the refills, so rows they delete from the store cannot be loaded
        // into a cache on this same call.
        loadType0Feeds(nowTime, oneHourBefore);
        loadType6Feeds(nowTime, oneHourBefore);
        loadType9And10Feeds(nowTime, oneHourBefore);
        // These calls get day bounds instead of hour bounds: tomorrow's midnight as the first time
        // argument and today's midnight as the second.
        loadType14And15Feeds(nextDayStart, todayStart);
        loadType16Feeds();
        loadType19Feeds(nextDayStart, todayStart);

        // Each list is refilled only when empty, so rows stored after a list was filled wait until
        // it drains or clearCachedFeeds runs.
        if (cachedFeedsType1.isEmpty()) {
            List<FeedsEntity> curList = DaoFactory.getFeedsDao().queryRecentFeeds(TimeUtils.getTodayZero(), 8, 1);
            cachedFeedsType1.addAll(curList);
        }
        if (cachedFeedsType2.isEmpty()) {
            List<FeedsEntity> curList = DaoFactory.getFeedsDao().queryRecentFeeds(TimeUtils.getTodayZero(), 8, 2);
            cachedFeedsType2.addAll(curList);
        }
        if (cachedFeedsType0.isEmpty()) {
            List<FeedsEntity> curList = DaoFactory.getFeedsDao().queryRecentFeeds(TimeUtils.getTodayZero(), 8, 0);
            cachedFeedsType0.addAll(curList);
        }

        // Every branch of buildDefaultFeeds adds three cards, so builtinFeeds is never empty after
        // this step.
        if (builtinFeeds.isEmpty()) {
            List<FeedsEntity> feedsEntities = buildDefaultFeeds();
            if (!feedsEntities.isEmpty()) {
                builtinFeeds.addAll(feedsEntities);
            }
        }

        LinkedList<FeedsEntity> curList = nextNonEmptyFeedList();
        if (ListUtils.isEmpty(curList)) {
            return null;
        }
        // A new Random picks a uniform index. Example: with size 3 the index is 0, 1 or 2, and
        // that card leaves the list.
        return curList.remove(new Random().nextInt(curList.size()));
    }

    /**
     * Returns the first non-empty list in rotation order starting at rotationIndex and advances
     * rotationIndex past it, or returns null when all four lists are empty. The up-front check is
     * what lets the do-while end, since with four empty lists it would cycle forever.
     */
    private static LinkedList<FeedsEntity> nextNonEmptyFeedList() {
        LinkedList<FeedsEntity> curList;
        if (cachedFeedsType1.isEmpty()
                && cachedFeedsType2.isEmpty()
                && cachedFeedsType0.isEmpty()
                && builtinFeeds.isEmpty()) {
            return null;
        }
        // Example: rotationIndex 3 selects builtinFeeds and becomes 0, then 0 selects
        // cachedFeedsType0 and becomes 1. Empty lists that are skipped also advance the index.
        do {
            switch (rotationIndex) {
                case 1:
                    curList = cachedFeedsType1;
                    break;
                case 2:
                    curList = cachedFeedsType2;
                    break;
                case 3:
                    curList = builtinFeeds;
                    break;
                default:
                    curList = cachedFeedsType0;
                    break;
            }
            // cycle through 0..3
            rotationIndex = ++rotationIndex >= 4 ? 0 : rotationIndex;
        } while (ListUtils.isEmpty(curList));
        return curList;
    }

    /**
     * Nothing is added to a list here. This and the other loadType methods ask the store for rows
     * of the named group within the two bounds, then delete those rows from the store and the
     * caches.
     */
    private static void loadType0Feeds(long now, long before) {
        List<FeedsEntity> curList = DaoFactory.getFeedsDao().queryFeedsInRange(0, now, before);
        removeFeedsFromCache(curList);
    }

    private static void loadType6Feeds(long now, long before) {
        List<FeedsEntity> curList = DaoFactory.getFeedsDao().queryFeedsInRange(6, now, before);
        removeFeedsFromCache(curList);
    }

    private static void loadType9And10Feeds(long now, long before) {
        List<FeedsEntity> curList = DaoFactory.getFeedsDao().queryFeedsInRange(9, now, before);
        removeFeedsFromCache(curList);
        curList = DaoFactory.getFeedsDao().queryFeedsInRange(10, now, before);
        removeFeedsFromCache(curList);
    }

    private static void loadType14And15Feeds(long now, long before) {
        List<FeedsEntity> curList = DaoFactory.getFeedsDao().queryFeedsInRange(14, now, before);
        removeFeedsFromCache(curList);
        curList = DaoFactory.getFeedsDao().queryFeedsInRange(15, now, before);
        removeFeedsFromCache(curList);
    }

    /**
     * Group 16 rows survive only when TimeUtils.getHour() returns 6, 7, 11 or 17. At any other
     * hour every stored row of that group is deleted, with no time range. Example: 9 deletes them
     * and 7 keeps them.
     */
    private static void loadType16Feeds() {
        int curHour = TimeUtils.getHour();
        if (!(curHour >= 6 && curHour <= 7) && curHour != 11 && curHour != 17) {
            List<FeedsEntity> curList = DaoFactory.getFeedsDao().queryFeedsOfType(16);
            removeFeedsFromCache(curList);
        }
    }

    private static void loadType19Feeds(long now, long before) {
        List<FeedsEntity> curList = DaoFactory.getFeedsDao().queryFeedsInRange(19, now, before);
        removeFeedsFromCache(curList);
    }

    /**
     * Deletes each row from the store and drops it from the three stored-row caches, leaving
     * builtinFeeds and pendingFeeds untouched. Cache removal uses remove(Object), so it relies on
     * equals.
     */
    private static void removeFeedsFromCache(List<FeedsEntity> removes) {
        if (!ListUtils.isEmpty(removes)) {
            for (FeedsEntity item : removes) {
                DaoFactory.getFeedsDao().removeFeed(item);
                if (!cachedFeedsType1.isEmpty()) {
                    cachedFeedsType1.remove(item);
                }
                if (!cachedFeedsType2.isEmpty()) {
                    cachedFeedsType2.remove(item);
                }
                if (!cachedFeedsType0.isEmpty()) {
                    cachedFeedsType0.remove(item);
                }
            }
        }
    }

    /**
     * Dispatches on group type only, and values without a case, such as 5, 11 or 18, do nothing.
     * Several groups share a target: 16 and 27, 17 and 25, 19 and 24, 20, 21 and 26, and 12, 13
     * and 28.
     */
    public static void onFeedClick(MainPagePresenter presenter, Activity activity, FeedsEntity feedsEntity) {
        switch (feedsEntity.getGroupType()) {
            case 4:
                openVideoFeed(activity, feedsEntity);
                break;
            case 6:
                openHealthMsgFeed(activity, feedsEntity);
                break;
            case 7:
                openSolarTermsFeed(activity, feedsEntity);
                break;
            case 8:
                openOperateFeed(activity, feedsEntity);
                break;
            case 9:
                openHealthMsgFeedWithUrl(activity, feedsEntity);
                break;
            case 10:
                openExpertOrVideoFeed(activity, feedsEntity);
                break;
            case 12:
            case 13:
                openMainTab(activity);
                break;
            case 14:
                openHeartRateResult(activity, feedsEntity);
                break;
            case 15:
                openHealthMsgFeedNoStat(activity, feedsEntity);
                break;
            case 16:
                runPrimaryAction(presenter);
                break;
            case 17:
                runSecondaryAction(presenter);
                break;
            case 19:
                openPhysiqueTest(activity, feedsEntity);
                break;
            case 20:
            case 21:
                openPhysiqueOrProgress(activity, feedsEntity);
                break;
            case 22:
                openUserInformation(activity);
                break;
            case 23:
                runTertiaryAction(presenter);
                break;
            case 24:
                openPhysiqueTest(activity, feedsEntity);
                break;
            case 25:
                runSecondaryAction(presenter);
                break;
            case 26:
                openPhysiqueOrProgress(activity, feedsEntity);
                break;
            case 27:
                runPrimaryAction(presenter);
                break;
            case 28:
                openMainTab(activity);
                break;
            case 29:
                runQuaternaryAction(presenter);
                break;
            case 30:
                runSenaryAction(presenter);
                break;
            case 31:
                runQuinaryAction(presenter);
                break;
        }
    }

    /**
     * Type 3 opens the expert page keyed by tag id, and any other type opens the video player
     * keyed by answer id. Each branch returns silently when its id is null, reports event 100024
     * with type "1" before starting the activity, and awards behavior 3 afterwards.
     */
    private static void openVideoFeed(Context context, FeedsEntity feedsEntity) {
        if (feedsEntity.getType() != 3) {
            if (feedsEntity.getAnsrId() == null) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("type", "1");
            map.put("videoId", String.valueOf(feedsEntity.getAnsrId()));
            DataReporter.reportWithExtra(100024, map);
            // A missing tag id reaches the player as -1.
            context.startActivity(DetailPlayerActivity.createIntentFromFields(context, feedsEntity.getVideoUrl(),
                    feedsEntity.getTitle(), feedsEntity.getLitimg(), feedsEntity.getAnsrId().intValue(), 0, 0L,
                    feedsEntity.getDoctorHeader(), feedsEntity.getDoctorName(), null, feedsEntity.getTagId() != null ? feedsEntity.getTagId().intValue() : -1L));
            BehaviorAwardHelper.instance.awardBehavior(3);
        } else {
            if (feedsEntity.getTagId() == null) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("type", "1");
            map.put("tagId", String.valueOf(feedsEntity.getTagId()));
            DataReporter.reportWithExtra(100024, map);
            context.startActivity(ExpertDetailActivity.createIntent(context, null, feedsEntity.getTagId().intValue(), null));
            BehaviorAwardHelper.instance.awardBehavior(3);
        }
    }

    /**
     * Unlike the group-9 handler, this opens the article even when its URL is empty. It reports
     * type "0" and awards behavior 2.
     */
    private static void openHealthMsgFeed(Context context, FeedsEntity feedsEntity) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "0");
        map.put("infoId", String.valueOf(feedsEntity.getInfoId()));
        DataReporter.reportWithExtra(100024, map);
        HealthyMsgEntityWrapper wrapper = new HealthyMsgEntityWrapper();
        wrapper.setTitle(feedsEntity.getTitle());
        wrapper.setTagId(feedsEntity.getTagId());
        wrapper.setInfoId(feedsEntity.getInfoId());
        wrapper.setImageUrl(feedsEntity.getImg());
        wrapper.setLocationUrl(feedsEntity.getUrl());
        wrapper.setPublishDate(feedsEntity.getPublishDate());
        context.startActivity((HealthMsgItemActivity.Companion.newIntent(context, wrapper)));
        BehaviorAwardHelper.instance.awardBehavior(2);
    }

    /**
     * Needs both a non-empty URL and a non-null intent from buildShareIntent. No event is reported
     * and no award is given.
     */
    private static void openOperateFeed(Context context, FeedsEntity feedsEntity) {
        if (TextUtils.isEmpty(feedsEntity.getUrl())) {
            return;
        }
        Intent intent = OperateActivity.IntentFactory.buildShareIntent(context, feedsEntity.getUrl(), true, null);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the article like openHealthMsgFeed, but returns early for an empty URL and reports
     * type "2".
     */
    private static void openHealthMsgFeedWithUrl(Context context, FeedsEntity feedsEntity) {
        if (TextUtils.isEmpty(feedsEntity.getUrl())) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", "2");
        map.put("infoId", String.valueOf(feedsEntity.getInfoId()));
        DataReporter.reportWithExtra(100024, map);
        HealthyMsgEntityWrapper wrapper = new HealthyMsgEntityWrapper();
        wrapper.setTitle(feedsEntity.getTitle());
        wrapper.setTagId(feedsEntity.getTagId());
        wrapper.setInfoId(feedsEntity.getInfoId());
        wrapper.setImageUrl(feedsEntity.getImg());
        wrapper.setLocationUrl(feedsEntity.getUrl());
        wrapper.setPublishDate(feedsEntity.getPublishDate());
        context.startActivity((HealthMsgItemActivity.Companion.newIntent(context, wrapper)));
        BehaviorAwardHelper.instance.awardBehavior(2);
    }

    /**
     * Branches like openVideoFeed, except that a null type takes the video branch instead of being
     * compared with 3. Both branches award behavior 3.
     */
    private static void openExpertOrVideoFeed(Context context, FeedsEntity feedsEntity) {
        if (feedsEntity.getType() == null || feedsEntity.getType() != 3) {
            if (feedsEntity.getAnsrId() == null) {
                return;
            }
            Map map = new HashMap<>();
            map.put("type", "2");
            map.put("videoId", String.valueOf(feedsEntity.getAnsrId() == null ? -1 : feedsEntity.getAnsrId().intValue()));
            context.startActivity(DetailPlayerActivity.createIntentFromFields(context, feedsEntity.getVideoUrl(),
                    feedsEntity.getTitle(), feedsEntity.getLitimg(), feedsEntity.getAnsrId() == null ? -1L : feedsEntity.getAnsrId().intValue(), 0, 0L,
                    feedsEntity.getDoctorHeader(), feedsEntity.getDoctorName(), null, feedsEntity.getTagId() != null ? feedsEntity.getTagId().intValue() : -1L));
            BehaviorAwardHelper.instance.awardBehavior(3);
        } else {
            if (feedsEntity.getTagId() == null) {
                return;
            }
            Map map = new HashMap<>();
            map.put("type", "2");
            map.put("tagId", String.valueOf(feedsEntity.getTagId()));
            context.startActivity(ExpertDetailActivity.createIntent(context, null, feedsEntity.getTagId().intValue(), null));
            BehaviorAwardHelper.instance.awardBehavior(3);
        }
    }

    /**
     * Acts only when the context is a MainActivity; from any other Activity nothing is reported or
     * shown.
     */
    private static void openMainTab(Context context) {
        if (context instanceof MainActivity) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "3");
            DataReporter.reportWithExtra(100024, map);
            ((MainActivity) context).showFragmentWithBundle(CardBundleFactory.instance.createTypeBundle(1), true);
        }
    }

    /**
     * A card with no heart rate is ignored. Otherwise type "4" is reported even when the context
     * is not a MainActivity, and in that case no fragment is shown.
     */
    private static void openHeartRateResult(Context context, FeedsEntity feedsEntity) {
        if (feedsEntity.getHeartRate() == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", "4");
        DataReporter.reportWithExtra(100024, map);
        if (context instanceof MainActivity) {
            Bundle bundle = CardBundleFactory.instance.createHealthDataBundle(feedsEntity.getHeartRate(), feedsEntity.getBloodOxygen(), feedsEntity.getBloodViscosity());
            ((MainActivity) context).showFragmentWithBundle(bundle, true);
        }
    }

    /**
     * Reports type "5" but, unlike openHealthMsgFeed, gives no behavior award.
     */
    private static void openHealthMsgFeedNoStat(Context context, FeedsEntity feedsEntity) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "5");
        map.put("infoId", String.valueOf(feedsEntity.getInfoId()));
        DataReporter.reportWithExtra(100024, map);
        HealthyMsgEntityWrapper wrapper = new HealthyMsgEntityWrapper();
        wrapper.setTitle(feedsEntity.getTitle());
        wrapper.setTagId(feedsEntity.getTagId());
        wrapper.setInfoId(feedsEntity.getInfoId());
        wrapper.setImageUrl(feedsEntity.getImg());
        wrapper.setLocationUrl(feedsEntity.getUrl());
        wrapper.setPublishDate(feedsEntity.getPublishDate());
        context.startActivity(HealthMsgItemActivity.Companion.newIntent(context, wrapper));
    }

    /**
     * Reports type "10", then hands off to the presenter. The presenter-based actions call it
     * directly, so it must be non-null for groups 16, 17, 23, 25, 27, 29, 30 and 31.
     */
    private static void runPrimaryAction(MainPagePresenter presenter) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "10");
        DataReporter.reportWithExtra(100024, map);
        presenter.showHealthServiceCard();
    }

    /**
     * Shared by groups 17 and 25, and reported as type "9".
     */
    private static void runSecondaryAction(MainPagePresenter presenter) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "9");
        DataReporter.reportWithExtra(100024, map);
        presenter.showHealthPlanCard();
    }

    /**
     * Group 23, reported as type "11".
     */
    private static void runTertiaryAction(MainPagePresenter presenter) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "11");
        DataReporter.reportWithExtra(100024, map);
        presenter.showHealthCourse();
    }

    /**
     * Reports type "12" whatever the context, then opens the bundle built from 19 only in a
     * MainActivity.
     */
    private static void openPhysiqueTest(Context context, FeedsEntity feedsEntity) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "12");
        DataReporter.reportWithExtra(100024, map);
        if (context instanceof MainActivity) {
            Bundle bundle = CardBundleFactory.instance.createTypeBundle(19);
            ((MainActivity) context).showFragmentWithBundle(bundle, true);
        }
    }

    /**
     * Chooses by whether the progress cache string exists in shared preferences. If it is absent,
     * the bundle built from 27 opens; if it is present, even as an empty string, the one built
     * from 28 opens. Type "7" is reported first in both cases.
     */
    private static void openPhysiqueOrProgress(Context context, FeedsEntity feedsEntity) {
        String cachedResultStr = SPUtils.getString("huofar_physique_test_progress_cache", null);
        Map<String, Object> map = new HashMap<>();
        map.put("type", "7");
        DataReporter.reportWithExtra(100024, map);
        if (cachedResultStr == null) {
            if (context instanceof MainActivity) {
                ((MainActivity) context).showFragmentWithBundle(CardBundleFactory.instance.createTypeBundle(27), true);
            }
        } else if (context instanceof MainActivity) {
            ((MainActivity) context).showFragmentWithBundle(CardBundleFactory.instance.createTypeBundle(28), true);
        }
    }

    /**
     * Reports type "8" and starts UserInformationActivity from any context. This is where the
     * group-22 prompt from nextFeed leads.
     */
    private static void openUserInformation(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "8");
        DataReporter.reportWithExtra(100024, map);
        context.startActivity(UserInformationActivity.Companion.createIntent(context, 0, false));
    }

    /**
     * Group 29, reported as type "13".
     */
    private static void runQuaternaryAction(MainPagePresenter presenter) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "13");
        DataReporter.reportWithExtra(100024, map);
        presenter.showEmptyView();
    }

    /**
     * Group 31, reported as type "14".
     */
    private static void runQuinaryAction(MainPagePresenter presenter) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "14");
        DataReporter.reportWithExtra(100024, map);
        presenter.showRetryView();
    }

    /**
     * Group 30, reported as type "15".
     */
    private static void runSenaryAction(MainPagePresenter presenter) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "15");
        DataReporter.reportWithExtra(100024, map);
        presenter.hideEmptyView();
    }

    /**
     * Deletes group 0 rows and posts FeedsLoadEvent(2) only when some exist, so an empty group
     * causes no event. The in-memory lists are not touched.
     */
    public static void clearType0FeedsAndNotify() {
        List<FeedsEntity> curList = DaoFactory.getFeedsDao().queryFeedsOfType(0);
        if (!ListUtils.isEmpty(curList)) {
            DaoFactory.getFeedsDao().deleteFeedsOfType(0);
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    /**
     * Saves the given health articles and video answers as feeds.
     */
    public static void saveInfoAndAnswerFeeds(List<InfoEntity> infoEntities, List<DynamicAnswerEntity> exprAnswers) {
        //每一次都清空之前该type数据 再插入最新的数据
        DaoFactory.getFeedsDao().deleteFeedsOfType(9);
        DaoFactory.getFeedsDao().deleteFeedsOfType(10);
        DaoFactory.getFeedsDao().deleteFeedsOfType(2);
        // The three deletes above run before the arguments are examined, so null or empty lists
        // still wipe groups 9, 10 and 2, yet no event is posted.
        boolean hasFeedChange = false;
        // The flag becomes true for any non-empty list, even one holding only nulls, because null
        // entries are skipped after it is set.
        if (!ListUtils.isEmpty(infoEntities)) {
            hasFeedChange = true;
            for (InfoEntity info : infoEntities) {
                if (info == null) {
                    continue;
                }
                FeedsEntity feedsEntity = new FeedsEntity();
                feedsEntity.setGroupType(9);
                feedsEntity.setImg(info.getImageUrl());
                feedsEntity.setInfoId(info.getInfoId());
                feedsEntity.setLikeNum(info.getLikeNum());
                feedsEntity.setUrl(info.getLocationUrl());
                feedsEntity.setPublishDate(info.getPublishDate());
                feedsEntity.setTagId(info.getTagId());
                feedsEntity.setTagName(info.getTagName());
                feedsEntity.setTitle(info.getTitle());
                feedsEntity.setType(0);
                feedsEntity.setMessageType(2);
                feedsEntity.setAddTime(TimeUtils.getCurTimeMills());
                DaoFactory.getFeedsDao().insertFeed(feedsEntity);
            }
        }

        if (!ListUtils.isEmpty(exprAnswers)) {
            hasFeedChange = true;
            for (DynamicAnswerEntity answer : exprAnswers) {
                if (answer == null) {
                    continue;
                }
                FeedsEntity feedsEntity = new FeedsEntity();
                // Answers become group 10 cards that keep the answer's own type, so a type-3
                // answer later opens the expert page in openExpertOrVideoFeed.
                feedsEntity.setGroupType(10);
                feedsEntity.setType(answer.getType());
                feedsEntity.setDescribe(answer.getAnsDesc());
                feedsEntity.setAnsrId(answer.getAnswerId());
                feedsEntity.setTagId(answer.getTagId());
                feedsEntity.setTitle(answer.getTitle());
                feedsEntity.setDoctorName(answer.getDoctorName());
                feedsEntity.setDoctorHeader(answer.getHeadUrl());
                feedsEntity.setVideoUrl(answer.getVideoUrl());
                feedsEntity.setAddTime(TimeUtils.getCurTimeMills());
                feedsEntity.setLitimg(answer.getLitimg());
                feedsEntity.setMessageType(1);
                DaoFactory.getFeedsDao().insertFeed(feedsEntity);
            }
        }
        //重新插入新数据再进行刷新界面
        if (hasFeedChange) {
            // clearType0FeedsAndNotify posts its own event when group 0 had rows, so two
            // FeedsLoadEvent(2) can follow each other. The post after it guarantees one event even
            // when group 0 was empty.
            clearType0FeedsAndNotify();
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    /**
     * Clears the stored article feeds (group 9).
     */
    public static void clearType9Feeds() {
        // An event is posted only when group 9 held rows before the call.
        boolean isHealthInfoAllClear = false;
        List<FeedsEntity> curList = DaoFactory.getFeedsDao().queryFeedsOfType(9);
        if (!ListUtils.isEmpty(curList)) {
            DaoFactory.getFeedsDao().deleteFeedsOfType(9);
            isHealthInfoAllClear = true;
        }
        curList = DaoFactory.getFeedsDao().queryFeedsOfType(10);
        if (ListUtils.isEmpty(curList)) {
            DaoFactory.getFeedsDao().deleteFeedsOfType(9);
        }
        if (isHealthInfoAllClear) {
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    /**
     * Each clearTypeN method follows one pattern. It reads group N, and if rows exist it drops
     * them from pendingFeeds, deletes them from the store and posts FeedsLoadEvent(2). An empty
     * group changes nothing and posts nothing.
     */
    public static void clearType11Feeds() {
        List<FeedsEntity> removes = DaoFactory.getFeedsDao().queryFeedsOfType(11);
        if (!ListUtils.isEmpty(removes)) {
            removePendingFeeds(removes);
            DaoFactory.getFeedsDao().deleteFeedsOfType(11);
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    public static void clearType12Feeds() {
        List<FeedsEntity> removes = DaoFactory.getFeedsDao().queryFeedsOfType(12);
        if (!ListUtils.isEmpty(removes)) {
            removePendingFeeds(removes);
            DaoFactory.getFeedsDao().deleteFeedsOfType(12);
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    public static void clearType13Feeds() {
        List<FeedsEntity> removes = DaoFactory.getFeedsDao().queryFeedsOfType(13);
        if (!ListUtils.isEmpty(removes)) {
            removePendingFeeds(removes);
            DaoFactory.getFeedsDao().deleteFeedsOfType(13);
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    /**
     * add health measure result feed card, and clear out of date feeds
     */
    public static void saveHeartRateResult(String heartRate, String bloodViscosity, String bloodOxygen) {
        // The date string is saved first, so it is written even if parsing at the end fails.
        SPUtils.putString("sp_last_heart_rate_time", TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get()));
        // Groups 12 to 15 are cleared, each posting its own event if it had rows, so after this
        // call the new card is the only group-14 row.
        clearType12Feeds();
        clearType13Feeds();
        clearType14Feeds();
        clearType15Feeds();
        FeedsEntity feedsEntity = new FeedsEntity();
        feedsEntity.setGroupType(14);
        long curTime = TimeUtils.getCurTimeMills();
        feedsEntity.setAddTime(curTime);
        feedsEntity.setItemTime(curTime);
        feedsEntity.setHeartRate(heartRate);
        feedsEntity.setBloodOxygen(bloodOxygen);
        feedsEntity.setBloodViscosity(bloodViscosity);
        // The resource string is formatted with heart rate, viscosity and oxygen, in that order.
        feedsEntity.setTitle(String.format(MainApplication.HELPER.getApplication().getString(R.string.feed_heart_rate_result), heartRate, bloodViscosity, bloodOxygen));
        feedsEntity.setType(0);
        feedsEntity.setMessageType(0);
        DaoFactory.getFeedsDao().insertFeed(feedsEntity);
        // The card is queued as pending so the next nextFeed call returns it first. This method
        // posts FeedsLoadEvent(0) rather than 2.
        addPendingFeed(feedsEntity);
        EventBusUtils.postAsync(new FeedsLoadEvent(0));
        // Double.valueOf throws NumberFormatException for non-numeric text and
        // NullPointerException for null, and by then the card is already stored and queued.
        // Example: "72" parses to 72.0.
        requestHeartRateRecommend(Double.valueOf(heartRate), Double.valueOf(bloodViscosity), Double.valueOf(bloodOxygen));
    }

    public static void clearType14Feeds() {
        List<FeedsEntity> removes = DaoFactory.getFeedsDao().queryFeedsOfType(14);
        if (!ListUtils.isEmpty(removes)) {
            removePendingFeeds(removes);
            DaoFactory.getFeedsDao().deleteFeedsOfType(14);
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    public static void clearType15Feeds() {
        List<FeedsEntity> removes = DaoFactory.getFeedsDao().queryFeedsOfType(15);
        if (!ListUtils.isEmpty(removes)) {
            removePendingFeeds(removes);
            DaoFactory.getFeedsDao().deleteFeedsOfType(15);
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    public static void clearType16Feeds() {
        List<FeedsEntity> removes = DaoFactory.getFeedsDao().queryFeedsOfType(16);
        if (!ListUtils.isEmpty(removes)) {
            removePendingFeeds(removes);
            DaoFactory.getFeedsDao().deleteFeedsOfType(16);
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    public static void clearType17Feeds() {
        List<FeedsEntity> removes = DaoFactory.getFeedsDao().queryFeedsOfType(17);
        if (!ListUtils.isEmpty(removes)) {
            removePendingFeeds(removes);
            DaoFactory.getFeedsDao().deleteFeedsOfType(17);
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    public static void clearType18Feeds() {
        List<FeedsEntity> removes = DaoFactory.getFeedsDao().queryFeedsOfType(18);
        if (!ListUtils.isEmpty(removes)) {
            removePendingFeeds(removes);
            DaoFactory.getFeedsDao().deleteFeedsOfType(18);
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    public static void clearType19Feeds() {
        List<FeedsEntity> removes = DaoFactory.getFeedsDao().queryFeedsOfType(19);
        if (!ListUtils.isEmpty(removes)) {
            removePendingFeeds(removes);
            DaoFactory.getFeedsDao().deleteFeedsOfType(19);
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    /**
     * The group-20 card is added only while no group-20 row is stored, so repeated calls add it
     * once until clearType20Feeds runs.
     */
    public static void addFirstPhysiqueTestFeed() {
        if (!ListUtils.isEmpty(DaoFactory.getFeedsDao().queryFeedsOfType(20))) {
            return;
        }
        FeedsEntity feeds = new FeedsEntity();
        feeds.setGroupType(20);
        long curTime = TimeUtils.getCurTimeMills();
        feeds.setAddTime(curTime);
        feeds.setItemTime(curTime);
        feeds.setType(0);
        feeds.setTitle(MainApplication.HELPER.getApplication().getString(R.string.feed_frist_professional_physique_test));
        feeds.setMessageType(0);
        DaoFactory.getFeedsDao().insertFeed(feeds);
        addPendingFeed(feeds);
        EventBusUtils.postAsync(new FeedsLoadEvent(0));
    }

    public static void clearType20Feeds() {
        List<FeedsEntity> removes = DaoFactory.getFeedsDao().queryFeedsOfType(20);
        if (!ListUtils.isEmpty(removes)) {
            removePendingFeeds(removes);
            DaoFactory.getFeedsDao().deleteFeedsOfType(20);
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    /**
     * Replaces the stored group-21 card only when its title would change. Example: calling with
     * progress 40 twice keeps one card, while 40 then 60 deletes the old row and inserts a new
     * one.
     */
    public static void addContinuePhysiqueTestFeed(int progress) {
        // The title is formatted before the store is read because it is the comparison key,
        // checked against the first stored row only.
        String curTitle = String.format(MainApplication.HELPER.getApplication().getString(R.string.feed_continue_professional_physique_test), progress);
        List<FeedsEntity> cachedEntities = DaoFactory.getFeedsDao().queryFeedsOfType(21);
        if (!ListUtils.isEmpty(cachedEntities)) {
            if (curTitle.equals(cachedEntities.get(0).getTitle())) {
                return;
            }
            DaoFactory.getFeedsDao().deleteFeedsOfType(21);
        }
        FeedsEntity feeds = new FeedsEntity();
        feeds.setGroupType(21);
        long curTime = TimeUtils.getCurTimeMills();
        feeds.setAddTime(curTime);
        feeds.setItemTime(curTime);
        feeds.setType(0);
        feeds.setTitle(curTitle);
        feeds.setMessageType(0);
        DaoFactory.getFeedsDao().insertFeed(feeds);
        addPendingFeed(feeds);
        // This posts FeedsLoadEvent(2), whereas addFirstPhysiqueTestFeed and saveHeartRateResult
        // post 0.
        EventBusUtils.postAsync(new FeedsLoadEvent(2));
    }

    public static void clearType21Feeds() {
        List<FeedsEntity> removes = DaoFactory.getFeedsDao().queryFeedsOfType(21);
        if (!ListUtils.isEmpty(removes)) {
            removePendingFeeds(removes);
            DaoFactory.getFeedsDao().deleteFeedsOfType(21);
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }

    /**
     * Groups 6 and 2 are deleted before the empty check, so null or empty input clears them
     * without posting an event. Each article becomes a group-6 card of type 0 stamped with the
     * current time.
     */
    public static void saveArticleFeeds(List<ArticleEntity> articles) {
        DaoFactory.getFeedsDao().deleteFeedsOfType(6);
        DaoFactory.getFeedsDao().deleteFeedsOfType(2);
        if (articles == null || articles.isEmpty()) {
            return;
        }
        for (ArticleEntity entity : articles) {
            FeedsEntity feedsEntity = new FeedsEntity();
            feedsEntity.setGroupType(6);
            feedsEntity.setImg(entity.getImageUrl());
            feedsEntity.setInfoId(entity.getInfoId());
            feedsEntity.setLikeNum(entity.getLikeNum());
            feedsEntity.setUrl(entity.getLocationUrl());
            feedsEntity.setPublishDate(entity.getPublishDate());
            feedsEntity.setTagId(entity.getTagId());
            feedsEntity.setTagName(entity.getTagName());
            feedsEntity.setTitle(entity.getTitle());
            feedsEntity.setType(0);
            feedsEntity.setMessageType(2);
            feedsEntity.setAddTime(TimeUtils.getCurTimeMills());
            DaoFactory.getFeedsDao().insertFeed(feedsEntity);
        }
        //重新插入新数据再进行刷新界面
        clearType0FeedsAndNotify();
        // This post guarantees a refresh even when clearType0FeedsAndNotify found no group-0 rows
        // and posted nothing.
        EventBusUtils.postAsync(new FeedsLoadEvent(2));
    }

    /**
     * Returns early for types that isValidType rejects. Otherwise infoId and type are unboxed, so
     * both must be non-null.
     */
    private static void openSolarTermsFeed(Activity activity, FeedsEntity feeds) {
        if (!SolarTermsActivity.SolarTermNewsType.isValidType(feeds.getType())) {
            return;
        }
        activity.startActivity(SolarTermsActivity.createIntent(activity, feeds.getInfoId().longValue(), feeds.getType().intValue(), feeds.getUrl(), 1, "", 0L));
    }

    /**
     * Deletes the group-7 rows that deleteFeedsBefore selects for the given time, and always posts
     * an event, even when nothing matched.
     */
    public static void clearType7Feeds(long deleteBefore) {
        DaoFactory.getFeedsDao().deleteFeedsBefore(7, deleteBefore);
        EventBusUtils.postAsync(new FeedsLoadEvent(2));
    }

    /**
     * A plain store delete with no event. pendingFeeds and the caches do not change, so a cached
     * card of that group can still be returned by nextFeed until the caches are cleared.
     */
    public static void clearFeedsOfType(int type) {
        DaoFactory.getFeedsDao().deleteFeedsOfType(type);
    }

    /**
     * Replaces groups 2 and 4. With a null or empty list both are deleted, but no event is posted
     * and the caches stay. With entries, the caches are cleared so nextFeed reloads from the
     * store, and then an event is posted.
     */
    public static void saveDynamicAnswerFeeds(List<DynamicAnswerEntity> dynamicAnswerEntities) {
        DaoFactory.getFeedsDao().deleteFeedsOfType(2);
        DaoFactory.getFeedsDao().deleteFeedsOfType(4);
        if (!ListUtils.isEmpty(dynamicAnswerEntities)) {
            for (DynamicAnswerEntity entity : dynamicAnswerEntities) {
                FeedsEntity feedsEntity = new FeedsEntity();
                feedsEntity.setGroupType(4);
                feedsEntity.setType(entity.getType());
                feedsEntity.setDescribe(entity.getAnsDesc());
                feedsEntity.setAnsrId(entity.getAnswerId());
                feedsEntity.setTagId(entity.getTagId());
                feedsEntity.setTitle(entity.getTitle());
                feedsEntity.setVideoUrl(entity.getVideoUrl());
                feedsEntity.setDoctorHeader(entity.getHeadUrl());
                feedsEntity.setDoctorName(entity.getDoctorName());
                feedsEntity.setAddTime(TimeUtils.getCurTimeMills());
                feedsEntity.setLitimg(entity.getLitimg());
                feedsEntity.setMessageType(1);
                DaoFactory.getFeedsDao().insertFeed(feedsEntity);
            }
            //重新插入新数据再进行刷新界面
            clearCachedFeeds();
            EventBusUtils.postAsync(new FeedsLoadEvent(2));
        }
    }


    /**
     * 提交心率结果后，请求服务器心率推荐信息
     */
    public static void requestHeartRateRecommend(double heartRate, double bloodViscosity, double bloodOxygen) {
        // The server is called only for a member with network available; otherwise the method just
        // logs. On success only response.isSuccess() is checked before starting AwardService, and
        // failures are ignored.
        if (UserStatusHelper.isMember() &&
                NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
            UserApi.queryHeartRateRecommand(heartRate, bloodOxygen, bloodViscosity, new ResponseCallback<BaseEntity<HeartRateRecommandEntity>>() {
                @Override
                public void onSuccess(BaseEntity<HeartRateRecommandEntity> response) {
                    if (response.isSuccess()) {
                        AwardService.Companion.start(MainApplication.HELPER.getApplication());
                    }
                }

                @Override
                public void onFail(int statusCode, @Nullable String errorMsg) {

                }
            });
        } else {
            Logger.d("心率自测结果推荐接口：网络不可用");
        }
    }

    /**
     * Builds the built-in feeds for the user's character type.
     */
    private static List<FeedsEntity> buildDefaultFeeds() {
        // Builds new, unstored cards on each call. Every branch adds exactly three cards, so the
        // result is never empty.
        List<FeedsEntity> defaultFeeds = new ArrayList<>();

        FeedsEntity jixiang = new FeedsEntity();
        jixiang.setType(0);
        jixiang.setGroupType(23);
        jixiang.setTitle(MainApplication.HELPER.getApplication().getString(R.string.feeds_course));

        FeedsEntity yundong = new FeedsEntity();
        yundong.setType(0);
        yundong.setGroupType(24);
        yundong.setTitle(MainApplication.HELPER.getApplication().getString(R.string.feeds_sports));

        FeedsEntity yishu = new FeedsEntity();
        yishu.setType(0);
        yishu.setGroupType(25);
        yishu.setTitle(MainApplication.HELPER.getApplication().getString(R.string.feeds_tiaoyang));

        FeedsEntity tizhi = new FeedsEntity();
        tizhi.setType(0);
        tizhi.setGroupType(26);
        tizhi.setTitle(MainApplication.HELPER.getApplication().getString(R.string.feeds_physique));

        FeedsEntity yinshi = new FeedsEntity();
        yinshi.setType(0);
        yinshi.setGroupType(27);
        yinshi.setTitle(MainApplication.HELPER.getApplication().getString(R.string.feeds_diet));

        FeedsEntity xinlv = new FeedsEntity();
        xinlv.setType(0);
        xinlv.setGroupType(28);
        xinlv.setTitle(MainApplication.HELPER.getApplication().getString(R.string.feeds_rate));

        FeedsEntity rentitu = new FeedsEntity();
        rentitu.setType(0);
        rentitu.setGroupType(29);
        rentitu.setTitle(MainApplication.HELPER.getApplication().getString(R.string.feeds_rentitu));

        FeedsEntity shipin = new FeedsEntity();
        shipin.setType(0);
        shipin.setGroupType(31);
        shipin.setTitle(MainApplication.HELPER.getApplication().getString(R.string.feeds_video));

        FeedsEntity zixun = new FeedsEntity();
        zixun.setType(0);
        zixun.setGroupType(30);
        zixun.setTitle(MainApplication.HELPER.getApplication().getString(R.string.feeds_zixun));

        // getUser() is dereferenced directly, so a user must exist here. A characterType outside 1
        // to 4 gets the same cards as 1. Example: 3 yields groups 28, 29 and 26.
        switch (UserManager.getInstance().getUser().characterType) {
            case 1:
                defaultFeeds.add(jixiang);
                defaultFeeds.add(yundong);
                defaultFeeds.add(yishu);
                break;
            case 2:
                defaultFeeds.add(yishu);
                defaultFeeds.add(tizhi);
                defaultFeeds.add(yinshi);
                break;
            case 3:
                defaultFeeds.add(xinlv);
                defaultFeeds.add(rentitu);
                defaultFeeds.add(tizhi);
                break;
            case 4:
                defaultFeeds.add(shipin);
                defaultFeeds.add(yundong);
                defaultFeeds.add(zixun);
                break;
            default:
                defaultFeeds.add(jixiang);
                defaultFeeds.add(yundong);
                defaultFeeds.add(yishu);
                break;
        }
        return defaultFeeds;
    }

    /**
     * The next nextFeed call rebuilds these cards from the user's current characterType, because
     * it refills builtinFeeds whenever it is empty.
     */
    public static void clearBuiltinFeeds() {
        builtinFeeds.clear();
        EventBusUtils.postAsync(new FeedsLoadEvent(2));
    }
}
