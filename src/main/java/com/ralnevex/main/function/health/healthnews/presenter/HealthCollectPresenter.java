/*
 * Drives a paged list of favourited health articles and batch deletion of them, sending server
 * replies to a HealthCollectView. loadData, refresh and loadMore each record that a load is
 * pending, set the request mode and page number, then call UserApi.queryFavorites with a page size
 * of 20 and this presenter as the callback. deleteChecked records a delete instead and sends the
 * ids of the checked entries. onData and onError read the shared requestKind, requestMode and
 * pageIndex fields to pick a view method, so each reply is read against the most recent request
 * started.
 */
package com.ralnevex.main.function.health.healthnews.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.health.healthnews.view.HealthCollectView;
import com.ralnevex.main.function.health.healthnews.entity.HealthCollectListEntity;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

/**
 * 健康文章收藏列表
 */
public class HealthCollectPresenter extends BasePresenter<BaseEntity, HealthCollectView> {

    /**
     * Mode of the latest list request; starts as FIRST and is changed only by loadData, refresh
     * and loadMore, never by deleteChecked.
     */
    protected RequestMode requestMode = RequestMode.FIRST;
    /**
     * -1 until the first request; onError treats any value other than loadType, including -1 and
     * deleteType, as a failed delete.
     */
    private int requestKind = -1;
    /**
     * One-based page number sent to the server; reset to 1 for a first load and a refresh, raised
     * by one before each load-more request.
     */
    private int pageIndex;

    private final int loadType = 1;
    private final int deleteType = 2;

    public HealthCollectPresenter(HealthCollectView view) {
        super(view);
    }

    @Override
    public void loadData() {
        // Without a network connection no request is sent and only the loading indicator is
        // hidden.
        if (NetWorkUtils.isAvailable(context)) {
            if (view != null) {
                view.showLoading();
            }

            requestKind = loadType;
            requestMode = RequestMode.FIRST;
            pageIndex = 1;
            UserApi.queryFavorites(pageIndex, 20, this);
        } else {
            if (view != null) {
                view.hideLoading();
            }
        }
    }

    public void refresh() {
        requestKind = loadType;
        requestMode = RequestMode.REFRESH;
        pageIndex = 1;
        UserApi.queryFavorites(pageIndex, 20, this);
    }

    public void loadMore() {
        requestKind = loadType;
        requestMode = RequestMode.LOAD_MORE;
        // Raised before the call, so page 1 becomes 2; onError lowers it again after a failed
        // load-more, so a retry asks for the same page.
        pageIndex++;
        UserApi.queryFavorites(pageIndex, 20, this);
    }

    public void deleteChecked(ArrayList<HealthCollectListEntity.HealthCollectEntity> list, boolean isAll) {
        requestKind = deleteType;
        ArrayList<Long> infoList = new ArrayList<>();
        // Only entries with isCheck set add their ids; an empty list or no checked items still
        // sends an empty id list together with isAll.
        for (HealthCollectListEntity.HealthCollectEntity e : list) {
            if (e.isCheck) {
                infoList.add(e.articleInfoId);
            }
        }
        Logger.t("del").e("delAll=" + isAll + " infolist.size=" + infoList.size());

        UserApi.deleteFavorites(infoList, isAll, this);
    }

    @Override
    public void onData(BaseEntity entity) {
        // Goes on when either the success flag is set or a result is present.
        if (entity.isSuccess() || entity.result != null) {
            if (view != null) {
                // showEmpty runs before the result type is checked, for every reply that passes
                // the test above.
                view.showEmpty();
                if (entity.result instanceof HealthCollectListEntity) {
                    HealthCollectListEntity listEntity = (HealthCollectListEntity) entity.result;
                    // Empty page: a first load shows the no-collection tip, a refresh shows the
                    // empty state, and a load-more shows the collect loading state.
                    if (listEntity.getDataList().isEmpty()) {
                        if (requestMode == RequestMode.FIRST) {
                            view.showTip(R.mipmap.br_no_collection_data, context.getString(R.string.collect_empty_hint));
                        } else if (requestMode == RequestMode.REFRESH) {
                            view.showCollectEmpty();
                        } else {
                            view.showCollectLoading();
                        }
                    } else if (requestMode == RequestMode.FIRST) {
                        view.showCollectList(listEntity.getDataList());
                        // On a first load, a page with no next page also calls showCollectLoading.
                        if (!listEntity.isHaveNextPage()) {
                            view.showCollectLoading();
                        }
                    } else if (requestMode == RequestMode.REFRESH) {
                        view.appendCollectList(listEntity.getDataList());
                    } else {
                        // Load-more passes the page together with isHaveNextPage so the view can
                        // tell whether paging goes on.
                        view.showPagedCollectList(listEntity.getDataList(), listEntity.isHaveNextPage());
                    }
                } else if (entity.result instanceof Boolean) {
                    boolean hasData = (boolean) entity.result;
                    if (hasData) {
                        view.showCollectNoMore();
                    }
                }
            }
        }
    }

    @Override
    public void onError(int error, String errorMsg) {
        // The server message is toasted only for error code 200.
        if (error == 200) {
            ToastUtil.showCustomToast(errorMsg);
        }
        if (view != null) {
            if (requestKind == loadType) {
                if (requestMode == RequestMode.FIRST) {
                    view.hideLoading();
                } else if (requestMode == RequestMode.REFRESH) {
                    view.hideCollectEmpty();
                } else {
                    view.hideCollectLoading();
                    // Undoes the increment in loadMore, e.g. a failed request for page 3 leaves
                    // pageIndex at 2.
                    pageIndex--;
                }
            } else {
                view.showCollectError();
            }
        }
    }
}
