package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

/** Replacement for RxGalleryFinal's result subscriber (not served): onEvent gets the pick on the main thread. */
public abstract class RxBusResultDisposable<T> {
    protected abstract void onEvent(T t) throws Exception;

    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            Log.e("RxGalleryFinal", "onEvent", e);
        }
    }
}
