/* Part of the OkGo replacement in stubs/ (see OkGo.java): parameters go into the query string. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        params.urlParamsMap.forEach(builder::addQueryParameter);
        return new okhttp3.Request.Builder().url(builder.build()).get().build();
    }
}
