package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu search service: the order of nearby results. */
public enum PoiSortType { distance_from_near_to_far }
