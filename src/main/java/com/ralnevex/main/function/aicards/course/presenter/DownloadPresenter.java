/*
 * Connects the download screen to DownloadService and to OkHttp cancellation. startDownload hands
 * the URL to the service, and cancelDownload cancels OkHttp requests by tag. The network callbacks
 * are empty.
 */
package com.ralnevex.main.function.aicards.course.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.aicards.course.callback.DownloadView;
import com.ralnevex.main.function.aicards.course.service.DownloadService;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 *功能描述:
 * 下载课程包
 */

public class DownloadPresenter extends BasePresenter<BaseEntity,DownloadView> {

    public DownloadPresenter(DownloadView downloadView) {
        super(downloadView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onData(BaseEntity data) {

    }

    @Override
    public void onError(int httpCode, String errorMsg) {

    }

    public void startDownload(String url){
        // The URL is handed to DownloadService with this presenter's context.
        DownloadService.startDownload(context,url);
    }

    /**
     * 根据tag取消请求
     */
    public void cancelDownload(String tag){
        Logger.e("取消了下载=================");
        try {
            // Cancels requests whose tag equals the given string; DownloadActivity passes the
            // package URL. Exceptions are printed and swallowed, so closing the screen goes ahead.
            OkHttpUtils.getInstance().cancelTag(tag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
