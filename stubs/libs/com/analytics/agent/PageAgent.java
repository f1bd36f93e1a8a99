package com.analytics.agent;

/**
 * Stand-in for a page analytics agent (com.analytics.agent): nothing is sent.
 */
public class PageAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
