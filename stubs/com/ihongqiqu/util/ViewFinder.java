// Stand-in for ViewFinder: a typed findViewById.
package com.ihongqiqu.util;

import android.view.View;

public class ViewFinder {

    private ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
