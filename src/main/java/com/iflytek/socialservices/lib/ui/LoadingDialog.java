/*
 * Title-less dialog that shows a padded line of tip text; touching outside it does not close it.
 */
package com.iflytek.socialservices.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * 请求时显示的加载提示框.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String tip) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv = new TextView(context);
        tv.setPadding(40, 30, 40, 30);
        tv.setText(tip);
        setContentView(tv);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Same as isShowing; VolleyUtils checks it before dismissing.
     */
    public boolean isShow() {
        return isShowing();
    }
}
