/*
 * Ends a pull-to-refresh cycle and tells the load-more container whether the returned page was
 * empty and whether another page may follow. A short page is taken as the end of the data. The
 * three methods differ only in page size (20, 5 or 10), and setLoadMoreStatus2 also treats an
 * empty later page differently from an empty first page.
 */
package com.valretec.artisan1.main.util;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class LoadMoreUtil {

	/**
	 * @param mPtrFrameLayout   下拉刷新的控件
	 * @param loadMoreListViewContainer  刷新数据
	 * @param rusultList 刷新成功后返回的数据集合
	 */
	public static void setLoadMoreStatus(PtrFrameLayout mPtrFrameLayout,LoadMoreListViewContainer loadMoreListViewContainer,List rusultList){
		if (mPtrFrameLayout == null || loadMoreListViewContainer == null) {
			return;
		}
		boolean isEmpty = false;
		boolean hasMore = true;
		if (rusultList == null || rusultList.size()== 0) {
			isEmpty = true;
			hasMore = false;
		}else {
			// A full page means more may follow. 20 items keep hasMore true, while 12 items set
			// hasMore false with isEmpty false.
			if (rusultList.size() < 20) {//每页20条数据
				isEmpty = false;
				hasMore = false;
			}
		}
		mPtrFrameLayout.refreshComplete();
		loadMoreListViewContainer.loadMoreFinish(isEmpty, hasMore);
	}
	
	public static void setLoadMoreStatus1(PtrFrameLayout mPtrFrameLayout, LoadMoreListViewContainer loadMoreListViewContainer,
			List rusultList) {
		if (mPtrFrameLayout == null || loadMoreListViewContainer == null) {
			return;
		}
		boolean isEmpty = false;
		boolean hasMore = true;
		if (rusultList == null || rusultList.size() == 0) {
			isEmpty = true;
			hasMore = false;
		} else {
			if (rusultList.size() < 5) {//每页5条数据
				isEmpty = false;
				hasMore = false;
			}
		}
		mPtrFrameLayout.refreshComplete();
		loadMoreListViewContainer.loadMoreFinish(isEmpty, hasMore);

	}

	public static void setLoadMoreStatus2(PtrFrameLayout mPtrFrameLayout, LoadMoreListViewContainer loadMoreListViewContainer,
			List rusultList, int index) {
		if (mPtrFrameLayout == null || loadMoreListViewContainer == null) {
			return;
		}
		boolean isEmpty = false;
		boolean hasMore = true;
		if (rusultList == null || rusultList.size() == 0) {
			isEmpty = true;
			hasMore = false;
		} else {
			if (rusultList.size() < 10) {//每页10条数据
				isEmpty = false;
				hasMore = false;
			}
		}
		
		// Only the first page, index 1, reports empty. An empty result for page 3 just ends
		// loading, so the list already shown is not marked empty.
		if (index != 1 && (rusultList == null || rusultList.size() == 0)) {
			isEmpty = false;
			hasMore = false;
		}
		
		mPtrFrameLayout.refreshComplete();
		loadMoreListViewContainer.loadMoreFinish(isEmpty, hasMore);

	}

}
