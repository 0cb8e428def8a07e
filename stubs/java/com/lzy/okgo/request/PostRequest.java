/* Part of the OkGo replacement in stubs/ (see OkGo.java): parameters go into a form body. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.FormBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        FormBody.Builder body = new FormBody.Builder();
        params.urlParamsMap.forEach(body::add);
        return new okhttp3.Request.Builder().url(url).post(body.build()).build();
    }
}
