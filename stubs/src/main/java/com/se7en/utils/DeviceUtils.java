/*
 * Converts dp and sp to pixels, rounding to nearest, from the system display metrics.
 */
package com.se7en.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Replacement for se7en utils (not served): screen metrics from the system resources. */
public class DeviceUtils {
    private static DisplayMetrics dm() { return Resources.getSystem().getDisplayMetrics(); }

    public static int dip2px(float dp) { return (int) (dp * dm().density + 0.5f); }

    public static int sp2px(float sp) { return (int) (sp * dm().scaledDensity + 0.5f); }

    public static int getScreenWdith() { return dm().widthPixels; }

    public static int getScreenHeight() { return dm().heightPixels; }

    public static int getStatuBarHeight() {
        Resources r = Resources.getSystem();
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }
}
