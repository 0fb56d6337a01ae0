package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu search service: the outcome of a search. */
public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }
}
