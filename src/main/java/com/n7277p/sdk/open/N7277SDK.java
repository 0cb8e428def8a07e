package com.n7277p.sdk.open;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.n7277p.sdk.RequestManager;
import com.n7277p.sdk.ResultCallback;

import java.util.Map;

/**
 * The channel's entry for the game: results of the channel's calls go to the one listener the game
 * sets, as onResult codes (1/2 init, 3/4 login, 5/6 logout, 7/8 pay, 11/12 exit) and the detailed
 * init, login, logout and exit results.
 */
public class N7277SDK {
    private static final String TAG = "N7277SDK";
    private static final N7277SDK INSTANCE = new N7277SDK();
    private Listener listener;

    /** What the game hears from the channel. */
    public interface Listener {
        void onResult(int code, String msg);

        void onInitResult(InitResult initResult);

        void onLoginResult(Map<String, String> loginResult);

        void onLogout();

        void onExitResult();
    }

    public static N7277SDK getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The app starts: the API domain is looked up once. */
    public void appCreate(Application application) {
        N7277Log.dLog(TAG, "appCreate " + application);
        RequestManager.getInstance().requestDomain(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                N7277Log.dLog(TAG, "domain ready");
            }

            @Override
            public void onFailed(String msg) {
                N7277Log.wLog(TAG, "domain lookup failed: " + msg);
            }
        });
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        N7277Log.dLog(TAG, "onAppAttachBaseContext " + base);
    }

    public void onAppConfigurationChanged(Application application, Configuration config) {
        N7277Log.dLog(TAG, "onAppConfigurationChanged " + config);
    }

    public void onResult(int code, String msg) {
        N7277Log.dLog(TAG, "onResult " + code + " " + msg);
        if (listener != null) listener.onResult(code, msg);
    }

    public void onInitResult(InitResult initResult) {
        if (listener != null) listener.onInitResult(initResult);
    }

    public void onLoginResult(Map<String, String> loginResult) {
        if (listener != null) listener.onLoginResult(loginResult);
    }

    public void onLogout() {
        if (listener != null) listener.onLogout();
    }

    public void onExitResult() {
        if (listener != null) listener.onExitResult();
    }
}
