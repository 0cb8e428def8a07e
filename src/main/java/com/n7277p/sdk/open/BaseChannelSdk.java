package com.n7277p.sdk.open;

import android.app.Activity;

/**
 * A channel's implementation of the N7277 calls. One instance is shared by the adapters.
 */
public abstract class BaseChannelSdk {
    protected static BaseChannelSdk instance;

    /** The channel's listener is registered before the channel SDK starts. */
    public void init(Activity activity) {
        registerSDKListener();
        initSDK(activity, new N7277Params());
    }

    public abstract void registerSDKListener();

    public abstract void initSDK(Activity activity, N7277Params params);

    public abstract void login();

    public abstract void logout();

    public abstract void pay(N7277OrderInfo orderInfo);

    public abstract boolean submitExtraData(N7277RoleInfo roleInfo);

    public abstract void exit();
}
