/*
 * Holds one process-wide ApiService that Retrofit builds lazily from the RetrofitClient passed to
 * init; getApiService returns null until init has run.
 */
package com.ralnevex.voice.download;

import com.ralnevex.net.RetrofitClient;
import com.ralnevex.voice.api.client.ApiService;

public class ApiServiceHolder {

    private static ApiService apiService;

    public static ApiService getApiService() {
        return apiService;
    }

    public static void init(RetrofitClient retrofitClient) {
        // Only the first init builds the service; later calls keep it and ignore their argument.
        if (apiService == null) {
            apiService = retrofitClient.getRetrofit().create(ApiService.class);
        }
    }

}
