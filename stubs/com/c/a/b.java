// Stand-in for the obfuscated logger com.c.a.b: writes messages to android.util.Log.
package com.c.a;

import android.util.Log;

public class b {

    private static final String DEFAULT_TAG = "Logger";

    private b() {
    }

    public static void a(Object msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void a(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void b(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
