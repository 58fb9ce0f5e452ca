// Part of the Baidu search stand-in (the SDK's core RouteStep): a stretch of a route with its points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {

	int distance;
	List<LatLng> wayPoints;

	public int getDistance() {
		return distance;
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}
}
