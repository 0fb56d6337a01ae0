package com.se7en.utils;

import android.os.Build;

/** Replacement for se7en utils (not served): the Android version of the device. */
public class SystemUtil {
    public static String getSystemVersion() { return Build.VERSION.RELEASE; }

    public static int getSystemVersionCode() { return Build.VERSION.SDK_INT; }
}
