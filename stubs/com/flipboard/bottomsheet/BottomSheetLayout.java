// Stand-in for Flipboard's BottomSheetLayout: a FrameLayout that shows a sheet view at its bottom over a dimmed content, and dismisses it.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

	private View dimView;
	private View sheetView;

	public BottomSheetLayout(Context context) {
		super(context);
	}

	public BottomSheetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Adds the sheet at the bottom, over a dim layer; a tap on the dim layer dismisses it. */
	public void showWithSheetView(View sheetView) {
		if (isSheetShowing()) {
			dismissSheet();
		}
		if (dimView == null) {
			dimView = new View(getContext());
			dimView.setBackgroundColor(0x80000000);
			dimView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissSheet();
				}
			});
		}
		addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ViewGroup.LayoutParams params = sheetView.getLayoutParams();
		int width = params != null ? params.width : LayoutParams.MATCH_PARENT;
		int height = params != null ? params.height : LayoutParams.WRAP_CONTENT;
		if (sheetView.getParent() instanceof ViewGroup) {
			((ViewGroup) sheetView.getParent()).removeView(sheetView);
		}
		addView(sheetView, new LayoutParams(width, height, Gravity.BOTTOM));
		this.sheetView = sheetView;
	}

	public void dismissSheet() {
		if (sheetView == null) {
			return;
		}
		removeView(sheetView);
		removeView(dimView);
		sheetView = null;
	}

	public boolean isSheetShowing() {
		return sheetView != null;
	}
}
