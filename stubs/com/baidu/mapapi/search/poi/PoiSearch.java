// Stand-in for the Baidu search SDK's PoiSearch: finds places of the places file by keyword, in a city or near a
// point, answering later on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike the SDK's PoiSearch, whose searchInCity and searchNearby return a boolean telling whether
 * the request was sent, both searches here return nothing.
 */
public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Places in the city matching the keyword; when the city has none but other cities do, AMBIGUOUS_KEYWORD names them. */
	public void searchInCity(PoiCitySearchOption option) {
		List<StubPlaces.Place> found = new ArrayList<StubPlaces.Place>();
		Set<String> otherCities = new LinkedHashSet<String>();
		for (StubPlaces.Place place : StubPlaces.all()) {
			if (StubPlaces.matchesKeyword(place, option.keyword)) {
				if (StubPlaces.inRegion(place, option.city)) {
					found.add(place);
				} else {
					otherCities.add(place.city);
				}
			}
		}
		PoiResult result;
		if (found.isEmpty() && !otherCities.isEmpty()) {
			result = new PoiResult();
			result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
			result.suggestCityList = new ArrayList<CityInfo>();
			for (String city : otherCities) {
				CityInfo cityInfo = new CityInfo();
				cityInfo.city = city;
				result.suggestCityList.add(cityInfo);
			}
		} else {
			result = page(found, option.pageNum, option.pageCapacity);
		}
		answer(result);
	}

	/** Places within the radius matching the keyword, nearest first. */
	public void searchNearby(PoiNearbySearchOption option) {
		List<StubPlaces.Place> found = new ArrayList<StubPlaces.Place>();
		for (StubPlaces.Place place : StubPlaces.all()) {
			if (option.location != null && StubPlaces.matchesKeyword(place, option.keyword)
					&& StubPlaces.distance(option.location, place.location) <= option.radius) {
				found.add(place);
			}
		}
		if (option.location != null) {
			StubPlaces.sortByDistance(found, option.location);
		}
		// Always the first page, as this stub's nearby option has no page number, while the SDK's
		// PoiNearbySearchOption takes one.
		answer(page(found, 0, option.pageCapacity));
	}

	private static PoiResult page(List<StubPlaces.Place> found, int pageNum, int pageCapacity) {
		PoiResult result = new PoiResult();
		int from = pageNum * pageCapacity;
		if (from >= found.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		result.allPoi = new ArrayList<PoiInfo>();
		for (StubPlaces.Place place : found.subList(from, Math.min(found.size(), from + pageCapacity))) {
			result.allPoi.add(place.toPoiInfo());
		}
		return result;
	}

	public void destroy() {
		listener = null;
	}

	private void answer(final PoiResult result) {
		StubPlaces.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
