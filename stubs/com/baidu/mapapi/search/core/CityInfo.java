// Stand-in for the Baidu search SDK's CityInfo: a city where a keyword has results.
package com.baidu.mapapi.search.core;

public class CityInfo {

	public String city;
}
