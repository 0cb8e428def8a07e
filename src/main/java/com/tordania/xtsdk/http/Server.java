package com.tordania.xtsdk.http;

/**
 * Where the platform runs: the system property "xtsdk.server" (e.g. http://127.0.0.1:8080), when
 * set, takes the place of the scheme and host of a written address; unset, the address stays.
 */
public class Server {
    public static String address(String written) {
        String server = System.getProperty("xtsdk.server");
        return server == null ? written : written.replaceFirst("^https?://[^/]+", server);
    }
}
