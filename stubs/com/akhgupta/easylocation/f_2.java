// Stand-in for the easy-location library's request builder (shrunk name com.akhgupta.easylocation.f_2):
// g request, b fall-back time (ms: last known location if no fix came by then), f/c/d/e the
// permission dialog's title/message/no/yes, i/h the location-off dialog's message/settings button.
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class f_2 {
    private final e_2 built = new e_2();

    public f_2 g(LocationRequest request) { built.request = request; return this; }

    public f_2 b(long millis) { built.fallBackMillis = millis; return this; }

    public f_2 f(String text) { built.permissionTitle = text; return this; }

    public f_2 c(String text) { built.permissionMessage = text; return this; }

    public f_2 d(String text) { built.permissionNo = text; return this; }

    public f_2 e(String text) { built.permissionYes = text; return this; }

    public f_2 i(String text) { built.settingsMessage = text; return this; }

    public f_2 h(String text) { built.settingsYes = text; return this; }

    public e_2 a() { return built; }
}
