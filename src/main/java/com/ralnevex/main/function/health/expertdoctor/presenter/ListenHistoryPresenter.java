/*
 * Shows the local listen history and deletes entries from it. loadHistory reads the current user's
 * rows through ListenHistoryHelper on a ThreadPool thread, wraps each one and posts the list to
 * the view on the UI thread. deleteRecords deletes rows at once for non-members. For members it
 * asks the server first and, through onData, deletes the same rows locally only after a confirmed
 * result.
 */
package com.ralnevex.main.function.health.expertdoctor.presenter;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.ExpertListenHistoryEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.common.helper.UserStatusHelper;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertListenHistoryEntityWrapper;
import com.ralnevex.main.function.health.expertdoctor.listenhistory.ListenHistoryHelper;
import com.ralnevex.main.function.health.expertdoctor.view.ListenHistoryView;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <Pre>
 *  听音历史记录.
 * </Pre>
 */
public class ListenHistoryPresenter extends BasePresenter<BaseEntity, ListenHistoryView> {

    /**
     * Saved by the last deleteRecords call so onData can repeat the same deletion locally; a newer
     * call overwrites it.
     */
    private ArrayList<Long> selectedIds;

    /**
     * When true, all of the current user's rows are deleted and selectedIds is ignored.
     */
    private boolean deleteAll;

    public ListenHistoryPresenter(ListenHistoryView appView) {
        super(appView);
    }

    @Override
    public void loadData() {
        //缓存列表
        if (view != null) {
            // Nothing loads while no view is attached.
            view.showLoading();
            loadHistory();
        }
    }

    @Override
    public void onData(BaseEntity entity) {
        // A failed response with a null result is an error. Local rows are deleted only when
        // the result is Boolean true, and any other response is also handled as an error.
        if (!entity.isSuccess() && entity.result == null) {
            onError(200, null);
        } else if (entity.result instanceof Boolean && (Boolean) entity.result) {
            //修改成功本地数据库.
            ListenHistoryHelper.deleteHistory(selectedIds, deleteAll);
            if (view != null) {
                view.showHistoryLoading();
            }
        } else {
            onError(200, null);
        }

    }

    @Override
    public void onError(int exceptionCode, String msg) {
        // A toast appears only for code 200 with text; both error paths in onData pass null, so
        // they only hide the history loading state.
        if (exceptionCode == 200 && !TextUtils.isEmpty(msg)) {
            ToastUtil.showCustomToast(msg);
        }

        if (view != null) {
            view.hideHistoryLoading();
        }
    }

    public void requestDetail(int answerId) {
        UserApi.listenExpertAnswer(answerId);
    }

    private void loadHistory() {
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                List<ExpertListenHistoryEntity> recordList = ListenHistoryHelper.getList();
                //转化.
                final ArrayList<ExpertListenHistoryEntityWrapper> wrapperList = new ArrayList<>(recordList.size());
                // Each row gets one wrapper, in the same order as the rows.
                for (ExpertListenHistoryEntity entity : recordList) {
                    ExpertListenHistoryEntityWrapper wrapper = new ExpertListenHistoryEntityWrapper();
                    wrapper.setEntity(entity);
                    wrapperList.add(wrapper);
                }
                //回调更新.
                CommonUtil.runOnUIThread(() -> {
                    // Posting back keeps the view call on the UI thread.
                    updateList(wrapperList);
                });
            }

            private void updateList(final ArrayList<ExpertListenHistoryEntityWrapper> wrapperList) {
                if (view != null) {
                    view.showListenHistory(wrapperList);
                }
            }
        });
    }

    /**
     * 删除历史听音记录.
     */
    public void deleteRecords(ArrayList<Long> selectedIds, boolean deleteAll) {
        if (view != null) {
            // The dialog is shown before either branch; the offline branch dismisses it itself.
            view.showProgressDialog("");
            this.selectedIds = selectedIds;
            this.deleteAll = deleteAll;

            // Members delete on the server first; others delete locally, at once, on the calling
            // thread.
            if (UserStatusHelper.isMember()) {
                if (NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
                    UserApi.deleteExpertHistory(selectedIds, deleteAll, this);
                } else {
                    // Offline, no request is sent and no local row is removed.
                    view.dismissProgressDialog();
                    ToastUtil.showNetworkErrorMsg();
                }
            } else {
                ListenHistoryHelper.deleteHistory(selectedIds, deleteAll);
                view.showHistoryLoading();
            }

        }

    }

}
