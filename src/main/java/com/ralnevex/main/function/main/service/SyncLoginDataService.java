/*
 * Synchronises the signed-in user's listening history with the server. The guest history is
 * transferred first, then the local records are uploaded as answer id and update time pairs. Once
 * the server confirms the upload, or straight away when there is nothing local, the server's list
 * is downloaded and replaces the local table. Starting needs only a live network; the intent
 * carries no action and its contents are not read.
 */
package com.ralnevex.main.function.main.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.data.DaoFactory;
import com.ralnevex.entity.ExpertListenHistoryEntity;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.health.expertdoctor.entity.SyncExpertListenEntity;
import com.ralnevex.main.function.health.expertdoctor.listenhistory.ListenHistoryHelper;
import com.ralnevex.utils.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 上传本地收听记录到服务端，并拉取服务端的收听记录保存到本地
 */
public class SyncLoginDataService extends IntentService {

    /**
     * Synchronized on the class; calls made while offline start nothing.
     */
    public static final synchronized void startSyncLoginData(Context context) {
        if (NetWorkUtils.isAvailable(context)) {
            Intent intent = new Intent(context, SyncLoginDataService.class);
            context.startService(intent);
        }
    }

    public SyncLoginDataService() {
        super("SyncLoginDataService");
    }

    protected void onHandleIntent(@Nullable Intent intent) {
        uploadListenHistory();//同步收听记录
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //同步收听播放历史
    private void uploadListenHistory() {
        // Runs before the list is read, so the read sees whatever state the transfer leaves
        // behind.
        ListenHistoryHelper.transferGuestHistory();
        List<ExpertListenHistoryEntity> list = ListenHistoryHelper.getList();
        // With nothing to upload, the download runs at once without waiting for a server reply.
        if (list.isEmpty()) {
            downloadListenHistory();
        } else {
            ArrayList<SyncExpertListenEntity> syncList = new ArrayList<>(list.size());
            for (ExpertListenHistoryEntity entity : list) {
                syncList.add(new SyncExpertListenEntity(entity.getAnswerId(), entity.getUpdateTime()));
            }
            // The download follows only when the result is a non-null Boolean true; any other
            // reply or a failure leaves both the local and the server lists as they were.
            UserApi.syncExpertHistory(syncList, new ResponseCallback<BaseEntity>() {
                @Override
                public void onSuccess(BaseEntity result) {
                    //同步播放历史
                    if (null != result && null != result.result && (Boolean) result.result) {
                        downloadListenHistory();
                    }
                }

                @Override
                public void onFail(int code,@Nullable String msg) {

                }
            });
        }
    }

    /**
     * Maps each server entry onto a local record: doctorDesc goes into position, listenTime goes
     * into updateTime, and every record is stamped with the current user's membId.
     */
    private void downloadListenHistory() {
        UserApi.queryExpertHistory(new ResponseCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity result) {
                if (null != result && null != result.result) {
                    ArrayList<SyncExpertListenEntity> syncList = (ArrayList) result.result;
                    // An empty server list leaves the local table untouched instead of clearing
                    // it.
                    if (!syncList.isEmpty()) {
                        List<ExpertListenHistoryEntity> historyEntityList = new ArrayList<>(syncList.size());
                        for (SyncExpertListenEntity syncListenEntity : syncList) {
                            ExpertListenHistoryEntity historyEntity = new ExpertListenHistoryEntity();
                            historyEntity.setTitle(syncListenEntity.title);
                            historyEntity.setRadioUrl(syncListenEntity.radioUrl);
                            historyEntity.setVideoUrl(syncListenEntity.videoUrl);
                            historyEntity.setPosition(syncListenEntity.doctorDesc);
                            historyEntity.setAnswerId(syncListenEntity.answerId);
                            historyEntity.setUpdateTime(syncListenEntity.listenTime);
                            historyEntity.setName(syncListenEntity.doctorName);
                            historyEntity.setHead(syncListenEntity.headImgUrl);
                            historyEntity.setLitimg(syncListenEntity.litimg);
                            historyEntity.setUserId(UserManager.getInstance().getUser().membId);
                            historyEntity.setDoctorId(syncListenEntity.doctorId);
                            historyEntity.setTagId(syncListenEntity.tagId);
                            historyEntityList.add(historyEntity);
                        }
                        // Deleting before inserting makes the server list the whole local history,
                        // so local records the server did not return are dropped here.
                        DaoFactory.getExpertListenDao().deleteAll(ExpertListenHistoryEntity.class);
                        DaoFactory.getExpertListenDao().insertAll(historyEntityList);
                    }
                }
            }

            @Override
            public void onFail(int code,@Nullable String msg) {

            }
        });
    }

}
