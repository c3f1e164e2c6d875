// Stand-in for the easy-location library's request builder (com.akhgupta.easylocation.EasyLocationRequestBuilder):
// the location request, the fall-back time (ms: last known location if no fix came by then), the
// permission dialog's texts and the location-off dialog's message and settings button.
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequestBuilder {
    private final EasyLocationRequest built = new EasyLocationRequest();

    public EasyLocationRequestBuilder setLocationRequest(LocationRequest request) { built.request = request; return this; }

    public EasyLocationRequestBuilder setFallBackToLastLocationTime(long millis) { built.fallBackMillis = millis; return this; }

    public EasyLocationRequestBuilder setLocationPermissionDialogTitle(String text) { built.permissionTitle = text; return this; }

    public EasyLocationRequestBuilder setLocationPermissionDialogMessage(String text) { built.permissionMessage = text; return this; }

    public EasyLocationRequestBuilder setLocationPermissionDialogNegativeButtonText(String text) { built.permissionNo = text; return this; }

    public EasyLocationRequestBuilder setLocationPermissionDialogPositiveButtonText(String text) { built.permissionYes = text; return this; }

    public EasyLocationRequestBuilder setLocationSettingsDialogMessage(String text) { built.settingsMessage = text; return this; }

    public EasyLocationRequestBuilder setLocationSettingsDialogPositiveButtonText(String text) { built.settingsYes = text; return this; }

    public EasyLocationRequest build() { return built; }
}
