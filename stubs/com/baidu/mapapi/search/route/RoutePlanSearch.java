// Stand-in for the Baidu search SDK's RoutePlanSearch: answers a straight one-step route between the two ends
// (distance from the coordinates), later on the main thread.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Unlike the SDK's RoutePlanSearch, the searches here return nothing rather than a boolean telling
 * whether the request was sent, and only walking and driving exist, so the listener's transit and
 * biking callbacks are never called.
 */
public class RoutePlanSearch {

	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		if (hasEnds(option.from, option.to)) {
			WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep();
			fillStep(step, option.from.location, option.to.location);
			WalkingRouteLine line = new WalkingRouteLine();
			fillLine(line, step, option.from.location, option.to.location);
			result.routeLines = new ArrayList<WalkingRouteLine>(Collections.singletonList(line));
		} else {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		StubPlaces.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		if (hasEnds(option.from, option.to)) {
			DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
			fillStep(step, option.from.location, option.to.location);
			DrivingRouteLine line = new DrivingRouteLine();
			fillLine(line, step, option.from.location, option.to.location);
			result.routeLines = new ArrayList<DrivingRouteLine>(Collections.singletonList(line));
		} else {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		StubPlaces.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
	}

	private static boolean hasEnds(PlanNode from, PlanNode to) {
		return from != null && to != null && from.location != null && to.location != null;
	}

	private static void fillStep(RouteStep step, LatLng from, LatLng to) {
		step.distance = (int) Math.round(StubPlaces.distance(from, to));
		step.wayPoints = new ArrayList<LatLng>(Arrays.asList(from, to));
	}

	private static <T extends RouteStep> void fillLine(RouteLine<T> line, T step, LatLng from, LatLng to) {
		line.starting = RouteNode.location(from);
		line.terminal = RouteNode.location(to);
		line.distance = step.distance;
		line.steps = new ArrayList<T>(Collections.singletonList(step));
	}

	public void destroy() {
		listener = null;
	}
}
