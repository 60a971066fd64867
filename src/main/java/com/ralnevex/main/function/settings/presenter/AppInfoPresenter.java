/*
 * Builds the text shown on the version screen and passes it to the SettingsView. loadData shows
 * only the local version lines. onData appends a server section taken from the result, or a
 * placeholder when the result is null. onError shows a toast for one request type and then the
 * view's error state.
 */
package com.ralnevex.main.function.settings.presenter;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.settings.view.SettingsView;
import com.ralnevex.widget.ToastUtil;

/**
 * 系统信息展示Presenter
 */
public class AppInfoPresenter extends BasePresenter<BaseEntity<String>, SettingsView> {

    public AppInfoPresenter(SettingsView view) {
        super(view);
    }

    @Override
    public void loadData() {
        // Synchronous; no request is made here.
        view.showMessage(getAppInfo());
    }

    private String getAppInfo() {
        StringBuilder sbAppInfo = new StringBuilder();
        try {
            sbAppInfo.append("# 示例SDK信息 #\r\n");
            // The version code and name are fixed values written into the text.
            sbAppInfo.append("版本号：").append(107);
            sbAppInfo.append("\n版本名称：V").append("1.7.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbAppInfo.toString();
    }

    @Override
    public void onData(BaseEntity<String> info) {
        // Skips all work when no view is attached.
        if (view != null) {
            view.hideLoading();
            String serverInfo = info.result == null ? "服务端异常NULL" : info.result;
            StringBuilder sbAppInfo = new StringBuilder();
            try {
                sbAppInfo.append(getAppInfo())
                        .append("\r\n\n")
                        .append("# 服务端环境 #\r\n").append(serverInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.showMessage(sbAppInfo.toString());
        }
    }

    @Override
    public void onError(int reqType, String errMsg) {
        // The message is shown as a toast only for reqType 200 and a non-empty message; the error
        // state is shown in every case.
        if (reqType == 200) {
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.showCustomToast(errMsg);
            }
        }
        if (view != null) {
            view.showError();
        }
    }
}
