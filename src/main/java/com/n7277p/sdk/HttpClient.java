/*
 * Runs HTTP requests on a fixed pool of five worker threads and hands results back on the main
 * thread. request queues a RequestTask, which posts a DeliverSuccess or DeliverFailure through
 * mainHandler, so the Callback methods run on the main looper.
 */
package com.n7277p.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile HttpClient instance;

    private final ExecutorService threadPool;
    /**
     * Package-private so RequestTask can post deliveries to the main thread.
     */
    final Handler mainHandler;

    private HttpClient() {
        threadPool = Executors.newFixedThreadPool(5);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public interface Callback {
        void onSuccess(String response);

        void onError(String error);
    }

    /**
     * Every request is a POST; isEncrypt becomes RequestTask's decrypt flag, which decrypts the
     * response body before it is parsed.
     */
    public final void request(String url, Map<String, String> params, Callback callback, boolean isEncrypt) {
        threadPool.execute(new RequestTask(this, url, "POST", params, isEncrypt, callback));
    }

    static class DeliverSuccess implements Runnable {
        private final Callback callback;
        private final String result;

        DeliverSuccess(HttpClient httpClient, Callback callback, String result) {
            this.callback = callback;
            this.result = result;
        }

        @Override
        public void run() {
            callback.onSuccess(result);
        }
    }

    static class DeliverFailure implements Runnable {

        private final Callback callback;
        private final String error;

        DeliverFailure(HttpClient httpClient, Callback callback, String error) {
            this.callback = callback;
            this.error = error;
        }

        @Override
        public void run() {
            callback.onError(error);
        }
    }
}
