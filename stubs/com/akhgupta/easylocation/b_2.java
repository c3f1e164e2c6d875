// Stand-in for the easy-location library's base screen (shrunk name com.akhgupta.easylocation.b_2):
// an Activity that asks for the location permission (g denied, z granted) and gets updates from
// Android's LocationManager (u location, A provider turned on, j provider off or left off).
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

public abstract class b_2 extends Activity implements LocationListener {
    private static final int PERMISSION_REQUEST = 0x10c;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final Handler handler = new Handler(Looper.getMainLooper());
    private e_2 helper;
    private boolean enabled, located;

    public abstract void u(Location location);

    public abstract void A();

    public abstract void j();

    public abstract void g();

    public abstract void z();

    public void g0(e_2 request) {
        helper = request;
        if (checkSelfPermission(PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(PERMISSIONS[0])) {
                new AlertDialog.Builder(this).setTitle(request.permissionTitle).setMessage(request.permissionMessage)
                        .setNegativeButton(request.permissionNo, (d, w) -> g())
                        .setPositiveButton(request.permissionYes, (d, w) -> requestPermissions(PERMISSIONS, PERMISSION_REQUEST))
                        .setCancelable(false).show();
            } else {
                requestPermissions(PERMISSIONS, PERMISSION_REQUEST);
            }
            return;
        }
        LocationManager manager = getSystemService(LocationManager.class);
        String provider = request.request.getPriority() == 100 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        enabled = manager.isProviderEnabled(provider);
        if (!enabled) {
            new AlertDialog.Builder(this).setMessage(request.settingsMessage)
                    .setPositiveButton(request.settingsYes, (d, w) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> j())
                    .setCancelable(false).show();
        }
        manager.removeUpdates(this);
        handler.removeCallbacksAndMessages(null);
        located = false;
        manager.requestLocationUpdates(provider, request.request.getInterval(), 0, this);
        handler.postDelayed(() -> {
            Location last = manager.getLastKnownLocation(provider);
            if (!located && last != null) u(last);
        }, request.fallBackMillis);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            z();
            g0(helper);
        } else {
            g();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        located = true;
        u(location);
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (!enabled) A();
        enabled = true;
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (enabled) j();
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
