// Stand-in for the Piwik SDK's Tracker: keeps its address and site id, sends nothing.
package org.piwik.sdk;

public class Tracker {
    public final String url;
    public final int siteId;

    Tracker(String url, int siteId) {
        this.url = url;
        this.siteId = siteId;
    }
}
