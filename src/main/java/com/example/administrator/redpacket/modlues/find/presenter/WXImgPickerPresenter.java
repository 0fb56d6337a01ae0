package com.example.administrator.redpacket.modlues.find.presenter;

import android.content.Context;

import com.example.administrator.redpacket.util.ToastUtil;
import com.ypx.imagepicker.presenter.IMultiPickerBindPresenter;

/** The app's side of the image picker: its messages are shown as toasts. */
public class WXImgPickerPresenter implements IMultiPickerBindPresenter {
    @Override
    public void tip(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }
}
