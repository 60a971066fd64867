/*
 * Loads a channel's health news in pages of 60 from one of two endpoints, queryInfoList when
 * firstApiMode is set and queryArticleList otherwise, and hands the results to a HealthMsgView.
 * loadFirstApi and loadSecondApi store the caller's list, channel and request mode, then choose
 * the cursor: the first item's id with "DOWN" for a first load or refresh, the last item's id with
 * "UP" for a load-more, or no cursor when a first load starts from an empty list. onData and
 * onError branch on the stored requestMode and on whether the stored list is empty. loadData
 * reuses the stored list and channel, so one of the load methods has to run first.
 * loadMoreInBackground checks the last item's publish date on a pool thread before it starts a
 * load-more on the UI thread.
 */
package com.ralnevex.main.function.health.healthnews.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.health.healthnews.view.HealthMsgView;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康资讯列表Presenter
 */
public class HealthNewsListPresenter extends BasePresenter<BaseEntity<List<HealthyMsgEntityWrapper>>, HealthMsgView> {

    /**
     * Chooses the endpoint: true for queryInfoList, false for queryArticleList; false until
     * setFirstApiMode is called.
     */
    private boolean firstApiMode;
    protected RequestMode requestMode = RequestMode.FIRST;

    /**
     * The caller's list, kept by reference; it gives the cursor ids and, in onData and onError,
     * shows whether anything is already listed.
     */
    private ArrayList<HealthyMsgEntityWrapper> infoList;
    private int channelId;

    public HealthNewsListPresenter(HealthMsgView view) {
        super(view);
    }


    public void setFirstApiMode(boolean firstApiMode) {
        this.firstApiMode = firstApiMode;
    }


    @Override
    public void loadData() {
        // Repeats a "DOWN" request with the newest stored id as cursor, or with no cursor when the
        // list is empty; requestMode is left as it was.
        if (infoList.isEmpty()) {
            if (firstApiMode) {
                UserApi.queryInfoList(channelId, "DOWN", null, 60, this);
            } else {
                UserApi.queryArticleList(channelId, "DOWN", null, 60, this);
            }
        } else {
            if (firstApiMode) {
                UserApi.queryInfoList(channelId, "DOWN", infoList.get(0).getInfoId(), 60, this);
            } else {
                UserApi.queryArticleList(channelId, "DOWN", infoList.get(0).getInfoId(), 60, this);
            }
        }
    }

    @Override
    public void onData(BaseEntity<List<HealthyMsgEntityWrapper>> entity) {
        if (entity != null && entity.isSuccess() && entity.result != null) {
            // The result is cast to ArrayList, so the response list has to be of that concrete
            // type.
            ArrayList<HealthyMsgEntityWrapper> list = (ArrayList<HealthyMsgEntityWrapper>) entity.result;

            if (requestMode == RequestMode.FIRST) {
                // The no-data error appears only when both the new page and the list already held
                // are empty; otherwise the page is passed on, even when empty.
                if (list.isEmpty() && infoList.isEmpty()) {
                    view.showError(MainApplication.HELPER.getApplication().getString(R.string.no_data));
                } else {
                    view.showHealthMsgList(list);
                }
            }
            // These are separate if statements, but requestMode holds a single value, so only one
            // branch runs.
            if (requestMode == RequestMode.REFRESH) {
                view.refreshHealthMsgList(list);
            }
            if (requestMode == RequestMode.LOAD_MORE) {
                if (list.isEmpty()) {
                    view.showNoMoreData();
                } else {
                    view.appendHealthMsgList(list);
                }
            }
        } else {
            // An unsuccessful or empty response is handled as an error with code 200 and takes the
            // same toast and view paths as a failed request.
            onError(200, null);
        }
    }

