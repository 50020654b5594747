/*
 * Singleton that receives Application lifecycle calls, so the host app forwards them from its own
 * Application class; only onCreate does any work.
 */
package com.n1693.sdk.server;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.n1693.sdk.util.N1693Utils;

public class AppLifecycle {
    private static final AppLifecycle ourInstance = new AppLifecycle();

    public static AppLifecycle getInstance() {
        return ourInstance;
    }

    private AppLifecycle() {
    }

    /**
     * N1693Utils gets the Application here, before any activity of the SDK runs.
     */
    public void onCreate(Application application) {
        N1693Utils.init(application);
    }

    public void onTerminate(Application application) {

    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    public void attachBaseContext(Application application, Context base) {

    }
}
