// Stand-in for the Baidu search SDK's TransitRouteResult: the app never asks for transit routes, so none is made.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
