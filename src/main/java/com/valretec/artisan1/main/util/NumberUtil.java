/*
 * Adds a watcher to an amount field that rewrites the field in place whenever the text breaks the
 * two-decimal or leading-point rule.
 */
package com.valretec.artisan1.main.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 数字输入
 */
public class NumberUtil {

    /**
     * 金额输入框：小数点后最多两位，以小数点开头时前面补 0
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Example: in "12.345" the point is at index 2 and 6-1-2=3 characters follow it,
                // so the text is cut to "12.34".
                if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
                    text = text.substring(0, text.indexOf(".") + 3);
                    // setText fires this watcher again, but the rewritten text passes both checks,
                    // so it stops after one round; the cursor goes to the end.
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
                // ".5" becomes "0.5"; this check sees the already trimmed text.
                if (text.startsWith(".")) {
                    text = "0" + text;
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
