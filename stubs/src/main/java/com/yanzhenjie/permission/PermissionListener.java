package com.yanzhenjie.permission;

import java.util.List;

/** Replacement for AndPermission 1.0.x (not served): result of a permission request. */
public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
