package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

/** Replacement for RxGalleryFinal (not served): one image or video picked through the system picker (GalleryActivity) and handed to the subscriber. */
public class RxGalleryFinal {
    private final Context context;
    private boolean video;
    private RxBusResultDisposable<ImageRadioResultEvent> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** The system picker has no camera entry. */
    public RxGalleryFinal hideCamera() { return this; }

    public RxGalleryFinal video() {
        video = true;
        return this;
    }

    /** Single pick, the only mode here. */
    public RxGalleryFinal radio() { return this; }

    public RxGalleryFinal imageLoader(ImageLoaderType type) { return this; }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageRadioResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        GalleryActivity.subscriber = subscriber;
        context.startActivity(new Intent(context, GalleryActivity.class)
                .putExtra("type", video ? "video/*" : "image/*").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
