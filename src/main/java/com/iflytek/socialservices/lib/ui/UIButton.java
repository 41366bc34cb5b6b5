/*
 * Button subclass that adds nothing beyond the constructor used for XML inflation.
 */
package com.iflytek.socialservices.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class UIButton extends Button {

    public UIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
