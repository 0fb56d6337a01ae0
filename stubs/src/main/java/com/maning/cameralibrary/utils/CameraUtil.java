package com.maning.cameralibrary.utils;

import android.app.Activity;
import android.content.Intent;

import com.maning.cameralibrary.CameraActivity;

/** Stand-in for the maning camera library (a camera device): startCamera asks the system camera app through CameraActivity; the photo's path comes back as extra "IntentKeyFilePath". */
public class CameraUtil {
    private static final CameraUtil INSTANCE = new CameraUtil();

    public static CameraUtil getInstance() {
        return INSTANCE;
    }

    public void startCamera(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class), requestCode);
    }
}
