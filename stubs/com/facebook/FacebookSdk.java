// Stand-in for Facebook SDK settings: only logged under "Facebook".
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    public static void setIsDebugEnabled(boolean on) { Log.i("Facebook", "debug " + on); }

    public static void addLoggingBehavior(LoggingBehavior b) { Log.i("Facebook", "logging " + b); }
}
