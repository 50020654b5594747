// Stand-in for Singular, sending nothing: logs "init <apiKey>", "session resumed", "session paused",
// "<name> {k=v, ...}", "revenue <currency> <amount> {k=v, ...}" (keys sorted).
package com.singular.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class Singular {
    public static boolean init(Context context, SingularConfig config) {
        Log.i("Singular", "init " + config.apiKey);
        return config.apiKey != null && !config.apiKey.isEmpty();
    }

    public static void onActivityResumed() { Log.i("Singular", "session resumed"); }

    public static void onActivityPaused() { Log.i("Singular", "session paused"); }

    public static boolean eventJSON(String name, JSONObject args) {
        Map<String, Object> sorted = new TreeMap<>();
        if (args != null) {
            for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sorted.put(key, args.opt(key));
            }
        }
        Log.i("Singular", name + " " + sorted);
        return name != null;
    }

    public static boolean revenue(String currency, double amount, Map<String, Object> attributes) {
        Log.i("Singular", "revenue " + currency + " " + amount + " "
                + (attributes == null ? "{}" : new TreeMap<>(attributes)));
        return currency != null;
    }
}
