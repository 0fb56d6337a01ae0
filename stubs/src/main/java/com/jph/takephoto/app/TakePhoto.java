package com.jph.takephoto.app;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TakePhotoOptions;

/** Replacement for TakePhoto 4.0's TakePhoto (not served): picks images through the system picker. */
public interface TakePhoto {
    /** Opens the system image picker; at most limit images come back to takeSuccess. */
    void onPickMultiple(int limit);

    void setTakePhotoOptions(TakePhotoOptions options);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);
}
