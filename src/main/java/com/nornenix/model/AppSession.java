/*
 * Holds the module's process-wide settings in static fields: the theme colour, the service session
 * and key, the dialog title, the location as strings, the service type and the launch mode. It
 * also holds the three report lists, which the report pages replace and their list screens read.
 * Nothing here is saved, so every value returns to its default when the process restarts.
 */
package com.nornenix.model;

import java.util.ArrayList;

/**
 * The module's session, set by whoever opens it (a host app or a run): service session and key,
 * look and position; and the report rows a report screen stores for its list.
 */
public final class AppSession {
    /**
     * Parsed by Color.parseColor on every themed screen, so it must stay a valid colour string.
     */
    private static String themeColor = "#1976D2";
    private static String sessionId = "";
    private static String authKey = "";
    private static String dialogTitle = "AEPS";
    /**
     * Latitude and longitude are kept as decimal text, not numbers, and start at "0.0" until a
     * caller sets them.
     */
    private static String latitude = "0.0";
    private static String longitude = "0.0";
    private static String serviceType = "";
    private static boolean externalLaunch;
    /**
     * The lists start empty, so a list screen opened before any report reply shows no rows instead
     * of failing on null.
     */
    private static ArrayList<AepsReportItem> aepsrnrpt = new ArrayList<>();
    private static ArrayList<CreditCardReportItem> npcreditcardlist = new ArrayList<>();
    private static ArrayList<UtilityReportItem> utilitytrnrpt = new ArrayList<>();

    /**
     * Only static members are used; the private constructor stops instances from being made.
     */
    private AppSession() {}

    public static String getThemeColor() { return themeColor; }

    public static void setThemeColor(String value) { themeColor = value; }

    public static String getSessionId() { return sessionId; }

    public static void setSessionId(String value) { sessionId = value; }

    public static String getAuthKey() { return authKey; }

    public static void setAuthKey(String value) { authKey = value; }

    public static String getDialogTitle() { return dialogTitle; }

    public static void setDialogTitle(String value) { dialogTitle = value; }

    public static String getLatitude() { return latitude; }

    public static void setLatitude(String value) { latitude = value; }

    public static String getLongitude() { return longitude; }

    public static void setLongitude(String value) { longitude = value; }

    public static String getServiceType() { return serviceType; }

    public static void setServiceType(String value) { serviceType = value; }

    public static boolean isExternalLaunch() { return externalLaunch; }

    public static void setExternalLaunch(boolean value) { externalLaunch = value; }

    public static ArrayList<AepsReportItem> getaepsrnrpt() { return aepsrnrpt; }

    /**
     * Replaces the reference outright. NPReportPage.rows hands over a new list each time, so the
     * earlier list is not changed.
     */
    public static void setaepsrnrpt(ArrayList<AepsReportItem> value) { aepsrnrpt = value; }

    public static ArrayList<CreditCardReportItem> getNpcreditcardlist() { return npcreditcardlist; }

    public static void setNpcreditcardlist(ArrayList<CreditCardReportItem> value) { npcreditcardlist = value; }

    public static ArrayList<UtilityReportItem> getutilitytrnrpt() { return utilitytrnrpt; }

    public static void setutilitytrnrpt(ArrayList<UtilityReportItem> value) { utilitytrnrpt = value; }
}
