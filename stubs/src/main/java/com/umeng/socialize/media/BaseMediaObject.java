package com.umeng.socialize.media;

/** Stand-in for the Umeng share service: what every shared item has (title, description, thumbnail). */
public abstract class BaseMediaObject {
    String title, description;
    UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
