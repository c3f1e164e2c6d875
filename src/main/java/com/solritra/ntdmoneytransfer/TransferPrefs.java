/*
 * Wraps the private "NTDTransfer" SharedPreferences file: saveSender writes the current sender's
 * details in one edit, and the getters read them back. USER_ID is stored as a string, so it must
 * be read with getString.
 */
package com.solritra.ntdmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

public class TransferPrefs {
    public static final String USER_ID = "USER_ID";
    public static final String IMPS_ENABLED = "IMPS_ENABLED";
    public static final String NEFT_ENABLED = "NEFT_ENABLED";
    public static final String LOCATION_ENABLED = "LOCATION_ENABLED";
    private final SharedPreferences preferences;

    public TransferPrefs(Context context) {
        // Each instance opens the same named file, so separate instances see the same values.
        preferences = context.getSharedPreferences("NTDTransfer", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveSender(int cno, String mobile, String name, String limit, String rvc, int imps, int neft, int location) {
        // The sender number becomes text. Reading USER_ID with getInt would throw
        // ClassCastException, because SharedPreferences keeps stored types.
        preferences.edit()
                .putString(USER_ID, String.valueOf(cno))
                .putString("MOBILE", mobile)
                .putString("NAME", name)
                .putString("LIMIT", limit)
                .putString("RVC", rvc)
                .putInt(IMPS_ENABLED, imps)
                .putInt(NEFT_ENABLED, neft)
                .putInt(LOCATION_ENABLED, location)
                .apply();
    }
}
