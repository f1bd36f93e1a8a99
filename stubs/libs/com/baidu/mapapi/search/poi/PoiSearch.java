package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's PoiSearch (com.baidu.mapapi): the app creates one and never
 * searches with it.
 */
public class PoiSearch {

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }
}
