package com.n7277p.sdk;

import com.n7277p.sdk.open.N7277Log;

/**
 * Takes the backup host that resolved as the API host, then reports to the lookup's callback.
 */
public class DomainResolveCallback {
    final RequestManager manager;
    final ResultCallback callback;

    public DomainResolveCallback(RequestManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void onResolved(String host) {
        N7277Log.dLog("DomainResolveCallback", "backup host " + host);
        UrlConfig.setHost(host);
        callback.onSuccess("");
    }

    public void onFailed(String msg) {
        callback.onFailed(msg);
    }
}
