/*
 * Small UI helpers: a click debounce and a rounded solid-color background.
 */
package com.iflytek.publicservice.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;

public class CommontUtil {

    /**
     * This value is static and shared by every caller, so a click on any view within 500 ms of a
     * click on another view also counts as fast.
     */
    private static long lastClickTime;

    /**
     * 与上次点击间隔不到半秒时为快速点击.
     */
    public static boolean isFastClick() {
        long time = SystemClock.uptimeMillis();
        // For example, with clicks at 1000 ms and 1300 ms the second one is fast. The time is
        // recorded in either case.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    /**
     * 圆角的纯色背景.
     */
    public static Drawable getRoundDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The corner radius is 6 pixels, with no density scaling.
        drawable.setCornerRadius(6);
        return drawable;
    }
}
