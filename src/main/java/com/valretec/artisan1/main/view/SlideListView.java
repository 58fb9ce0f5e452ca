package com.valretec.artisan1.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows slide left to show a button kept past their right edge.
 * A row is a horizontal ViewGroup whose last child lies beyond the row's width; a swipe to the
 * left scrolls the row by up to that child's width. One row is open at a time.
 */
public class SlideListView extends ListView {

    private int touchSlop;
    private float downX;
    private float downY;
    private int startScroll;
    private int maxSlide;
    private boolean isSliding = false;
    private View slideItem = null;
    private View openItem = null;

    public SlideListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && checkSlide(ev)) {
            // A swipe that starts on a button of the row is taken from the button.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (checkSlide(ev)) {
                    int scroll = (int) (startScroll + downX - ev.getX());
                    scroll = Math.max(0, Math.min(maxSlide, scroll));
                    slideItem.scrollTo(scroll, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSliding) {
                    isSliding = false;
                    if (slideItem.getScrollX() > maxSlide / 2) {
                        slideItem.scrollTo(maxSlide, 0);
                        openItem = slideItem;
                    } else {
                        slideItem.scrollTo(0, 0);
                        openItem = null;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Finds the touched row and how far it may slide; closes another open row.
     */
    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        isSliding = false;
        int position = pointToPosition((int) downX, (int) downY);
        slideItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        if (openItem != null && openItem != slideItem) {
            openItem.scrollTo(0, 0);
            openItem = null;
        }
        maxSlide = 0;
        if (slideItem instanceof ViewGroup && ((ViewGroup) slideItem).getChildCount() > 1) {
            ViewGroup row = (ViewGroup) slideItem;
            maxSlide = row.getChildAt(row.getChildCount() - 1).getWidth();
        }
        startScroll = slideItem != null ? slideItem.getScrollX() : 0;
    }

    /**
     * True once the gesture is a horizontal swipe on a row that can slide.
     */
    private boolean checkSlide(MotionEvent ev) {
        if (!isSliding && maxSlide > 0) {
            float dx = downX - ev.getX();
            float dy = downY - ev.getY();
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                isSliding = true;
                // The list itself stops handling this gesture (no scroll, no item click).
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        return isSliding;
    }
}
