package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Replacement for AndPermission 1.0.x (not served): asks the system for the permissions not yet granted. */
public class Request {
    private final Activity activity;
    private final Fragment fragment;
    private int requestCode;
    private String[] permissions = new String[0];

    Request(Activity activity, Fragment fragment) { this.activity = activity; this.fragment = fragment; }

    public Request requestCode(int requestCode) { this.requestCode = requestCode; return this; }

    public Request permission(String... permissions) { this.permissions = permissions; return this; }

    /** All granted: onSucceed right away (through onRequestPermissionsResult of the host); else the system asks. */
    public void send() {
        Context context = activity != null ? activity : fragment.getContext();
        List<String> denied = new ArrayList<>();
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        if (denied.isEmpty()) {
            int[] results = new int[permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            if (activity != null) activity.onRequestPermissionsResult(requestCode, permissions, results);
            else fragment.onRequestPermissionsResult(requestCode, permissions, results);
        } else if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }
}
