/*
 * Loads expert lists for health tags, and groups the locally cached diagnosis tags into department
 * sections for the tag view. loadData and loadTags query UserApi with this presenter as callback,
 * so the reply arrives in onData or onError. groupTagsByDept builds the sections on a ThreadPool
 * thread and posts the flat list back through CommonUtil.runOnUIThread.
 */
package com.ralnevex.main.function.health.expertdoctor.presenter;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.health.expertdoctor.entity.HealthTagSectionEntity;
import com.ralnevex.main.function.health.expertdoctor.view.ExpertTagView;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.widget.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 健康标签获取类 .
 */
public class HealthTagPresenter extends BasePresenter<BaseEntity, ExpertTagView> {

    public HealthTagPresenter(ExpertTagView appView) {
        super(appView);
    }

    @Override
    public void loadData() {
        loadTags();
    }

    @Override
    public void onData(BaseEntity entity) {
        if (entity.isSuccess() && entity.result != null) {
            if (view != null) {
                // The result is passed on as a raw ArrayList; its element type is not checked.
                view.showExperts((ArrayList) entity.result);
            }
        } else {
            // The null message makes onError show the error state without a toast.
            onError(200, null);
        }
    }


    @Override
    public void onError(int exceptionCode, String msg) {
        if (exceptionCode == 200 && !TextUtils.isEmpty(msg)) {
            ToastUtil.showCustomToast(msg);
        }
        if (view != null) {
            view.showError();
        }
    }

    /**
     * 加载 健康 标签.
     */
    public void loadTags() {
        UserApi.queryExpertList(this);
    }

    /**
     * 将健康标签分组，分科室.
     */
    public void groupTagsByDept() {
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the tags on the worker thread; a null or empty result ends the task with
                // no view call.
                final ArrayList<HealthTagEntity> allTags = ConfigCache.getDiagnosisTags();
                if (allTags != null && !allTags.isEmpty()) {
                    // LinkedHashMap keeps departments in the order their first tag appears, and
                    // that becomes the section order.
                    LinkedHashMap< String, ArrayList<HealthTagSectionEntity>> map = new LinkedHashMap<>();

                    for (HealthTagEntity entity : allTags) {
                          // 不包含当前科室，就添加，没有重复项。
                        if(!map.containsKey(entity.deptName)){
                            ArrayList<HealthTagSectionEntity> sections = new ArrayList<>();
                            HealthTagSectionEntity sectionEntity = new HealthTagSectionEntity(entity);
                            sections.add(sectionEntity);
                            map.put(entity.deptName,sections);
                        }else {
                            // 包含了,然后添加。有多个项目。
                            ArrayList<HealthTagSectionEntity> sections = map.get(entity.deptName);
                            HealthTagSectionEntity sectionEntity = new HealthTagSectionEntity(entity);
                            sections.add(sectionEntity);
                            // The list came from the map, so the add already changed it; this put
                            // stores the same list again.
                            map.put(entity.deptName,sections);

                        }
                    }
                    //--------------------------------------map转List------------
                    final ArrayList<HealthTagSectionEntity> data = new ArrayList<>();
                    // Flattens the map into one list: a header built with (true, department name),
                    // then that department's tags. Tags [Eye a, Skin b, Eye c] give [Eye header,
                    // a, c, Skin header, b].
                    Set<String> keySet = map.keySet();
                    for (String key : keySet){
                        HealthTagSectionEntity sectionEntity = new HealthTagSectionEntity(true,key);
                        data.add(sectionEntity);
                        ArrayList<HealthTagSectionEntity> list = map.get(key);
                        data.addAll(list);
                    }
                    //--------------------------------------map转List------------
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view is touched only on the UI thread, and only while it is
                            // still attached.
                            if (view != null) {
                                view.showTagSections(data);
                            }
                        }
                    });
                }
            }
        });
    }
}
