package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi): the stand-in map needs no setup.
 */
public class SDKInitializer {

    /**
     * Does nothing here; the real call sets up the Baidu map engine.
     */
    public static void initialize(Context context) {
    }
}
