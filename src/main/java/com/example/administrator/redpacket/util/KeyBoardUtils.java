package com.example.administrator.redpacket.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/** Keyboard open/close (see KeyBordUtil) and the navigation bar (see NavigationUtill). */
public class KeyBoardUtils {

    public static void openKeybord(View editText, Context context) {
        KeyBordUtil.showInputMethod(context, editText);
    }

    public static void closeKeybord(View editText, Context context) {
        KeyBordUtil.hideInputMethod(context, editText);
    }

    /** True when the display's real height exceeds the usable one, i.e. a navigation bar shows. */
    public static boolean hasNavigationBarShow(WindowManager wm) {
        Display display = wm.getDefaultDisplay();
        Point real = new Point(), usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return real.y > usable.y || real.x > usable.x;
    }

    public static int getNavigationBarHeight(Context context) {
        return NavigationUtill.getNavigationBarHeight(context);
    }
}
