package com.ypx.imagepicker.bean;

import java.io.Serializable;

/** Replacement for YImagePicker 2.x's ImageItem (not served): a picked file. */
public class ImageItem implements Serializable {
    private final String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() { return path; }
}
