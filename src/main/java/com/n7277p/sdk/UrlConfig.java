package com.n7277p.sdk;

import com.tordania.xtsdk.http.Server;

/**
 * The N7277 API addresses. The host starts at the product's address, or at the server the
 * xtsdk.server system property names, and moves to the domain the lookup reports.
 */
public class UrlConfig {
    private static final String PRODUCT_HOST = "https://api.n7277p.example";
    private static String host = Server.address(PRODUCT_HOST);

    /** A bare host name is taken as https. */
    public static void setHost(String domain) {
        host = domain.contains("://") ? domain : "https://" + domain;
    }

    public static String getDomainUrl() {
        return Server.address(PRODUCT_HOST) + "/sdk/domain";
    }

    public static String getCreateOrderUrl() {
        return host + "/sdk/order/create";
    }
}
