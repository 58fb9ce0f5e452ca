// Stand-in for the Baidu search SDK's GeoCoder: geocodes against the places file (a place whose name or address
// holds the address) and names a point by its nearest place, answering later on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's GeoCoder, whose geocode and reverseGeoCode return a boolean telling whether the
 * request was sent, both methods here return nothing.
 */
public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.address = option.address;
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		for (StubPlaces.Place place : StubPlaces.all()) {
			if (option.address != null && !option.address.trim().isEmpty()
					&& StubPlaces.inRegion(place, option.city)
					&& (place.address.contains(option.address.trim()) || place.name.contains(option.address.trim()))) {
				result.location = place.location;
				result.error = SearchResult.ERRORNO.NO_ERROR;
				break;
			}
		}
		StubPlaces.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		List<StubPlaces.Place> places = new ArrayList<StubPlaces.Place>(StubPlaces.all());
		if (option.location == null || places.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			StubPlaces.sortByDistance(places, option.location);
			result.address = places.get(0).address;
			result.location = option.location;
		}
		StubPlaces.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
