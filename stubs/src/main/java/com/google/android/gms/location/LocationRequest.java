// Stand-in for Play Services' LocationRequest.
package com.google.android.gms.location;

public class LocationRequest {
    long interval = 60000L;
    long fastestInterval;
    int priority;

    /** Sets the interval in ms. */
    public LocationRequest a(long interval) {
        this.interval = interval;
        return this;
    }

    /** Sets the fastest interval in ms. */
    public LocationRequest b(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }

    /** Sets the priority. */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }
}
