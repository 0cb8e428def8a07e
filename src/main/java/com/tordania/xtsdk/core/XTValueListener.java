/*
 * Single-method callback delivering one value; ConfirmDialog buttons pass the dialog itself.
 */
package com.tordania.xtsdk.core;

public interface XTValueListener<D> {
    void onValue(D data);
}
