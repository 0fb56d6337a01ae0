/*
 * Holds one block's data, with text, image, voice path with duration, and film path with bitmap,
 * filled as its type needs. The fields are package-private, so code in this package can read them
 * directly. film_bitmap has a setter but no getter.
 */
package com.example.administrator.redpacket.widget.dragrecycler;

import android.graphics.Bitmap;

/**
 * One block of an introduction: type 0 text, 1 image, 2 voice, 3 film. hasContent stays false
 * until the user (or the server's copy) filled it.
 */
public class Instruct {
    int type;
    boolean hasContent;
    String text;
    String image;
    String voicePath;
    /**
     * Goes with voicePath for voice blocks.
     */
    int duration;
    String film_path;
    Bitmap film_bitmap;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFilm_path() {
        return film_path;
    }

    public void setFilm_path(String film_path) {
        this.film_path = film_path;
    }

    public void setFilm_bitmap(Bitmap film_bitmap) {
        this.film_bitmap = film_bitmap;
    }
}
