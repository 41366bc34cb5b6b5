/*
 * TextView that always reports itself as focused, so marquee scrolling keeps running without real
 * focus.
 */
package com.iflytek.socialservices.lib.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * 始终处于焦点状态、可以一直跑马灯滚动的TextView.
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
