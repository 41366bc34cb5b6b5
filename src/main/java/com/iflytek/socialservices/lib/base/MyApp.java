package com.iflytek.socialservices.lib.base;

import android.app.Application;

/**
 * Application基类.
 */
public class MyApp extends Application {
}
