/*
 * Bottom popup that asks the user to confirm an action. On confirm it posts the given tag string
 * to the shared MessageBus so a subscriber can carry out the action. The constructor inflates the
 * layout, wires the confirm and cancel buttons and shows the popup at the bottom of parent, so
 * constructing one is enough to display it.
 */
package com.iflytek.publicservice.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.iflytek.publicservice.R;
import com.iflytek.socialservices.lib.utils.MessageBus;

/**
 * 确认操作的底部弹窗，确认后把 tag 发到消息总线.
 */
public class SignPopupWindow extends PopupWindow {

    public SignPopupWindow(Activity context, final String tag, String text, View parent) {
        super(context.getLayoutInflater().inflate(R.layout.popup_sign, null),
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        Button confirm = (Button) view.findViewById(R.id.sign_confirm_btn);
        confirm.setText(text);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then posts the tag; the cancel button only dismisses and
                // posts nothing.
                dismiss();
                MessageBus.getBusInstance().post(tag);
            }
        });
        view.findViewById(R.id.sign_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside or the back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
