/*
 * Lays items side by side and moves them by a horizontal offset instead of View scrolling. A data
 * set observer marks the children stale, and the next measure rebuilds them from the adapter and
 * sums their widths. Layout then places them left to right, shifted by offsetX. Drags change the
 * offset directly, while flings feed a Scroller that computeScroll drains frame by frame.
 * scrollToOffset and onLayout keep the offset between zero and content width minus view width.
 */
package com.valretec.artisan1.main.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out in one row, scrolled sideways by dragging or flinging. Every item of the
 * adapter gets a view (meant for short lists such as a product's specs). A tap on an item calls
 * the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left.
     */
    private int offsetX = 0;
    /**
     * Sum of the measured child widths, recomputed in each onMeasure, without padding.
     */
    private int contentWidth = 0;
    private int selection = INVALID_POSITION;
    /**
     * Starts true so the first measure builds the children; fillChildren clears it.
     */
    private boolean dataChanged = true;
    private GestureDetector gestureDetector;
    private Scroller scroller;

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            offsetX = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling, so the drag starts from where the row
                // currently is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is previous x minus current x, so dragging left is positive and raises
                // the offset toward later items.
                scrollToOffset(offsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Negated because a leftward fling has negative velocity but must raise the
                // offset; the fling is bounded to 0..getMaxOffset.
                scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, getMaxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index equals the adapter position because fillChildren adds
                        // every item in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        offsetX = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        if (selection >= 0 && selection < getChildCount()) {
            return getChildAt(selection);
        }
        return null;
    }

    /**
     * Marks the item and scrolls so that it is in view.
     */
    @Override
    public void setSelection(int position) {
        selection = position;
        if (position >= 0 && position < getChildCount()) {
            View child = getChildAt(position);
            // child.getLeft() already includes -offsetX, so adding it back gives the unscrolled
            // place. Example with no padding: width 300, offset 0, child at 400..500 gives right
            // 500 > 300, so the offset becomes 200.
            int left = child.getLeft() + offsetX;
            int right = child.getRight() + offsetX;
            if (left < offsetX) {
                scrollToOffset(left);
            } else if (right > offsetX + getWidth()) {
                scrollToOffset(right - getWidth());
            }
        }
    }

    private int getMaxOffset() {
        // Zero when the content fits, so a short row cannot scroll.
        return Math.max(0, contentWidth - getWidth());
    }

    private void scrollToOffset(int x) {
        int newOffset = Math.max(0, Math.min(getMaxOffset(), x));
        if (newOffset != offsetX) {
            offsetX = newOffset;
            positionChildren();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stale children are rebuilt first, since only existing children can be measured.
        fillChildren();
        // Children get the parent's height as an upper limit, or no limit when the parent sets
        // none.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Widths are unspecified, so each item takes its natural width and the row may be
            // wider than the view.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            contentWidth += child.getMeasuredWidth();
        }
        // Example: three 120px items with no padding sum to 360; under an exact 300 spec the view
        // is 300 wide and getMaxOffset is 60.
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Builds one child per adapter item when the data has changed.
     */
    private void fillChildren() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        // The in-layout add and remove calls change the children without requesting another layout
        // pass.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (dataChanged) {
            // Data changed after measuring: measure again before placing the children.
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        // Clamped again because the content or the view may have narrowed since the last scroll.
        offsetX = Math.max(0, Math.min(getMaxOffset(), offsetX));
        positionChildren();
    }

    private void positionChildren() {
        // Example with no padding, offset 50 and items 100 wide: the children start at -50, 50 and
        // 150.
        int x = getPaddingLeft() - offsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame moves the offset to the scroller's x and schedules
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // onDown returns true, so the detector claims the whole gesture and the view keeps getting
        // its events.
        return gestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
