// Stand-in for okhttputils' RequestCall: runs a built request on the shared okhttp client. The reply is
// parsed on okhttp's thread by the callback's parseNetworkResponse; onResponse or onError follows on the
// main thread. A reply that is not 2xx, a failed or cancelled call and a parse failure all go to onError.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final int id = 0;
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        deliverError(call, new IOException("Canceled"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliverError(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    utils.getDelivery().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(call, e);
                } finally {
                    response.close();
                }
            }

            private void deliverError(final Call call, final Exception e) {
                utils.getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, id);
                    }
                });
            }
        });
    }
}
