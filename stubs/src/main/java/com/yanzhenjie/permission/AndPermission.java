/*
 * Splits request results into granted and denied lists and reports them through a listener or the
 * target's annotated method; success is reported whenever nothing is denied.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Replacement for AndPermission 1.0.x (not served): runtime permission requests and their results. */
public class AndPermission {
    public static Request with(Activity activity) { return new Request(activity, null); }

    public static Request with(Fragment fragment) { return new Request(null, fragment); }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        split(permissions, grantResults, granted, denied);
        if (denied.isEmpty()) listener.onSucceed(requestCode, granted);
        else listener.onFailed(requestCode, denied);
    }

    /** Calls the target's method marked @PermissionYes(requestCode) or @PermissionNo(requestCode) with the list. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        split(permissions, grantResults, granted, denied);
        boolean yes = denied.isEmpty();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                PermissionYes y = m.getAnnotation(PermissionYes.class);
                PermissionNo n = m.getAnnotation(PermissionNo.class);
                if (yes ? y == null || y.value() != requestCode : n == null || n.value() != requestCode) continue;
                try {
                    m.setAccessible(true);
                    m.invoke(target, yes ? granted : denied);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Only the first matching method is called, searched from the target's own class
                // up through its superclasses.
                return;
            }
        }
    }

    private static void split(String[] permissions, int[] results, List<String> granted, List<String> denied) {
        for (int i = 0; i < permissions.length; i++)
            (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
    }

    /** True when a denied permission will not be asked again (the user ticked "don't ask again"). */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String p : deniedPermissions)
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) return true;
        return false;
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) { return new SettingDialog(activity, requestCode); }
}
