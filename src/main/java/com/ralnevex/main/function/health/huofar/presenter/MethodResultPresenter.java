/*
 * Loads one method result by id from UserApi and drives a MethodResultView through its loading,
 * result, error and hidden-loading states. setMethodId must supply a non-null id before loadData
 * runs. mIsLoading stops a second loadData from starting a request while one is pending.
 */
package com.ralnevex.main.function.health.huofar.presenter;

import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.health.huofar.entity.MethodResultEntity;
import com.ralnevex.main.function.health.huofar.view.MethodResultView;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;

import org.jetbrains.annotations.Nullable;

public class MethodResultPresenter
        extends BasePresenter<Object, MethodResultView> {

    private Long mMethodId;
    private boolean mIsLoading;

    public MethodResultPresenter(MethodResultView view) {
        super(view);
        mIsLoading = false;
    }

    @Override
    public void loadData() {
        // Nothing is requested without a view, and a repeated call while a request is pending is
        // ignored.
        if (view == null || mIsLoading) {
            return;
        }
        if (NetWorkUtils.isAvailable(context)) {
            view.showLoading();
            mIsLoading = true;
            loadMethodResult();
        } else {
            view.hideLoading();
            ToastUtil.showNetworkErrorMsg();
        }
    }

    private void loadMethodResult() {
        // longValue() unboxes mMethodId, so a null id throws here.
        UserApi.queryMethodInfo(mMethodId.longValue(), new ResponseCallback<BaseEntity<MethodResultEntity>>() {
            @Override
            public void onSuccess(@Nullable BaseEntity<MethodResultEntity> entity) {
                // The flag is cleared before the detached check, so a later loadData can request
                // again even after a response that arrived while detached.
                mIsLoading = false;
                if (detached) {
                    return;
                }
                // A failed or null response only hides the loading state and shows no message.
                if (entity == null || !entity.isSuccess()) {
                    if (view != null) {
                        view.hideLoading();
                    }
                } else {
                    if (view != null) {
                        // A successful response with no result shows an error state with an empty
                        // message; with a result, showResult runs and then showEmpty is called.
                        if (entity.result == null) {
                            view.showError("");
                        } else {
                            view.showResult(entity.result);
                            view.showEmpty();
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, @Nullable String msg) {
                mIsLoading = false;
                if (detached) {
                    return;
                }
                if (view != null) {
                    view.hideLoading();
                }
                ToastUtil.showNetworkErrorMsg();
            }
        });
    }

    /**
     * Results arrive through the callback in loadMethodResult, so the base presenter's data hooks
     * do nothing.
     */
    @Override
    public void onData(Object entity) {}

    @Override
    public void onError(int errorCode, String errorMsg) {}

    public void setMethodId(Long methodId) {
        mMethodId = methodId;
    }
}
