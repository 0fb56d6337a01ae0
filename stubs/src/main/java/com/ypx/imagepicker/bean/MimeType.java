package com.ypx.imagepicker.bean;

import java.util.EnumSet;
import java.util.Set;

/** Replacement for YImagePicker 2.x's MimeType (not served): the media kinds a pick may return. */
public enum MimeType {
    IMAGE("image/*"), VIDEO("video/*");

    public final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
