/*
 * Forwards dip2px to DisplayUtil, so both classes give identical results.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;

/** Same as DisplayUtil. */
public class DisplayUtils {
    public static int dip2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(context, dpValue);
    }
}
