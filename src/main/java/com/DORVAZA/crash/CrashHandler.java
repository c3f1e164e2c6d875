/*
 * Uncaught-exception handler that writes the error and thread name to the log, then passes the
 * error on to the default handler.
 */
package com.DORVAZA.crash;

import android.content.Context;
import android.util.Log;

/** Logs an uncaught exception, then hands it on to the handler that was there before. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The default handler at construction time; when there was none, the error is only logged.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private final String tag;

    public CrashHandler(Context context) {
        // The tag defaults to the context's simple class name, e.g. "HomePage".
        this(context, context.getClass().getSimpleName());
    }

    public CrashHandler(Context context, String tag) {
        this.tag = tag;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e(tag, "Uncaught exception in " + thread.getName(), error);
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
