// Stand-in for the easy-location library's request (com.akhgupta.easylocation.EasyLocationRequest,
// made by EasyLocationRequestBuilder): the location request, the fall-back time and the dialog texts.
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequest {
    LocationRequest request = new LocationRequest();
    long fallBackMillis;
    String permissionTitle, permissionMessage, permissionNo, permissionYes, settingsMessage, settingsYes;
}
