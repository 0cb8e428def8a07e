package com.n7277p.sdk;

/**
 * The outcome of a background step such as the domain lookup.
 */
public interface ResultCallback {
    void onSuccess(String result);

    void onFailed(String msg);
}
