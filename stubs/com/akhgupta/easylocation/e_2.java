// Stand-in for the easy-location library's request (shrunk name com.akhgupta.easylocation.e_2,
// made by f_2): the location request, the fall-back time and the dialog texts.
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class e_2 {
    LocationRequest request = new LocationRequest();
    long fallBackMillis;
    String permissionTitle, permissionMessage, permissionNo, permissionYes, settingsMessage, settingsYes;
}
