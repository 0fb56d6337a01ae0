package cn.qqtheme.framework.util;

import android.content.Context;

/** Replacement for AndroidPicker's ConvertUtils (not served): dp to px. */
public class ConvertUtils {
    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
