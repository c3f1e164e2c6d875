// Stand-in for the easy-location library's base screen (com.akhgupta.easylocation.EasyLocationActivity):
// an Activity that asks for the location permission and gets updates from Android's LocationManager
// (a provider turned off or left off counts as disabled).
package com.akhgupta.easylocation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import com.google.android.gms.location.LocationRequest;

public abstract class EasyLocationActivity extends Activity implements LocationListener {
    private static final int PERMISSION_REQUEST = 0x10c;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EasyLocationRequest helper;
    private boolean enabled, located;

    public abstract void onLocationReceived(Location location);

    public abstract void onLocationProviderEnabled();

    public abstract void onLocationProviderDisabled();

    public abstract void onLocationPermissionDenied();

    public abstract void onLocationPermissionGranted();

    public void requestLocationUpdates(EasyLocationRequest request) {
        helper = request;
        if (checkSelfPermission(PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(PERMISSIONS[0])) {
                new AlertDialog.Builder(this).setTitle(request.permissionTitle).setMessage(request.permissionMessage)
                        .setNegativeButton(request.permissionNo, (d, w) -> onLocationPermissionDenied())
                        .setPositiveButton(request.permissionYes, (d, w) -> requestPermissions(PERMISSIONS, PERMISSION_REQUEST))
                        .setCancelable(false).show();
            } else {
                requestPermissions(PERMISSIONS, PERMISSION_REQUEST);
            }
            return;
        }
        LocationManager manager = getSystemService(LocationManager.class);
        String provider = request.request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        enabled = manager.isProviderEnabled(provider);
        if (!enabled) {
            new AlertDialog.Builder(this).setMessage(request.settingsMessage)
                    .setPositiveButton(request.settingsYes, (d, w) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> onLocationProviderDisabled())
                    .setCancelable(false).show();
        }
        manager.removeUpdates(this);
        handler.removeCallbacksAndMessages(null);
        located = false;
        manager.requestLocationUpdates(provider, request.request.getInterval(), 0, this);
        handler.postDelayed(() -> {
            Location last = manager.getLastKnownLocation(provider);
            if (!located && last != null) onLocationReceived(last);
        }, request.fallBackMillis);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionGranted();
            requestLocationUpdates(helper);
        } else {
            onLocationPermissionDenied();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        located = true;
        onLocationReceived(location);
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (!enabled) onLocationProviderEnabled();
        enabled = true;
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (enabled) onLocationProviderDisabled();
        enabled = false;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (helper != null && checkSelfPermission(PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            getSystemService(LocationManager.class).removeUpdates(this);
        }
        super.onDestroy();
    }
}
