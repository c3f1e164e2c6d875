/*
 * Process-wide theme state; userLevel is overwritten by a reply's LEVEL field.
 */
package com.allmodulelib;

public class ThemeConfig {
    public static int userLevel = 0;
    public static int menuLevel = 1;
    public static String themeName = "";
    public static final int ADD_RECIPIENT_REQUEST = 2;
}
