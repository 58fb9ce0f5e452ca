// Part of the Baidu search stand-in (the SDK's core RouteLine): a route from start to end made of steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class RouteLine<T extends RouteStep> {

	RouteNode starting;
	RouteNode terminal;
	int distance;
	List<T> steps;

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public int getDistance() {
		return distance;
	}

	public List<T> getAllStep() {
		return steps;
	}
}
