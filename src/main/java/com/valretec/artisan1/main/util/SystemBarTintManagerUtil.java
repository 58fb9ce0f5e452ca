/*
 * Colors the held activity's status bar with a color resource; below API 21 the call does nothing.
 */
package com.valretec.artisan1.main.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.valretec.artisan1.R;

/**
 * 状态栏变色：系统支持时（Android 5.0 起）把状态栏涂成应用的主题色。
 */
public class SystemBarTintManagerUtil {
    private Activity activity;

    public SystemBarTintManagerUtil(Activity activity) {
        this.activity = activity;
    }

    public void setSystemBarTin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw system bar backgrounds for setStatusBarColor to take effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.color_options_selected));
        }
    }
}
