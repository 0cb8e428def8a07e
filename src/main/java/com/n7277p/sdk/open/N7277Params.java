package com.n7277p.sdk.open;

/**
 * Start parameters handed to a channel's initSDK; the channel reads its own from the manifest.
 */
public class N7277Params {
}
