/*
 * Sends an encrypted request for a named action and hands the reply to a MainPresenter view. A
 * failure is turned into a BaseEntity with code "-100" and a localized description chosen by
 * network state, so the receiver handles both outcomes through one entry point. The onData and
 * onError callbacks inherited from PollingPresenter do nothing here.
 */
package com.ralnevex.main.function.main.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.PollingPresenter;
import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.main.contract.MainPresenter;
import com.ralnevex.utils.net.NetWorkUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Every outcome, success or failure, reaches MainPresenter.onEntityReceived together with the
 * action that was sent.
 */
public class ActivityPresenter extends PollingPresenter {
    public ActivityPresenter(MainPresenter view) {
        super(view);
    }

    public void activityRequest(String action, String data) {

        // The action string is captured by the callback so each reply can be matched to the
        // request that produced it.
        UserApi.sendEncryptedRequest(action, data, new ResponseCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                // The view is checked when the reply arrives, since it may have been detached
                // while the request was in flight.
                if (view != null)
                    ((MainPresenter) view).onEntityReceived(baseEntity, action);
            }

            @Override
            public void onFail(int status, @Nullable String msg) {
                if (view != null) {
                    BaseEntity newBaseEnity = new BaseEntity();
                    newBaseEnity.code = "-100";
                    // Network availability is checked at failure time: with a network the
                    // description is a generic network error, and without one it says the network
                    // is not available.
                    if (NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
                        newBaseEnity.description = context.getString(R.string.br_lib_widget_net_error);
                    } else {
                        newBaseEnity.description = context.getString(R.string.br_lib_widget_network_not_available);
                    }
                    ((MainPresenter) view).onEntityReceived(newBaseEnity, action);
                }
            }
        });
    }

    @Override
    public void onData(BaseEntity baseEntity) {

    }

    @Override
    public void onError(int status, @Nullable String msg) {

    }

}
