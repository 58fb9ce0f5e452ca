package com.valretec.artisan1.main.adapter;

import android.content.Context;

/**
 * 热门工种: the same category cells as InstallParentAdapter.
 */
public class InstallHotAdapter extends InstallParentAdapter {

    public InstallHotAdapter(Context context) {
        super(context);
    }
}
