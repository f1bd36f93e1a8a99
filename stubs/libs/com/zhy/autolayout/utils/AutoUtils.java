package com.zhy.autolayout.utils;

import android.view.View;

/**
 * Stand-in for AutoLayout's AutoUtils (com.zhy.autolayout): scales a view from design size to screen
 * size. The scale here is 1, so sizes, paddings, margins and text sizes stay as they are.
 */
public class AutoUtils {

    public static void auto(View view) {
    }

    public static void autoTextSize(View view) {
    }
}
