/*
 * Maps Retrofit outcomes to three hooks: onSuccess with the body for HTTP 200, onNoData for 204,
 * and onError with a message for any other status or transport failure.
 */
package com.ralnevex.net;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only exact codes are matched. Any other 2xx code, such as 201, falls through to the last
        // branch and reaches onError.
        int code = response.raw().code();
        if (code==200){
            onSuccess(response.body());
        }else if (code==204){
            onNoData("暂无数据");
        }else if (code==400) {
            onError("请求失败");
        }else if (code==500){
            onError("服务器错误");
        }else {
            onError("网络不可用，请检查您的网络");
        }
    }
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Only ConnectException gets its own message. A timeout, a RuntimeException and every
        // other Throwable all get the same text.
        if(t instanceof SocketTimeoutException) {//超时
            onError("网络不可用，请检查您的网络");
        }else if(t instanceof ConnectException) {
            onError("连接异常");
        }else if(t instanceof RuntimeException) {
            onError("网络不可用，请检查您的网络");
        }else {
            onError("网络不可用，请检查您的网络");
        }
    }

    protected abstract void onError(String msg);

    protected abstract void onSuccess(T body) ;

    /**
     * Does nothing by default, so a 204 is silently ignored unless a subclass overrides this.
     */
    protected void onNoData(String msg){};
}
