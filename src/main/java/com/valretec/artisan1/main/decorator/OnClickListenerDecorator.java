package com.valretec.artisan1.main.decorator;

import android.util.Log;
import android.view.View;

/**
 * Wraps a click listener and logs any exception it throws instead of crashing.
 */
public class OnClickListenerDecorator implements View.OnClickListener{

    public static final String TAG = "OnClickListener";

    private View.OnClickListener listener;

    public OnClickListenerDecorator(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A null listener makes the click do nothing. Only Exception is caught and logged, so an
        // Error still propagates.
        try {
            if (listener != null) {
                listener.onClick(view);
            }
        } catch (Exception e) {
            Log.e(TAG, "点击异常", e);
        }
    }
}
