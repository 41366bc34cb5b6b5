/*
 * Dialog fragment that shows a short result message chosen from the tag it was shown with.
 */
package com.iflytek.publicservice.activity.volunteer;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.publicservice.R;

/**
 * 操作结果提示框，提示语由显示时的 tag 决定.
 */
public class MessageDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        String tag = getTag();
        // The default text for any tag not matched below, including a null tag. The tag strings
        // must match exactly the tag the caller passes when showing the dialog.
        String message = "操作成功";
        if ("TAG_EVENT_JOIN".equals(tag)) {
            message = "报名成功，请等待审核";
        } else if ("TAG_EVENT_JOIN_CANCLE".equals(tag)) {
            message = "已取消报名";
        } else if ("TAG_ORG_WAIT".equals(tag)) {
            message = "申请已提交，请等待审核";
        } else if ("TAG_ORG_CANCLE".equals(tag)) {
            message = "已取消申请";
        } else if ("TAG_ORG_EXIT".equals(tag)) {
            message = "已退出组织";
        }
        ((TextView) view.findViewById(R.id.message_txt)).setText(message);
        return view;
    }
}
