package com.ypx.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Set;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IMultiPickerBindPresenter;

/** Replacement for YImagePicker 2.x (not served): a multi pick through the system picker (PickActivity), at most maxCount files of the given kinds. */
public class ImagePicker {

    public static MultiPickerBuilder withMulti(IMultiPickerBindPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }

    public static class MultiPickerBuilder {
        private final IMultiPickerBindPresenter presenter;
        private int maxCount = 9;
        private Set<MimeType> mimeTypes = MimeType.ofAll();

        MultiPickerBuilder(IMultiPickerBindPresenter presenter) {
            this.presenter = presenter;
        }

        public MultiPickerBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public MultiPickerBuilder mimeType(Set<MimeType> mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        // Grid, camera cell, preview, the mixed-kind rules and the kept / hidden lists belong to the
        // library's own gallery; the system picker has none of them.
        public MultiPickerBuilder setColumnCount(int count) { return this; }

        public MultiPickerBuilder showCamera(boolean show) { return this; }

        public MultiPickerBuilder setPreview(boolean preview) { return this; }

        public MultiPickerBuilder setVideoSinglePick(boolean single) { return this; }

        public MultiPickerBuilder setSinglePickImageOrVideoType(boolean single) { return this; }

        public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> list) { return this; }

        public MultiPickerBuilder setShieldList(ArrayList<ImageItem> list) { return this; }

        public void pick(Activity activity, OnImagePickCompleteListener listener) {
            ArrayList<String> types = new ArrayList<>();
            for (MimeType t : mimeTypes) types.add(t.type);
            PickActivity.presenter = presenter;
            PickActivity.listener = listener;
            activity.startActivity(new Intent(activity, PickActivity.class).putExtra("max", maxCount).putExtra("types", types.toArray(new String[0])));
        }
    }
}
