// Stand-in for the Baidu search SDK's BikingRouteResult: the app never asks for biking routes, so none is made.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
