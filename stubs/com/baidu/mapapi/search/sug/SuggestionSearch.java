// Stand-in for the Baidu search SDK's SuggestionSearch: suggests places of the places file whose name, address or
// tags contain the keyword (in the city when one is given), answering later on the main thread.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

	private static final int MAX_SUGGESTIONS = 10;

	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (StubPlaces.Place place : StubPlaces.all()) {
			if (list.size() < MAX_SUGGESTIONS && StubPlaces.inRegion(place, option.city)
					&& StubPlaces.matchesKeyword(place, option.keyword)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = place.name;
				info.pt = place.location;
				info.uid = place.uid;
				list.add(info);
			}
		}
		final SuggestionResult result = new SuggestionResult(list.isEmpty() ? null : list);
		if (list.isEmpty()) {
			result.error = SuggestionResult.ERRORNO.RESULT_NOT_FOUND;
		}
		StubPlaces.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
