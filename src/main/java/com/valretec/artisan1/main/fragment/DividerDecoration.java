/*
 * Item decoration that first reserves a strip below each item through getItemOffsets, then paints
 * that strip in onDraw. The lines therefore fill the gap instead of covering item content.
 */
package com.valretec.artisan1.main.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a thin grey line under every item of a vertical RecyclerView.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int height;

    public DividerDecoration(Context context) {
        paint = new Paint();
        paint.setColor(Color.parseColor("#e5e5e5"));
        // Half a dp, truncated to whole pixels but never less than 1: density 3.0 gives 1.5, which
        // becomes 1, and density 1.0 gives 0.5, which becomes 0 and is raised to 1.
        height = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Lines span the width inside the RecyclerView's horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin so the line lands in the reserved offset. The
            // loop covers only attached children, which are the rows currently laid out.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
