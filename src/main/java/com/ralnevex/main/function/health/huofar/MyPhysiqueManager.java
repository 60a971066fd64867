/*
 * Keeps one shared copy of the user's physique entity, first filled from HabitusCache and then
 * refreshed through UserApi.queryHabitus. The getters return whatever is held and start a fetch
 * when the data is stale or absent. addCallback answers at once when an entity exists; otherwise
 * it queues the callback as a weak reference. Queued callbacks are answered and cleared when the
 * single in-flight request ends. A fetch sets stale, and only a successful response clears it.
 * Non-members never send a request.
 */
package com.ralnevex.main.function.health.huofar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.common.helper.HabitusCache;
import com.ralnevex.main.common.helper.UserStatusHelper;
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity;
import com.ralnevex.statistics.DataReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPhysiqueManager {

    @Nullable
    private MyPhysiqueEntity physique;
    /**
     * True while a request is in flight; both outcomes clear it so a later fetch can start.
     */
    private boolean loading;
    /**
     * Entries whose referent was collected are skipped, and the list is cleared after every
     * outcome, so each queued callback hears at most once.
     */
    private List<WeakReference<PhysiqueCallback>> callbacks = new ArrayList<>();
    /**
     * Starts true, so the first getter call fetches even when the cache supplied a value.
     */
    private boolean stale = true;
    /**
     * This field keeps a strong reference, so the weak entry added by addStatisticsCallback
     * survives while it waits.
     */
    private final StatisticsCallback statisticsCallback = new StatisticsCallback();
    public static String typeCode = "A";

    /**
     * Runs on the first getInstance call and makes no request; stale stays true until a getter or
     * callback fetches.
     */
    private MyPhysiqueManager() {
        //先从缓存读取
        storeEntity(HabitusCache.getInstance().getEntity());
    }

    @Nullable
    public String getPhysiqueCode() {
        // Returns what is held right now. A fetch started here writes to the cache, waiting
        // callbacks and physique once it succeeds.
        ensureLoaded();

        return physique == null ? null : physique.getCode();
    }

    @Nullable
    public MyPhysiqueEntity getPhysique() {
        ensureLoaded();

        return physique;
    }

    /**
     * Takes no account of stale: a held or cached entity is delivered synchronously. If a fetch is
     * already running, the queued callback is answered by that fetch's outcome.
     */
    public void addCallback(@NonNull PhysiqueCallback callback) {
        if (physique == null) {
            physique = HabitusCache.getInstance().getEntity();
        }
        if (physique == null) {
            //缓存中没有数据，等待网络请求结果后回调
            callbacks.add(new WeakReference<>(callback));
            fetchPhysique();
        } else {
            callback.onLoaded(physique);
        }
    }

    /**
     * Duplicates are not filtered, so calling this twice before a response reports twice.
     */
    public void addStatisticsCallback() {
        addCallback(statisticsCallback);
    }

    /**
     * Because stale is only cleared on success, each getter call retries until a request succeeds;
     * the loading flag stops overlapping requests.
     */
    private void ensureLoaded() {
        if (physique == null) {
            physique = HabitusCache.getInstance().getEntity();
        }
        if (stale || physique == null) {
            fetchPhysique();
        }

    }

    public void fetchPhysique() {
        //防止重复请求，上次请求结果尚未返回，忽略新的请求
        if (loading) return;
        // Set before the membership check, so a non-member call still marks the data stale.
        stale = true;
        if (!UserStatusHelper.isMember()) {
            // No request is sent and loading stays false, so queued callbacks remain queued.
            return;
        }
        loading = true;
        UserApi.queryHabitus(new ResponseCallback<BaseEntity<MyPhysiqueEntity>>() {
            @Override
            public void onSuccess(BaseEntity<MyPhysiqueEntity> result) {
                loading = false;
                // An unsuccessful flag or a null result goes to onFail with code 200 and an empty
                // message, so waiters get onFailed("").
                if (result.isSuccess() && result.result != null) {
                    stale = false;
                    storeEntity(result.result);
                    HabitusCache.getInstance().saveEntity(result.result);
                    //通知等待中的回调
                    for (WeakReference<PhysiqueCallback> callback : callbacks) {
                        if (callback != null && callback.get() != null) {
                            callback.get().onLoaded(result.result);
                        }
                    }
                    callbacks.clear();
                } else {
                    this.onFail(200, "");
                }
            }

            @Override
            public void onFail(int code, @Nullable String msg) {
                loading = false;
                // On failure, physique and the cache are left as they were and stale stays true.
                for (WeakReference<PhysiqueCallback> callback : callbacks) {
                    if (callback != null && callback.get() != null) {
                        callback.get().onFailed(msg);
                    }
                }
                callbacks.clear();
            }
        });
    }


    private void storeEntity(@NonNull MyPhysiqueEntity entity) {
        physique = entity;
    }

    /**
     * ensureLoaded may start a request before physique is cleared; a later successful response
     * stores the entity again.
     */
    public void reset() {
        stale = true;
        ensureLoaded();
        physique = null;
    }

    /**
     * Sends no request; the next getter or addCallback reloads from the cache first.
     */
    public void invalidate() {
        stale = true;
        physique = null;
    }

    /**
     * Replaces the held value without changing stale, the cache or queued callbacks.
     */
    public void setPhysique(MyPhysiqueEntity physique) {
        storeEntity(physique);
    }

    public static MyPhysiqueManager getInstance() {
        return PhysiqueHolder.INSTANCE;
    }

    private static class PhysiqueHolder {
        private static final MyPhysiqueManager INSTANCE = new MyPhysiqueManager();
    }

    public interface PhysiqueCallback {
        void onLoaded(@NonNull MyPhysiqueEntity entity);

        void onFailed(String err);
    }

    /**
     * Reports event 100101 with extras type=1 and tz set to the entity's code; failures report
     * nothing.
     */
    public static class StatisticsCallback implements PhysiqueCallback {


        @Override
        public void onLoaded(@NonNull MyPhysiqueEntity value) {

            Map<String, Object> map = new HashMap<>();

            map.put("type", 1);
            map.put("tz", value.getCode());

            DataReporter.reportWithExtra(
                    100101,
                    map
            );

        }

        @Override
        public void onFailed(String err) {

        }
    }
}
