/*
 * Singleton that builds the two server calls. requestDomain sends the common parameters unsigned
 * and leaves the reply to DomainCallback. createOrder merges the common and order parameters,
 * signs them, and turns the decrypted reply into a PayOrder for the OrderCallback. Both callbacks
 * run on the main thread because HttpClient delivers there.
 */
package com.n7277p.sdk;

import com.n7277p.sdk.open.N7277Log;
import com.n7277p.sdk.open.N7277OrderInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
    private static volatile RequestManager instance;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /** Asks the server for the API domain and its clock; DomainCallback takes the reply. */
    public final void requestDomain(ResultCallback callback) {
        // false means the domain reply is parsed as plain JSON, without decryption.
        HttpClient.getInstance().request(UrlConfig.getDomainUrl(), CommonParams.build(), new DomainCallback(this, callback), false);
    }

    public final void createOrder(final N7277OrderInfo orderInfo, final OrderCallback orderCallback) {
        Map<String, String> map = CommonParams.build();
        // putAll lets an order field replace a common parameter with the same key before signing.
        map.putAll(orderInfo.toMap());
        Map<String, String> params = SignUtils.sign(map);
        HttpClient.getInstance().request(UrlConfig.getCreateOrderUrl(), params, new HttpClient.Callback() {

            @Override
            public final void onError(String error) {
                N7277Log.eLog("RequestManager", "创建订单失败->" + error);
                orderCallback.onFailed("创建订单失败->" + error);
            }

            @Override
            public final void onSuccess(String response) {
                N7277Log.dLog("RequestManager", "创建订单成功->" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PayOrder payOrder = new PayOrder();
                    // getString throws for any missing required key; the catch then reports
                    // onFailed instead of handing over a partial order.
                    payOrder.orderCode = jsonObject.getString("order_code");
                    payOrder.callBack = jsonObject.getString("call_back");
                    payOrder.extension = jsonObject.getString("extension");
                    // status is set locally to 1, not read from the reply.
                    payOrder.status = 1;
                    payOrder.productPrice = jsonObject.getString("product_price");
                    payOrder.productCount = jsonObject.getString("product_count");
                    // notifyUrl and url_web_channel are optional; when they are absent, those
                    // fields keep their defaults.
                    if (jsonObject.has("notifyUrl")) {
                        payOrder.notifyUrl = jsonObject.getString("notifyUrl");
                    }
                    if (jsonObject.has("url_web_channel")) {
                        payOrder.webChannelUrl = jsonObject.getString("url_web_channel");
                    }
                    orderCallback.onSuccess(payOrder);
                } catch (JSONException e) {
                    N7277Log.dLog("RequestManager", "创建订单返回数据异常->" + e.getMessage());
                    orderCallback.onFailed("创建订单返回数据异常->" + e.getMessage());
                }
            }
        }, true);
    }

}
