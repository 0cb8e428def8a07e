/*
 * A test listener for N7277SDK that appends one token per callback: result codes as their digits,
 * other callbacks by name.
 */
package com.n7277p;

import com.n7277p.sdk.open.InitResult;
import com.n7277p.sdk.open.N7277SDK;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records what the game hears from N7277SDK, in order. */
public class ChannelEvents implements N7277SDK.Listener {
    /**
     * Copy-on-write, so the test thread can read or poll the list while callbacks add to it from
     * other threads.
     */
    public final List<String> list = new CopyOnWriteArrayList<>();
    /**
     * Holds the most recent login result map, and is null until the first login.
     */
    public Map<String, String> login;

    public boolean has(String event) {
        return list.contains(event);
    }

    @Override
    public void onResult(int code, String msg) {
        list.add(String.valueOf(code));
    }

    @Override
    public void onInitResult(InitResult initResult) {
        list.add("initResult");
    }

    @Override
    public void onLoginResult(Map<String, String> loginResult) {
        login = loginResult;
        list.add("loginResult");
    }

    @Override
    public void onLogout() {
        list.add("logout");
    }

    @Override
    public void onExitResult() {
        list.add("exitResult");
    }
}
