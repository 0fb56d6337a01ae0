package com.ypx.imagepicker.presenter;

import android.content.Context;

/** Replacement for YImagePicker 2.x's presenter (not served): how the app tells the user about the pick. */
public interface IMultiPickerBindPresenter {
    /** Shows msg, e.g. that more files were picked than allowed. */
    void tip(Context context, String msg);
}
