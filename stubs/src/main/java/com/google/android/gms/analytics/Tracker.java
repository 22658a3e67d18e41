// Stand-in for Google Analytics' Tracker: keeps the screen name, sends nothing off this machine.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
    }
}
