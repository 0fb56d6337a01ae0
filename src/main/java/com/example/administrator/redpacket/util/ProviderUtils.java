package com.example.administrator.redpacket.util;

import android.content.Context;

public class ProviderUtils {
    /** Authority of the app's FileProvider (declared in the manifest). */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
