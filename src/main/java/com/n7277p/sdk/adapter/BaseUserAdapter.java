/*
 * Forwards each account call to mChannelSdk unchanged. The constructor ignores the activity and
 * leaves mChannelSdk null, so a subclass must assign it before any call.
 */
package com.n7277p.sdk.adapter;

import android.app.Activity;

import com.n7277p.sdk.open.BaseChannelSdk;
import com.n7277p.sdk.open.N7277RoleInfo;

/**
 * The game's account calls, carried to the channel.
 */
public class BaseUserAdapter {
    protected BaseChannelSdk mChannelSdk;

    public BaseUserAdapter(Activity activity) {
    }

    public void login() {
        mChannelSdk.login();
    }

    public void logout() {
        mChannelSdk.logout();
    }

    public void exit() {
        mChannelSdk.exit();
    }

    /**
     * Returns the channel's answer as is.
     */
    public boolean submitExtraData(N7277RoleInfo roleInfo) {
        return mChannelSdk.submitExtraData(roleInfo);
    }
}
