/*
 * Describes one block of ticket content: text, an image path, a voice clip with its duration, a
 * film path with an in-memory bitmap, and a hasContent flag. Every field has a plain getter and
 * setter with no checks.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import android.graphics.Bitmap;
import java.io.Serializable;

/**
 * Serializable, so instances can be put into Intent or Bundle extras. Bitmap is not Serializable,
 * which is why the bitmap field below is transient.
 */
public class SpikeTicketContentResult implements Serializable {
    private int type;
    private String text;
    private String image;
    private String voicePath;
    private int duration;
    private String film_path;
    /**
     * Transient, so Java serialization skips it and it reads back as null after a round trip.
     * film_path does survive the round trip.
     */
    private transient Bitmap film_bitmap;
    private boolean hasContent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public Bitmap getFilm_bitmap() {
        return film_bitmap;
    }

    public void setFilm_bitmap(Bitmap film_bitmap) {
        this.film_bitmap = film_bitmap;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }
}
