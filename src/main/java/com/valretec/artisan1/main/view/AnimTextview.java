package com.valretec.artisan1.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * TextView for a rotating notice: next() slides the following text in from below.
 */
public class AnimTextview extends TextView {

    public AnimTextview(Context context) {
        super(context);
    }

    public AnimTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the slide-in; the caller sets the new text right after.
     */
    public void next() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translate = new TranslateAnimation(0, 0, getHeight(), 0);
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        set.setDuration(500);
        startAnimation(set);
    }
}
