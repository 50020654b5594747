// Stand-in for Facebook app events, sending nothing: logs "activate" and "<name> {k=v, ...}" (keys sorted).
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Only writes to the Android log; Facebook's logger sends app events to Facebook's servers.
 */
public class AppEventsLogger {
    public static void activateApp(Application app) { Log.i("Facebook", "activate"); }

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logEvent(String eventName, Bundle params) {
        Map<String, Object> sorted = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
        }
        Log.i("Facebook", eventName + " " + sorted);
    }
}
