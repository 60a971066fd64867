/*
 * Uploads step counts that the step service has not yet reported and, once the server accepts
 * them, asks that service to mark them uploaded. The work runs on the IntentService worker thread.
 * It quits quietly when the network is down, the step manager is missing, the JSON cannot be read
 * over the remote call, or the JSON holds no entries. Records stay unmarked after any failure, so
 * the next run sends them again.
 */
package com.ralnevex.main.function.main.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.step.lib.IStepCountService;
import com.ralnevex.step.lib.TodayStepData;
import com.ralnevex.utils.net.NetWorkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class RefreshStepCountService extends IntentService {

    public RefreshStepCountService() {
        super("RefreshStepCountService");
    }

    /**
     * The action set here is not read by onHandleIntent, so any start of this service runs the
     * same upload.
     */
    public static void startUploadStepCount(Context context) {
        Intent intent = new Intent(context, RefreshStepCountService.class);
        intent.setAction("com.safety.act.function.main.service.action.UploadStepCount");
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (!NetWorkUtils.isAvailable(getApplication())) {
            return;
        }
        final IStepCountService manager = MainApplication.HELPER.getStepManager();
        if (manager == null) {
            return;
        }
        String json = null;
        try {
            json = manager.getUnuploadedStepsJson();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return;
        }
        List<TodayStepData> list = new Gson().fromJson(json, new TypeToken<List<TodayStepData>>() {
        }.getType());
        if (list == null || list.isEmpty()) {
            return;
        }

        // Each record becomes a map with uploadDate and step keys, the shape passed to the upload
        // request.
        ArrayList<Map<String, Object>> objectList = new ArrayList<>();
        for (TodayStepData data : list) {
            Map<String, Object> map = new HashMap<>();
            map.put("uploadDate", data.getDate());
            map.put("step", data.getStep());
            objectList.add(map);
        }

        UserApi.uploadSteps(objectList, new ResponseCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                // Only a non-null entity reporting success marks the steps, so a rejected upload
                // leaves them queued for the next run.
                if (entity != null && entity.isSuccess()) {
                    try {
                        manager.markStepsUploaded();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, @Nullable String msg) {

            }
        });
    }
}
