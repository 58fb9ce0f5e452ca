/*
 * Static helper that shows a one-button dialog and finishes the given activity when the button is
 * pressed.
 */
package com.valretec.artisan1.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class AlertDialogUtil {

    /**
     * 提交成功：点击确定关闭当前页面
     */
    public static void showSuccess(final Activity activity) {
        // The dialog stays cancelable, so pressing back closes only the dialog and leaves the
        // activity open.
        new AlertDialog.Builder(activity).setTitle("提交成功，点击确定返回")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }
}
