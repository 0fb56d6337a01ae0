/*
 * Converts between dp and px using the display density, rounding to nearest by adding 0.5 before
 * truncation. For example, 5 dp at density 1.5 gives 8 px.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
