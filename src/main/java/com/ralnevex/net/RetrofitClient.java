package com.ralnevex.net;

import retrofit2.Retrofit;

/**
 * What a holder of a client needs from it: the Retrofit to create service interfaces with.
 * {@link ApiClient} is the implementation.
 */
public interface RetrofitClient {
    Retrofit getRetrofit();
}
