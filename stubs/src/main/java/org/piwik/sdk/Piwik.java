// Stand-in for the Piwik SDK: hands out trackers for the address the caller passes; nothing is sent off this machine.
package org.piwik.sdk;

import android.content.Context;

public class Piwik {
    private static Piwik instance;

    public static synchronized Piwik getInstance(Context context) {
        if (instance == null) instance = new Piwik();
        return instance;
    }

    public Tracker newTracker(String trackerUrl, int siteId) {
        return new Tracker(trackerUrl, siteId);
    }
}
