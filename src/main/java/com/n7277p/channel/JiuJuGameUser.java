/*
 * User adapter that binds the shared JiuJuGameSDK instance and calls its init with the given
 * activity as soon as it is constructed.
 */
package com.n7277p.channel;

import android.app.Activity;

import com.n7277p.sdk.adapter.BaseUserAdapter;

public class JiuJuGameUser extends BaseUserAdapter {
    public JiuJuGameUser(Activity activity) {
        super(activity);
        mChannelSdk = JiuJuGameSDK.getInstance();
        mChannelSdk.init(activity);
    }


}
