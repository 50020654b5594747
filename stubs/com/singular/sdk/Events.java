// Stand-in for Singular: standard event names.
package com.singular.sdk;

public enum Events {
    sngCompleteRegistration("sng_complete_registration"),
    sngTutorialComplete("sng_tutorial_complete");

    private final String eventName;

    Events(String eventName) { this.eventName = eventName; }

    @Override
    public String toString() { return eventName; }
}
