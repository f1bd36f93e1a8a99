package com.b.a;

import android.content.Context;

/**
 * Stand-in for an analytics agent kept under its shrunk name (com.b.a.b_2): page start and end, app
 * resume, pause and kill. Nothing is sent.
 */
public class b_2 {

    /** Page start. */
    public static void a(String page) {
    }

    /** Page end. */
    public static void b(String page) {
    }

    /** Pause. */
    public static void a(Context context) {
    }

    /** Resume. */
    public static void b(Context context) {
    }

    /** Before the process is killed. */
    public static void c(Context context) {
    }
}
