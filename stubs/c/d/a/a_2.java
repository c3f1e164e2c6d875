// Stand-in for the crash-reporting library's log call (shrunk name c.d.a.a_2): w logs the
// throwable to Android's log.
package c.d.a;

import android.util.Log;

public final class a_2 {
    public static void w(Throwable throwable) { Log.w("c.d.a", throwable); }
}
