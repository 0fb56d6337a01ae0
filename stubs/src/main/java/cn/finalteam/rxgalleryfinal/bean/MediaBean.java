package cn.finalteam.rxgalleryfinal.bean;

/** Replacement for RxGalleryFinal's MediaBean (not served): a picked file. */
public class MediaBean {
    private final String originalPath;

    public MediaBean(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() { return originalPath; }
}
