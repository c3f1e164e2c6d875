/*
 * Process-wide app settings kept in static fields; each getter returns what the last setter
 * stored, and the base URL is the prefix WebService puts before "service.asmx".
 */
package com.allmodulelib.data;

public class AppConfig {
    private static int themeCode, appIcon;
    private static String programType, programCode, appName = "", baseUrl = "", versionName = "", packageName = "";

    public static void setThemeCode(int code) { themeCode = code; }
    public static void setProgramType(String type) { programType = type; }
    public static void setProgramCode(String code) { programCode = code; }
    public static void setAppName(String name) { appName = name; }
    /**
     * Expected to end with '/', since WebService appends "service.asmx" directly.
     */
    public static void setBaseUrl(String url) { baseUrl = url; }
    public static void setAppIcon(int icon) { appIcon = icon; }
    public static void setVersionName(String name) { versionName = name; }
    public static void setPackageName(String name) { packageName = name; }

    public static String getBaseUrl() { return baseUrl; }
    public static String getVersionName() { return versionName; }
    /**
     * Folder name and dialog title are both the app name.
     */
    public static String getFolderName() { return appName; }
    public static String getDialogTitle() { return appName; }
    public static String getDialogContent() { return "Fill in the details below"; }
}
