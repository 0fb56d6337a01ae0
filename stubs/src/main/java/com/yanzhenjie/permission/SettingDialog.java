package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Replacement for AndPermission 1.0.x (not served): a dialog that sends the user to the app's settings page. */
public class SettingDialog {
    private final AlertDialog.Builder builder;

    SettingDialog(final Activity activity, final int requestCode) {
        builder = new AlertDialog.Builder(activity).setCancelable(false).setTitle("需要权限")
                .setMessage("所需权限已被拒绝，请到设置中手动开启。")
                .setPositiveButton("去设置", (d, w) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)), requestCode))
                .setNegativeButton("取消", null);
    }

    public void show() { builder.show(); }
}
