package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's PoiInfo (com.baidu.mapapi): a named place.
 */
public class PoiInfo {

    /**
     * The SDK's PoiInfo also has fields such as uid, city and phoneNum.
     */
    public String name;
    public String address;
    public LatLng location;
}
