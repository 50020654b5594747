// Stand-in for AppsFlyer, sending nothing: logs "init <devKey>", "start", "<name> {k=v, ...}" (sorted).
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Only writes to the Android log, ignoring the listener and context; AppsFlyer's library reports
 * to AppsFlyer's servers.
 */
public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() { return INSTANCE; }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i("AppsFlyer", "init " + devKey);
        return this;
    }

    public void start(Context context) { Log.i("AppsFlyer", "start"); }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        Log.i("AppsFlyer", name + " " + (values == null ? "{}" : new TreeMap<>(values)));
    }
}
