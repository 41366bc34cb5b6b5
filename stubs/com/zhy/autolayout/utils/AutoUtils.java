// Stand-in for AutoLayout's AutoUtils: converts pixel sizes of a 720x1280 design to the screen
// and scales a view's layout sizes, margins and padding from the design width.
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {

    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_HEIGHT = 1280;

    // Views already scaled, so calling auto twice does not scale twice.
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private AutoUtils() {
    }

    public static int getPercentWidthSize(int designPx) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.round(designPx * (float) dm.widthPixels / DESIGN_WIDTH);
    }

    public static int getPercentHeightSize(int designPx) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.round(designPx * (float) dm.heightPixels / DESIGN_HEIGHT);
    }

    public static void auto(View view) {
        if (view == null || !SCALED.add(view)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = scale(lp.width);
            lp.height = scale(lp.height);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = scale(mlp.leftMargin);
                mlp.topMargin = scale(mlp.topMargin);
                mlp.rightMargin = scale(mlp.rightMargin);
                mlp.bottomMargin = scale(mlp.bottomMargin);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
                scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
    }

    // Only positive pixel sizes are scaled; MATCH_PARENT, WRAP_CONTENT and zero are kept.
    private static int scale(int size) {
        return size > 0 ? getPercentWidthSize(size) : size;
    }
}
