package com.n7277p.sdk;

import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Tries the hosts in order off the main thread; the first that resolves is reported on the main
 * thread, or the failure when none does.
 */
public class DomainResolver {

    public static void resolve(List<String> hosts, DomainResolveCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            for (String host : hosts) {
                try {
                    InetAddress.getByName(host);
                    main.post(() -> callback.onResolved(host));
                    return;
                } catch (UnknownHostException e) {
                    // try the next one
                }
            }
            main.post(() -> callback.onFailed("no backup host resolves: " + hosts));
        }, "DomainResolver").start();
    }
}
