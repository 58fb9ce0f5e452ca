package com.valretec.artisan1.main.activity.artisan.view;

import android.view.View;

/**
 * Setup pair for fragments: initView takes a View, and initData declares no checked exception.
 */
public interface IFragment {
    void initView(View view);
    void initData();
}
