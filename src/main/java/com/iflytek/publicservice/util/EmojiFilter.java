/*
 * Installs an input filter on an EditText that drops surrogate and other-symbol characters as text
 * is typed or pasted.
 */
package com.iflytek.publicservice.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 过滤输入中的表情符号.
 */
public class EmojiFilter {

    public static void enableEmojiFiler(EditText editText) {
        // Replaces any filters already set on the view, such as a length limit.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                        sb.append(c);
                    }
                }
                // Returning null keeps the input unchanged when nothing was dropped. Otherwise the
                // shortened plain string replaces the source range, so any spans in it are lost.
                return sb.length() == end - start ? null : sb.toString();
            }
        }});
    }
}
