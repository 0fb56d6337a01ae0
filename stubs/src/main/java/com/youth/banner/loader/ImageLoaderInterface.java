package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Replacement for Banner 1.4's page loader (not served): makes a page view and shows one item on it. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
