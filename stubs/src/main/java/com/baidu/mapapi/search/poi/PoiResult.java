package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Stand-in for the Baidu search service: one page of places found. */
public class PoiResult extends SearchResult {
    /**
     * No total page or place count, unlike the library's result.
     */
    private final List<PoiInfo> pois;
    private final int pageNum;

    PoiResult(List<PoiInfo> pois, int pageNum) {
        this.pois = pois;
        this.pageNum = pageNum;
        if (pois.isEmpty()) error = ERRORNO.RESULT_NOT_FOUND;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getCurrentPageNum() {
        return pageNum;
    }
}
