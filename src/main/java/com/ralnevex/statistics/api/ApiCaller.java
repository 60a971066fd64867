package com.ralnevex.statistics.api;

import com.ralnevex.net.DataCallback;
import com.ralnevex.statistics.entity.BaseEntity;
import com.ralnevex.statistics.util.Logger2;

import java.io.IOException;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 执行统计上传请求
 */
public class ApiCaller {

    /**
     * 同步上传，网络异常时返回null
     */
    public static Response<BaseEntity> postSync(ApiService service, String url, RequestBody body) {
        try {
            return service.post(url, body).execute();
        } catch (IOException e) {
            Logger2.log("上传失败：" + e.getMessage());
            return null;
        }
    }

    /**
     * 异步上传，成功时回调返回的 {@link BaseEntity}
     */
    public static void postAsync(ApiService service, String url, RequestBody body, final DataCallback<BaseEntity> callback) {
        service.post(url, body).enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure("HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }
}
