package com.baidu.mapapi.utils;

/** Stand-in for the Baidu map service: the stand-in map uses one coordinate system, so nothing is converted. */
public class CoordinateConverter {
    public enum CoordType { COMMON }

    public CoordinateConverter from(CoordType type) {
        return this;
    }
}
