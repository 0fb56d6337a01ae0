package com.example.administrator.redpacket.util;

import android.content.Context;
import android.content.res.Resources;

public class NavigationUtill {
    /** Height in px of the system navigation bar (0 if the system has none). */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
