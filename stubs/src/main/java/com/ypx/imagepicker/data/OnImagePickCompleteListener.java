package com.ypx.imagepicker.data;

import java.util.ArrayList;

import com.ypx.imagepicker.bean.ImageItem;

/** Replacement for YImagePicker 2.x's result listener (not served). */
public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
