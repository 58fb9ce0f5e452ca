package com.valretec.artisan1.main.adapter;

import android.content.Context;

import com.valretec.artisan1.R;

/**
 * 子工种列表: one row per sub-category, showing its name.
 */
public class InstallDetailAdapter extends InstallParentAdapter {

    public InstallDetailAdapter(Context context) {
        super(context, R.layout.item_install_detail);
    }
}
