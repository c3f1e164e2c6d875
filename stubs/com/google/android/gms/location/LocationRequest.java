// Stand-in for the location services' request (com.google.android.gms.location.LocationRequest):
// holds the priority (PRIORITY_HIGH_ACCURACY = 100) and update interval in ms.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private int priority;
    private long interval;

    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }

    public LocationRequest setInterval(long interval) { this.interval = interval; return this; }

    public int getPriority() { return priority; }

    public long getInterval() { return interval; }
}
