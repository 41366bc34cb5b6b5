/*
 * ImageView subclass whose only constructor hands the context and layout attributes to the parent
 * unchanged.
 */
package com.iflytek.socialservices.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UIImageView extends ImageView {

    public UIImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
