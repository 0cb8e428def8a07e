/*
 * Callback reporting an account registration attempt and whether it succeeded.
 */
package com.tordania.xtsdk.event;

public interface XTRegisterListener {
    void onRegister(String account, boolean isSuccess);
}
