package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's SearchResult (com.baidu.mapapi): the outcome of a search.
 */
public class SearchResult {

    /**
     * The SDK's ERRORNO has more values, such as NETWORK_ERROR and KEY_ERROR.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
