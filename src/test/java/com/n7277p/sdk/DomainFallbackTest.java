/*
 * Sends three failing domain replies (a refusal, an empty domain and a reply with no domain) and
 * checks that each falls back to the backup hosts. Because those hosts do not resolve in the test,
 * every outcome is the same failure message, and the create-order URL stays as it was.
 */
package com.n7277p.sdk;

import static com.tordania.xtsdk.Harness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DomainFallbackTest {

    @Test
    public void aRefusalAnEmptyDomainOrNoDomainFallsBackToTheBackupHostsWhichDoNotResolveHere() throws Exception {
        PlatformServer platform = new PlatformServer(0);
        List<String> outcomes = new CopyOnWriteArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                outcomes.add("success");
            }

            @Override
            public void onFailed(String msg) {
                outcomes.add(msg);
            }
        };
        // Read before the server property is set, so it can be compared after the three failures.
        String host = UrlConfig.getCreateOrderUrl();
        // The xtsdk.server property points the requests at the local server.
        System.setProperty("xtsdk.server", platform.address());

        platform.route("/sdk/domain", p -> {
            throw new PlatformServer.Refusal("维护中");
        });
        RequestManager.getInstance().requestDomain(callback);
        await(() -> outcomes.size() == 1);
        platform.route("/sdk/domain", p -> Map.of("domain", ""));
        RequestManager.getInstance().requestDomain(callback);
        await(() -> outcomes.size() == 2);
        platform.route("/sdk/domain", p -> Map.of("code", "0"));
        RequestManager.getInstance().requestDomain(callback);
        await(() -> outcomes.size() == 3);

        assertEquals(3, platform.received("/sdk/domain").size());
        // The message lists the backup hosts tried, beginning with backup-one.example.
        for (String outcome : outcomes) assertTrue(outcome, outcome.startsWith("no backup host resolves: [backup-one.example"));
        assertEquals(host, UrlConfig.getCreateOrderUrl());
        platform.stop();
    }
}
