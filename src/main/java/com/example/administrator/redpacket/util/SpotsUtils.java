/*
 * Builds the app's loading dialog with a fixed message.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;

import dmax.dialog.SpotsDialog;

/** The app's loading dialog. */
public class SpotsUtils {
    public static SpotsDialog getSpotsDialog(Context context) {
        SpotsDialog dialog = new SpotsDialog(context, "加载中...");
        // A touch outside the dialog does not dismiss it. The caller still has to show it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
