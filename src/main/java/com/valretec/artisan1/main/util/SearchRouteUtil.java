/*
 * Runs walking route searches through the map SDK and reports each result to the rest of the app
 * as a broadcast. The constructor creates one RoutePlanSearch and binds the anonymous listener to
 * it. searchSingleRoute then starts an asynchronous walking search, and the SDK later calls
 * onGetWalkingRouteResult. That callback flattens the first route's step waypoints into a list of
 * LatLng and sends it with the action artisan.ACTION_SEARCH_ROUTE_RESULT. release destroys the
 * search instance once searching is done.
 */
package com.valretec.artisan1.main.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索路线实体类
 * 
 */
public class SearchRouteUtil {
	private String TAG = SearchRouteUtil.class.getSimpleName();
	/**
	 * Created in the constructor; searchSingleRoute creates it again only when it is null.
	 */
	private RoutePlanSearch mSearchRoute = null;							//搜索路线实例
	private Context context = null;									//上下文
	private List<WalkingRouteLine> routeList = new ArrayList<WalkingRouteLine>();
	
	/**
	 * 构造器
	 * @param context 发送路线搜索结果广播的上下文对象
	 */
	public SearchRouteUtil(Context context) {
		this.context = context;
		if(mSearchRoute == null) {
			mSearchRoute = RoutePlanSearch.newInstance();
			mSearchRoute.setOnGetRoutePlanResultListener(myOnGetRoutePlanResultListener);
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor registers it.
	 */
	private OnGetRoutePlanResultListener myOnGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {
		
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			// A failed or missing result is only logged; the method still goes on and broadcasts,
			// and in that case the list is empty.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Log.e(TAG, "没有检索到路线结果");
			}
			List<WalkingRouteLine> list = result != null ? result.getRouteLines() : null;
			WalkingRouteLine lines = null;
			if(list != null && list.size() > 0) {
				// Only the first route line is used; any other routes in the result are ignored.
				lines = list.get(0);
			}
			List<LatLng> latLngs = new ArrayList<LatLng>();
			if(lines != null) {
				// Each step's waypoints are appended in step order, so the list traces the whole
				// route from start to end; for example, steps with 3 and 4 points give 7 LatLngs.
				for(int i = 0; i < lines.getAllStep().size(); i++) {
					latLngs.addAll(lines.getAllStep().get(i).getWayPoints());
				}
			}
			Intent intent = new Intent("artisan.ACTION_SEARCH_ROUTE_RESULT");
			// The cast holds because latLngs is built as an ArrayList; receivers read the points
			// under KEY_ROUTE.
			intent.putParcelableArrayListExtra("KEY_ROUTE", (ArrayList<LatLng>)latLngs);
			// setPackage limits delivery to receivers inside this app.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
		// Only walking searches are started by this class, so the transit, driving and biking
		// callbacks do nothing.
		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
		}
		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
		}
		@Override
		public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
		}
	};
	
	/**
	 * 检索路线
	 * @param fromPosition 起始位置
	 * @param toPosition 终点位置
	 */
	public void searchSingleRoute(LatLng fromPosition, LatLng toPosition) {
		if(mSearchRoute == null) {
			mSearchRoute = RoutePlanSearch.newInstance();
			mSearchRoute.setOnGetRoutePlanResultListener(myOnGetRoutePlanResultListener);
		}
		// If either end point is null, the call does nothing: no search is started and no
		// broadcast is sent.
		if(fromPosition != null && toPosition != null) {
			Log.d(TAG, "开始检索路线：from:" + fromPosition.toString() + ", to:" + toPosition.toString());
			mSearchRoute.walkingSearch(new WalkingRoutePlanOption().from(PlanNode.withLocation(fromPosition)).to(PlanNode.withLocation(toPosition)));
		}
	}
	
	/**
	 * 释放资源
	 */
	public void release() {
		if(mSearchRoute != null) {
			mSearchRoute.destroy();
		}
	}
}
