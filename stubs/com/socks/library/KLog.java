// Stand-in for KLog: thin logging helpers over android.util.Log.
package com.socks.library;

import android.util.Log;

public class KLog {

    private KLog() {
    }

    /**
     * Debug level here, unlike KLog's assert-level a.
     */
    public static void a(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
