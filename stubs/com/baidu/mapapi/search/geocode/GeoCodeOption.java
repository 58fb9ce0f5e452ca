// Stand-in for the Baidu search SDK's GeoCodeOption: the address (and city) to find.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String address;
	String city;

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}
}