    @Override
    public void onError(int error, String errorMsg) {
        if (error == 200) {
            ToastUtil.showCustomToast(errorMsg);
        }


        // With nothing listed yet, only loading is hidden, whatever the mode; with items present
        // the mode picks the error display, and a first load passes null to showHealthMsgList.
        if (infoList.isEmpty()) {
            view.hideLoading();
        } else {
            if (requestMode == RequestMode.FIRST) {
                view.showHealthMsgList(null);
            }
            if (requestMode == RequestMode.REFRESH) {
                view.showRefreshError();
            }
            if (requestMode == RequestMode.LOAD_MORE) {
                view.showLoadMoreError();
            }

        }
    }

    @Override
    public void detachView() {
        // Only sets detached to false; the view and the stored list and channel stay as they are.
        detached = false;//保持未解绑状态
    }

    public void loadFirstApi(final ArrayList<HealthyMsgEntityWrapper> infoList, final int channelId, RequestMode requestMode) {
        this.requestMode = requestMode;
        this.infoList = infoList;
        this.channelId = channelId;
        // For a list of three items, REFRESH sends item 0's id with "DOWN" and LOAD_MORE sends
        // item 2's id with "UP"; both index into the list without an emptiness check, so they need
        // at least one item.
        switch (requestMode) {
            case FIRST:
                if (infoList.isEmpty()) {
                    UserApi.queryInfoList(channelId, "DOWN", null, 60, HealthNewsListPresenter.this);
                } else {
                    UserApi.queryInfoList(channelId, "DOWN", infoList.get(0).getInfoId(), 60, HealthNewsListPresenter.this);
                }
                break;
            case REFRESH:
                UserApi.queryInfoList(channelId, "DOWN", infoList.get(0).getInfoId(), 60, HealthNewsListPresenter.this);
                break;
            case LOAD_MORE:
                UserApi.queryInfoList(channelId, "UP", infoList.get(infoList.size() - 1).getInfoId(), 60, HealthNewsListPresenter.this);
                break;
            default:
                break;
        }
    }


    /**
     * Same cursor rules as loadFirstApi, applied to queryArticleList.
     */
    public void loadSecondApi(final ArrayList<HealthyMsgEntityWrapper> infoList, final int channelId, RequestMode requestMode) {
        this.requestMode = requestMode;
        this.infoList = infoList;
        this.channelId = channelId;
        switch (requestMode) {
            case FIRST:
                if (infoList.isEmpty()) {
                    UserApi.queryArticleList(channelId, "DOWN", null, 60, HealthNewsListPresenter.this);
                } else {
                    UserApi.queryArticleList(channelId, "DOWN", infoList.get(0).getInfoId(), 60, HealthNewsListPresenter.this);
                }
                break;
            case REFRESH:
                UserApi.queryArticleList(channelId, "DOWN", infoList.get(0).getInfoId(), 60, HealthNewsListPresenter.this);
                break;
            case LOAD_MORE:
                UserApi.queryArticleList(channelId, "UP", infoList.get(infoList.size() - 1).getInfoId(), 60, HealthNewsListPresenter.this);
                break;
            default:
                break;
        }
    }


    /**
     * 提前加载更多数据
     */
    public void loadMoreInBackground(final ArrayList<HealthyMsgEntityWrapper> list, final int channelId, int firstVisibleItemPosition) {
        // Fields are set on the calling thread. requestMode is set later on the UI thread inside
        // loadFirstApi or loadSecondApi.
        this.infoList = list;
        // Stored up front so that loadData and the reply callbacks see this list and channel even
        // before the background check ends.
        this.channelId = channelId;

        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the last item, so the list must not be empty; a null publish date there
                // ends paging with showLoadMoreError and sends no request.
                if (list.get(list.size() - 1).getPublishDate() != null) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // firstApiMode is read when this UI-thread task runs, not when
                            // loadMoreInBackground was called.
                            if (firstApiMode) {
                                loadFirstApi(list, channelId, RequestMode.LOAD_MORE);
                            } else {
                                loadSecondApi(list, channelId, RequestMode.LOAD_MORE);
                            }
                        }
                    });
                } else {
                    //最后一项无发布时间，不再加载
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reports the end of paging as a load-more error, on the UI thread.
                            if (view != null)
                                view.showLoadMoreError();
                        }
                    });
                }
            }
        });

    }
}
