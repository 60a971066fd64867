// Stand-in for okhttputils' GetBuilder: collects the url, tag and headers of a GET request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {
    private final Request.Builder mBuilder = new Request.Builder();

    public GetBuilder url(String url) {
        mBuilder.url(url);
        return this;
    }

    public GetBuilder tag(Object tag) {
        mBuilder.tag(tag);
        return this;
    }

    public GetBuilder addHeader(String name, String value) {
        mBuilder.addHeader(name, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(mBuilder.get().build());
    }
}
