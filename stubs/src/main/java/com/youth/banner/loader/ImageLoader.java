package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Replacement for Banner 1.4's ImageLoader (not served): pages are ImageViews. */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
