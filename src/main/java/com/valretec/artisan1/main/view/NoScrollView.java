/*
 * Both touch hooks return false without calling ViewPager's own handling, so no drag or fling ever
 * begins.
 */
package com.valretec.artisan1.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that cannot be swiped: pages change only through setCurrentItem.
 */
public class NoScrollView extends ViewPager {

    public NoScrollView(Context context) {
        super(context);
    }

    public NoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Declining here also passes any touch no page view took back up to the parent.
        return false;
    }
}
