/*
 * Header view for a pull-to-refresh frame that shows one centered text line and changes it as the
 * frame reports each stage through the UI handler callbacks. The text starts as the pull prompt
 * and switches between release and pull prompts while dragging. It then shows refreshing and done,
 * and a reset or prepare puts the pull prompt back.
 */
package com.valretec.artisan1.main.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header for PtrFrameLayout: one line of text that follows the pull.
 */
public class PtrClassicDefaultHeader extends FrameLayout implements PtrUIHandler {

    /**
     * The single child; the callbacks only change its text.
     */
    private TextView txtTitle;

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        init(context);
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        txtTitle = new TextView(context);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtTitle.setTextColor(Color.parseColor("#666666"));
        txtTitle.setGravity(Gravity.CENTER);
        // 15dp converted to pixels for the current screen density, used as top and bottom padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        txtTitle.setPadding(0, padding, 0, padding);
        txtTitle.setText("下拉刷新");
        addView(txtTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        txtTitle.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        txtTitle.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        txtTitle.setText("正在刷新");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        txtTitle.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only while the finger is down in the prepare stage; after release the begin and complete
        // callbacks own the text.
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE && isUnderTouch) {
            // Past the refresh line the text says to let go; back above it, to keep pulling.
            if (ptrIndicator.isOverOffsetToRefresh()) {
                txtTitle.setText("松开刷新");
            } else {
                txtTitle.setText("下拉刷新");
            }
        }
    }
}
