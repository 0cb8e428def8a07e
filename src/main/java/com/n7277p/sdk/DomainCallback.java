/*
 * Handles the reply to the domain request: a usable reply updates the clock offset and API host,
 * then reports success. An HTTP error, unparsable JSON or an empty domain instead hands the same
 * three backup hosts to DomainResolver, with a DomainResolveCallback that carries the same manager
 * and callback on.
 */
package com.n7277p.sdk;

import android.text.TextUtils;

import com.n7277p.sdk.open.N7277Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

public final class DomainCallback implements HttpClient.Callback {
    final RequestManager manager;
    final ResultCallback callback;

    public DomainCallback(RequestManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onError(String error) {
        // Any request failure, including a server code other than 1, goes straight to the backup
        // hosts; the list is built as a fresh ArrayList on each call.
        DomainResolver.resolve(new ArrayList<>(Arrays.asList("backup-one.example", "backup-two.example", "backup-three.example")), new DomainResolveCallback(manager, callback));

    }

    @Override
    public final void onSuccess(String response) {

        try {
            N7277Log.dLog(response);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("timestamp")) {
                String timestamp = jsonObject.optString("timestamp");
                if (!TextUtils.isEmpty(timestamp)) {
                    long serverTime = Long.parseLong(timestamp);
                    long localTimeSec = System.currentTimeMillis() / 1000L;
                    // Offset is server seconds minus device seconds: a server timestamp of 5000
                    // against a device time of 4990 gives 10.
                    SdkConfig.timeOffset = serverTime - localTimeSec;
                }
            }
            // A response with no "domain" key or an empty one falls back to the backup hosts.
            String domain = jsonObject.optString("domain");
            if (!TextUtils.isEmpty(domain)) {
                UrlConfig.setHost(domain);
                // Success carries an empty string; the new host is stored in UrlConfig, not passed
                // in the callback argument.
                callback.onSuccess("");
            } else {
                DomainResolver.resolve(new ArrayList<>(Arrays.asList("backup-one.example", "backup-two.example", "backup-three.example")), new DomainResolveCallback(manager, callback));
            }

        } catch (JSONException e) {
            DomainResolver.resolve(new ArrayList<>(Arrays.asList("backup-one.example", "backup-two.example", "backup-three.example")), new DomainResolveCallback(manager, callback));
        }
    }
}
