/*
 * Local storage for the module: a SQLite database with login, theme, recent, registered-mobile and
 * state tables, and a private preferences file holding the device token. DatabaseHelper seeds the
 * state table from resources when the database is first created, and BasePage.getStateList reads
 * it back.
 */
package com.allmodulelib;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HelperLib {

    public static class DatabaseHelper extends SQLiteOpenHelper {
        public static final String TABLE_LOGIN = "LoginDetail";
        public static final String TABLE_THEME = "ThemeDetail";
        public static final String TABLE_RECENT = "RecentDetail";
        public static final String TABLE_REGISTERED_MOBILE = "RegisteredMobile";
        public static final String STATE_TABLE = "StateList";

        private final Context context;

        public DatabaseHelper(Context context) {
            // Database file "allmodule.db" at version 1; onCreate runs only when the file does not
            // yet exist.
            super(context, "allmodule.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (UserID TEXT, Password TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_THEME + " (Themename TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_RECENT + " (Detail TEXT, Time INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_REGISTERED_MOBILE + " (MobileNumber TEXT)");
            db.execSQL("CREATE TABLE " + STATE_TABLE + " (StateID INTEGER, StateName TEXT)");
            // States get ids 1 to n in resource order, so the first name has id 1; these ids are
            // what StateModel carries.
            String[] states = context.getResources().getStringArray(R.array.state_list);
            for (int i = 0; i < states.length; i++) {
                ContentValues values = new ContentValues();
                values.put("StateID", i + 1);
                values.put("StateName", states[i]);
                db.insert(STATE_TABLE, null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public Cursor getAllRows(String table) {
            // All columns and rows, with no ordering clause.
            return getReadableDatabase().query(table, null, null, null, null, null, null);
        }

        public Cursor findRows(String table, String column, String value) {
            // The value is bound as an argument, but the column name goes into the SQL as given,
            // so it must be a real column name.
            return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
        }

        public void clearTable(String table) {
            getWritableDatabase().delete(table, null, null);
        }

        public void saveLogin(String userId, String password) {
            // Each call inserts a further row; nothing earlier is replaced.
            ContentValues values = new ContentValues();
            values.put("UserID", userId);
            values.put("Password", password);
            getWritableDatabase().insert(TABLE_LOGIN, null, values);
        }

        /** Deletes the rows whose time is before now plus the given hours (a negative number). */
        public void deleteOldRecords(String table, int hours) {
            // hours is widened to long before multiplying; hours -24 gives now minus 86,400,000
            // ms, and Time must hold epoch milliseconds for the comparison to work.
            long limit = System.currentTimeMillis() + hours * 3600_000L;
            getWritableDatabase().delete(table, "Time < ?", new String[]{String.valueOf(limit)});
        }
    }

    public static class SessionManage {
        private final SharedPreferences preferences;

        public SessionManage(Context context) {
            // MODE_PRIVATE keeps the file to this app.
            preferences = context.getSharedPreferences("allmodule_session", Context.MODE_PRIVATE);
        }

        public boolean hasToken() {
            // True once any token is stored, even an empty one.
            return preferences.contains("token");
        }

        public String getToken() {
            return preferences.getString("token", "");
        }

        public void setToken(String token) {
            // apply writes in the background; reads see the new value at once.
            preferences.edit().putString("token", token).apply();
        }
    }
}
