package com.valretec.artisan1.main.adapter;

import android.app.Activity;

/**
 * 看过我的工匠: the same artisan rows as ArtisanAdapter.
 */
public class SawMeArtisanAdapter extends ArtisanAdapter {

    public SawMeArtisanAdapter(Activity context) {
        super(context);
    }
}
