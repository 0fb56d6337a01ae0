package com.demo.mytimetest;

import android.app.Activity;

/** Replacement for the local year-month DatePicker (not served): the same API as AndroidPicker's DatePicker. */
public class DatePicker extends cn.qqtheme.framework.picker.DatePicker {
    public DatePicker(Activity activity, int mode) {
        super(activity, mode);
    }
}
