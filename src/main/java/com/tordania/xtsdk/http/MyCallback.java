/*
 * OkGo string callback that unwraps the server's JSON envelope of code, msg and data. onSuccess
 * parses the body into BaseBean and reports msg. It then passes data, re-serialized as JSON, to
 * the abstract onSuccess(String) when code is 1, and to onError(int, String) otherwise. Transport
 * failures and non-JSON bodies both end in onError(String), which does nothing by default.
 */
package com.tordania.xtsdk.http;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tordania.xtsdk.bean.BaseBean;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.Utils;

public abstract class MyCallback extends StringCallback {

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);

    }

    @Override
    public void onFinish() {
        super.onFinish();

    }

    @Override
    public void onSuccess(Response<String> response) {
        // A non-JSON body is an error, with the raw body as the message.
        if (!Utils.isJson(response.body())) {
            onError(response.body());
            return;
        }
        BaseBean baseBean = GsonUtils.fromJson(response.body(), BaseBean.class);
        //返回码
        int code = baseBean.getCode();
        //描述
        String msg = baseBean.getMsg();
        // Called for every parsed envelope, on success and failure alike, before the code is
        // checked.
        onMsg(msg);

        //获取返回数据
        Object data = baseBean.getData();

        //根据请求的成功和失败，进行返回
        if (code == 1) {
            // data arrives as a generic Object, so it is serialized back to a JSON string for the
            // subclass to parse into its own type.
            onSuccess(GsonUtils.toJson(data));
        } else {
            onError(code, msg);
        }

    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        onError(response.body());
    }

    public void onMsg(String msg) {

    }

    public void onError(String msg) {

    }

    /**
     * By default the code is dropped, so a subclass that overrides only onError(String) sees
     * server and transport errors alike.
     */
    public void onError(int code, String msg) {
        onError(msg);
    }

    public abstract void onSuccess(String data);
}
