// Stand-in for Facebook: kinds of SDK logging.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
