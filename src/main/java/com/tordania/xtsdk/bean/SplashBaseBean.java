package com.tordania.xtsdk.bean;

/**
 * The splash config reply, whose data holds the splash and floating-ball images.
 */
public class SplashBaseBean {
    private SplashBean data;

    public SplashBean getData() {
        return data;
    }
}
