package com.jph.takephoto.model;

/** Replacement for TakePhoto 4.0's TakePhotoOptions (not served): the system picker is always used and images are not rotated. */
public class TakePhotoOptions {
    private boolean withOwnGallery, correctImage;

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean own) {
            options.withOwnGallery = own;
            return this;
        }

        public Builder setCorrectImage(boolean correct) {
            options.correctImage = correct;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
