package com.n7277p.sdk.defaultSdk;

import android.app.Activity;
import android.content.Intent;

/**
 * What a channel does with the game Activity's results; the game calls it from its own
 * onActivityResult and onRequestPermissionsResult.
 */
public abstract class BaseActivityCallBack {
    protected abstract String getTag();

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
