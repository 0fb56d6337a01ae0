/*
 * Holds the centre, zoom, overlay list and single info window in memory, redraws the MapView after
 * each change, and posts status callbacks only when the centre moves.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map service: keeps the map status, overlays and info window in memory; MapView draws them. */
public class BaiduMap {
    final MapView view;
    MapStatus status = new MapStatus(null, 12);
    final List<Overlay> overlays = new ArrayList<>();
    InfoWindow infoWindow;
    boolean myLocationEnabled;
    private OnMapStatusChangeListener listener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    LatLng center() {
        return status.target != null ? status.target : new LatLng(0, 0);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * Applies the change at once, the same as setMapStatus, whereas the SDK animates it.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** A change of the centre is reported to the listener set at that time, on the main thread. */
    private void apply(MapStatusUpdate update) {
        LatLng old = status.target, t = update.status.target != null ? update.status.target : old;
        final MapStatus s = status = new MapStatus(t, Float.isNaN(update.status.zoom) ? status.zoom : update.status.zoom);
        view.invalidate();
        final OnMapStatusChangeListener l = listener;
        if (l == null || t == null || (old != null && old.latitude == t.latitude && old.longitude == t.longitude)) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onMapStatusChangeStart(s);
                l.onMapStatusChange(s);
                l.onMapStatusChangeFinish(s);
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.newOverlay();
        overlays.add(o);
        view.invalidate();
        return o;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        if (infoWindow != null) view.removeView(infoWindow.view);
        infoWindow = null;
        view.invalidate();
    }

    /** Shows the window's view over the map, centred on its point and moved by its y offset. */
    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) view.removeView(infoWindow.view);
        infoWindow = window;
        if (window.view.getParent() != null) ((ViewGroup) window.view.getParent()).removeView(window.view);
        Point p = getProjection().toScreenLocation(window.position);
        window.view.setTranslationX(p.x - view.getWidth() / 2f);
        window.view.setTranslationY(p.y - view.getHeight() / 2f + window.yOffset);
        view.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
