package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search service: details of a place (never asked for by the app). */
public class PoiDetailResult extends SearchResult {
}
