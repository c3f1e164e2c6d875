// Stand-in for the crash-reporting library's log call (com.crashlytics.android.Crashlytics):
// logException logs the throwable to Android's log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    public static void logException(Throwable throwable) { Log.w("Crashlytics", throwable); }
}
