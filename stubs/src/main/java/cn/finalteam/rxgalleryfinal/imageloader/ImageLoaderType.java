package cn.finalteam.rxgalleryfinal.imageloader;

/** Replacement for RxGalleryFinal's ImageLoaderType (not served): the system picker draws its own thumbnails. */
public enum ImageLoaderType {
    GLIDE
}
