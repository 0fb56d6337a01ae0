package com.jph.takephoto.model;

import java.util.ArrayList;

/** Replacement for TakePhoto 4.0's TResult (not served): the picked images. */
public class TResult {
    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() { return images; }

    public TImage getImage() { return images.isEmpty() ? null : images.get(0); }
}
