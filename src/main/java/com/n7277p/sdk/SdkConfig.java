package com.n7277p.sdk;

public class SdkConfig {
    /** Seconds to add to the local clock to match the server's. */
    public static long timeOffset = 0;
}
