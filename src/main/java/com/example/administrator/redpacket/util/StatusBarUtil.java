package com.example.administrator.redpacket.util;

import android.app.Activity;

/**
 * Status bar text colour by "type": StatusBarLightMode(activity) turns on dark text and returns
 * the type that worked (3 = the system flag, 0 = none); the two-argument forms set or clear it.
 */
public class StatusBarUtil {

    public static int StatusBarLightMode(Activity activity) {
        return NewStatusBarUtil.setStatusBarDarkTheme(activity, true) ? 3 : 0;
    }

    public static void StatusBarLightMode(Activity activity, int type) {
        if (type == 3) NewStatusBarUtil.setStatusBarDarkTheme(activity, true);
    }

    public static void StatusBarDarkMode(Activity activity, int type) {
        if (type == 3) NewStatusBarUtil.setStatusBarDarkTheme(activity, false);
    }
}
