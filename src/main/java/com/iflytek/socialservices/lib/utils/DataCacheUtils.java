/*
 * Wraps the private app_config SharedPreferences as a string key-value store. getAppConfig builds
 * a new wrapper on every call, get reads a value and set writes one.
 */
package com.iflytek.socialservices.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置的键值缓存.
 */
public class DataCacheUtils {

    private static final String APP_CONFIG = "app_config";

    private SharedPreferences mPreferences;

    private DataCacheUtils(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static DataCacheUtils getAppConfig(Context context) {
        return new DataCacheUtils(context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE));
    }

    public String get(String key) {
        // A key that was never set gives null.
        return mPreferences.getString(key, null);
    }

    public void set(String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a get right after this sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }
}
