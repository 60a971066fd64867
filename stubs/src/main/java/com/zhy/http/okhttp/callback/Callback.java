// Stand-in for okhttputils' Callback: turns a reply into T on the network thread, then gets the result
// or the error on the main thread. Progress reports go to inProgress.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** progress is 0..1 of total bytes; called on the main thread. */
    public void inProgress(float progress, long total, int id) {
    }
}
