package com.baidu.mapapi.map;

/** Stand-in for the Baidu map service: a marker on the map. */
public final class Marker extends Overlay {
    Marker(MarkerOptions options) {
        super(options);
    }
}
