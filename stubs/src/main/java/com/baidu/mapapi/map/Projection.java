package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map service: maps points to view pixels linearly around the map centre (zoom z: 360/(256*2^z) degrees a pixel). */
public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    double degPerPx() {
        return 360.0 / (256 * Math.pow(2, map.status.zoom));
    }

    public Point toScreenLocation(LatLng p) {
        LatLng c = map.center();
        double d = degPerPx();
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + (p.longitude - c.longitude) / d),
                (int) Math.round(map.view.getHeight() / 2.0 - (p.latitude - c.latitude) / d));
    }

    public LatLng fromScreenLocation(Point p) {
        LatLng c = map.center();
        double d = degPerPx();
        return new LatLng(c.latitude - (p.y - map.view.getHeight() / 2.0) * d, c.longitude + (p.x - map.view.getWidth() / 2.0) * d);
    }
}
