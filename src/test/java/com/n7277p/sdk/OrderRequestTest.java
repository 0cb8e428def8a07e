/*
 * Checks that RequestManager.createOrder reports each outcome through one OrderCallback. A
 * complete order comes back as a PayOrder whose fields match the request. An order without a price
 * fails with the server's message, and a reply missing fields fails before any PayOrder is built.
 * Successes and failures share one list, so each step waits for it to grow by one and then reads
 * the newest entry.
 */
package com.n7277p.sdk;

import static com.tordania.xtsdk.Harness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.n7277p.sdk.open.N7277OrderInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class OrderRequestTest {
    private static PlatformServer platform;

    @BeforeClass
    public static void platform() throws Exception {
        platform = PlatformServer.start();
    }

    @Test
    public void aSignedOrderComesBackDecryptedAndARefusalOrAMissingFieldFails() throws Exception {
        // A thread-safe list, so the callbacks can add outcomes while await keeps polling its
        // size.
        List<Object> outcomes = new CopyOnWriteArrayList<>();
        OrderCallback callback = new OrderCallback() {
            @Override
            public void onFailed(String msg) {
                outcomes.add(msg);
            }

            @Override
            public void onSuccess(PayOrder payOrder) {
                outcomes.add(payOrder);
            }
        };
        N7277OrderInfo order = new N7277OrderInfo().setOrderID("N7277-5").setPrice("30.00").setCount("2");

        RequestManager.getInstance().createOrder(order, callback);
        await(() -> outcomes.size() == 1);
        PayOrder payOrder = (PayOrder) outcomes.get(0);
        assertTrue(payOrder.orderCode.startsWith("N"));
        assertEquals("30.00", payOrder.productPrice);
        assertEquals("2", payOrder.productCount);
        assertEquals("N7277-5", payOrder.extension);
        assertEquals(1, payOrder.status);

        // Only the order ID is set, so the price is empty and the failure names the missing price.
        RequestManager.getInstance().createOrder(new N7277OrderInfo().setOrderID("N7277-6"), callback);
        await(() -> outcomes.size() == 2);
        assertEquals("创建订单失败->价格不能为空", outcomes.get(1));

        // From here the create route answers with only four fields, call_back and extension empty.
        // It lacks the count and status the first reply carried, so the SDK's check of the
        // returned data fails with its data-error prefix.
        platform.route("/sdk/order/create", p -> Map.of("order_code", "N1", "call_back", "", "extension", "", "product_price", "1"));
        RequestManager.getInstance().createOrder(order, callback);
        await(() -> outcomes.size() == 3);
        assertTrue((String) outcomes.get(2), ((String) outcomes.get(2)).startsWith("创建订单返回数据异常->"));
        platform.stop();
    }
}
