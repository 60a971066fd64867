/*
 * Drives a paged content search: search() stores the keyword, type and loading flag, asks UserApi
 * for page currentPage with 20 items per page, and passes the results to the SearchView. loadData,
 * onRefresh and loadNextPage re-run the stored keyword and type, so search must have been called
 * once to set them. onRefresh first resets currentPage to 1. currentPage is shared state: a
 * successful response advances it by one, and each callback compares it with the page it asked for
 * so that late answers are dropped. parseSearchKeyword is a separate helper that collapses
 * repeated spaces in a keyword.
 */
package com.ralnevex.main.function.health.search.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;
import com.ralnevex.main.function.health.search.view.SearchView;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class SearchPresenter extends BasePresenter<BaseEntity, SearchView> {
    private final int PAGE_SIZE = 20;
    private int currentPage = 1;

    /**
     * Set by each search() call and read later by finishLoading and finishWithError, so the
     * loading overlay is touched only for searches that showed it.
     */
    private boolean isShowLoading = false;
    private int searchType;
    private String keyword;


    public SearchPresenter(SearchView view) {
        super(view);
    }

    @Override
    public void loadData() {
        //加载数据
        if (!NetWorkUtils.isAvailable(context)) {
            // With no network nothing is requested, and hasMore is kept true so paging is not
            // marked finished.
            view.setHasMore(true);
            ToastUtil.showNetworkErrorMsg();
        } else {
            search(keyword, searchType, false, true);
        }
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        currentPage = 1;
        // isNew is false because currentPage was already reset above; hasMore is set again when
        // the response arrives.
        search(keyword, searchType, false, false);
    }

    public void loadNextPage() {
        // currentPage was already moved past the shown page by the last successful response, so
        // this fetches the next page.
        search(keyword, searchType, false, false);
    }


    public void search(String keyword, int searchType, boolean isNew, boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
        this.keyword = keyword;
        this.searchType = searchType;

        // A new search restarts at page 1 and reopens paging before the request is sent.
        if (isNew) currentPage = 1;
        if (isNew) {
            if (view != null) view.setHasMore(true);
        }

        if (this.isShowLoading && view != null) view.showLoading();
        // The requested page is kept, and a response whose page no longer matches currentPage is
        // ignored.
        final int requestPage = currentPage;
        UserApi.searchCommonContent(keyword, currentPage, PAGE_SIZE, searchType, new ResponseCallback<BaseEntity<CommonSearchEntity>>() {
            @Override
            public void onSuccess(BaseEntity<CommonSearchEntity> entity) {
                if (view == null) return;
                // For example, if page 3 is in flight and onRefresh resets currentPage to 1, the
                // page 3 reply sees requestPage 3 against currentPage 1 and returns without
                // touching the view.
                if (requestPage != currentPage) return;

                if (entity != null && entity.isSuccess() && entity.result != null) {
                    // clearOldData is true only for page 1, so a refresh or new search replaces
                    // the list while later pages append.
                    view.showResult(entity.result, currentPage == 1);
                    // hasMore compares the page just shown with the total, e.g. page 2 of 3 gives
                    // true and page 3 of 3 gives false; currentPage is advanced only after this,
                    // so the comparison uses the page that was loaded.
                    finishLoading(currentPage < entity.result.getTotalPages());
                    currentPage++;
                } else {
                    // A failed or empty response leaves currentPage unchanged, so the next
                    // loadNextPage asks for the same page again.
                    finishWithError();
                    view.showResult(null, currentPage == 1);
                }
            }

            @Override
            public void onFail(int code, @Nullable String message) {
                if (view == null) return;
                if (requestPage != currentPage) return;

                // The server message is shown as a toast only for code 200; other codes just
                // update the view.
                if (code == 200) ToastUtil.showCustomToast(message);
                finishWithError();
                view.showResult(null, currentPage == 1);
            }
        });
    }

    private void finishLoading(boolean hasMore) {
        if (view != null) {
            if (isShowLoading) view.showEmpty();
            view.setHasMore(hasMore);
            view.hideRefreshing();
        }
    }

    private void finishWithError() {
        if (view != null) {
            if (isShowLoading) view.hideLoading();
            view.hideRefreshing();
            view.setHasMore(true);
        }
    }

    @Override
    public void onData(BaseEntity data) {

    }

    @Override
    public void onError(int errorCode, String errorMessage) {

    }

    /**
     * 验证空格
     */
    public Map<String, Object> parseSearchKeyword(String keyword) {

        // Returns key_bol true when keyword has two or more spaces in a row, plus key_str with
        // every such run collapsed to one space; otherwise only key_bol false. For example "a  b
        // c" gives true and "a b c", while "a b" gives false and no key_str. keyword must be
        // non-null, since its length is read directly.
        Map<String, Object> map = new HashMap<>();
        //判断是否存在多个空格
        StringBuffer buffer = new StringBuffer();
        boolean bol = false;
        boolean isMore = false;
        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            // isMore means the previous appended character was a space, so this space is dropped
            // and the keyword is flagged as having had a run.
            if (isMore && c == ' ') {
                bol = isMore;
                continue;
            }
            if (c == ' ') {
                isMore = true;
            } else {
                isMore = false;
            }
            buffer.append(c);
        }

        map.put("key_bol", bol);
        if (bol) map.put("key_str", buffer.toString());

        return map;
    }
}
