package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search service: indoor places (never asked for by the app). */
public class PoiIndoorResult extends SearchResult {
}
