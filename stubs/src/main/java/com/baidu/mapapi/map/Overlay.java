package com.baidu.mapapi.map;

/** Stand-in for the Baidu map service: something on the map, kept in memory by BaiduMap. */
public class Overlay {
    final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}
