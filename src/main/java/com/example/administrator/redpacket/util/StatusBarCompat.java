package com.example.administrator.redpacket.util;

import android.app.Activity;

/** Colours the status bar (see NewStatusBarUtil). */
public class StatusBarCompat {
    public static void compat(Activity activity, int statusColor) {
        NewStatusBarUtil.setStatusBarColor(activity, statusColor);
    }
}
