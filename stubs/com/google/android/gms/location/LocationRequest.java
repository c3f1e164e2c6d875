// Stand-in for the location services' request (com.google.android.gms.location.LocationRequest):
// holds the priority (f; 100 = high accuracy) and update interval in ms (e).
package com.google.android.gms.location;

public class LocationRequest {
    private int priority;
    private long interval;

    public LocationRequest f(int priority) { this.priority = priority; return this; }

    public LocationRequest e(long interval) { this.interval = interval; return this; }

    public int getPriority() { return priority; }

    public long getInterval() { return interval; }
}
