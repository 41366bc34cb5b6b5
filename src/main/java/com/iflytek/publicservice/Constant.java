/*
 * Formats an event's sign-up text into a TextView and colors the applicant count so it stands out
 * from the rest of the string.
 */
package com.iflytek.publicservice;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class Constant {

    /**
     * 报名人数未满时，已报名人数用醒目的颜色显示.
     */
    public static void setApplyNo(Context context, TextView tv, String applyNo, String demandNo) {
        String text = context.getString(R.string.event_count_txt, Integer.parseInt(applyNo), Integer.parseInt(demandNo));
        SpannableString ss = new SpannableString(text);
        // Finds where the applicant count appears in the formatted text, so the color span covers
        // only those characters. parseInt above throws NumberFormatException for non-numeric
        // counts.
        int start = text.indexOf(applyNo);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6363")), start, start + applyNo.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }
}
