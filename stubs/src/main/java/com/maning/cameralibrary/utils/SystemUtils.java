package com.maning.cameralibrary.utils;

import android.content.Context;

/** Replacement for the maning camera library's SystemUtils (not served): dp to px. */
public class SystemUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
