/*
 * Pay adapter whose only added work is binding the base adapter to the shared JiuJuGameSDK
 * instance.
 */
package com.n7277p.channel;

import android.app.Activity;

import com.n7277p.sdk.adapter.BasePayAdapter;

public class JiuJuGamePay extends BasePayAdapter {
    public JiuJuGamePay(Activity activity) {
        super(activity);
        mChannelSdk = JiuJuGameSDK.getInstance();
    }


}
