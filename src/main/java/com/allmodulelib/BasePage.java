/*
 * Static UI helpers used around the login-service calls: message dialogs, one shared progress
 * dialog, permission and network checks, and the balance subtitle. Its instance methods send the
 * saved device token through WebService, load the state list from DatabaseHelper, and wrap a
 * packet in the SOAP 1.2 envelope that WebService posts.
 */
package com.allmodulelib;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allmodulelib.HelperLib.DatabaseHelper;
import com.allmodulelib.HelperLib.SessionManage;
import com.allmodulelib.data.AppConfig;
import com.allmodulelib.data.MessageUtil;
import com.allmodulelib.data.StateModel;
import com.allmodulelib.listener.ResponseListener;

import java.util.ArrayList;

public class BasePage {
    /**
     * One progress dialog for the whole process, shared by every request.
     */
    private static ProgressDialog progressDialog;

    public static void showMessage(Context context, String message, int icon) {
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(AppConfig.getDialogTitle())
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok_button, null)
                .show();
    }

    public static void showProgress(Context context) {
        // Closing any earlier dialog first keeps one on screen, so overlapping requests share a
        // dialog that the first reply to arrive closes.
        closeProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancellable, so Back cannot dismiss it while waiting.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when not showing, so a later close does nothing.
        progressDialog = null;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Returns false at the first permission not granted; an empty array gives true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network, or one that is not yet connected.
        return info != null && info.isConnected();
    }

    /** Shows the balance MessageUtil holds as the screen's subtitle. */
    public static void refreshBalance(Context context) {
        // Only an Activity with a platform action bar gets the subtitle, e.g. "Bal : 150.00";
        // other contexts are ignored.
        if (context instanceof Activity) {
            ActionBar actionBar = ((Activity) context).getActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle("Bal : " + MessageUtil.getBalance());
            }
        }
    }

    /** Sends the saved device token to the login service for the signed-in user. */
    public void updateToken(final Context context, SessionManage session, boolean showProgress, final boolean showReply) {
        WebService webService = new WebService(context);
        // False hides the wait dialog for a background token update.
        webService.showProgress = showProgress;
        webService.sendRequest("122", "UpdateToken", WebService.userId, WebService.password,
                RequestBuilder.packet("UTK", "TOKEN", session.getToken()), new ResponseListener() {
                    @Override
                    public void onResponse(String result) {
                        // With showReply false the result is dropped, so success and failure are
                        // both silent.
                        if (showReply) {
                            showMessage(context, MessageUtil.getStatusMessage(),
                                    result.equals("0") ? R.drawable.ic_success : R.drawable.error);
                        }
                    }
                });
    }

    public ArrayList<StateModel> getStateList(Context context, String table) {
        ArrayList<StateModel> list = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        // Rows come in table order; column 0 is the id and column 1 the name, matching StateList's
        // StateID, StateName.
        Cursor cursor = helper.getAllRows(table);
        while (cursor.moveToNext()) {
            list.add(new StateModel(cursor.getInt(0), cursor.getString(1)));
        }
        // Cursor and helper are closed before returning, so the list holds plain values only.
        cursor.close();
        helper.close();
        return list;
    }

    /** A SOAP 1.2 envelope calling the service method with the packet as its one argument. */
    public String buildSoapRequest(String packet, String method) {
        // Only the packet is escaped; method is written as the element name unchanged, so it must
        // be a valid XML name such as "DoLogin".
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>"
                + "<" + method + " xmlns=\"http://tempuri.org/\"><strXML>" + RequestBuilder.escape(packet) + "</strXML></"
                + method + "></soap12:Body></soap12:Envelope>";
    }
}
