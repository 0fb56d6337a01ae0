package com.baidu.mapapi.map;

/** Stand-in for the Baidu map service: the description of something drawn on the map. */
public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
