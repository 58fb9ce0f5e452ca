/*
 * Static helpers to show a progress dialog, dismiss it only while it is showing, and find a
 * string's index in an array.
 */
package com.valretec.artisan1.main.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载进度框
 */
public class DialogUtil {

    public static ProgressDialog showProgressDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        // Touching outside does not dismiss the dialog, but back still can, because setCancelable
        // is left unchanged.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * value 在 values 中的位置，找不到时为 0
     */
    public static int getValueIndex(String value, String[] values) {
        for (int i = 0; i < values.length; i++) {
            // Returns the first match. Since 0 also means not found, a miss and a match at index 0
            // look the same.
            if (values[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }
}
