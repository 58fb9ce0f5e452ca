// Part of the Baidu search stand-in (no SDK class of this name): the map server's data, read from
// /com/baidu/mapapi/places.json, with the matching and distance rules the searches share.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StubPlaces {

	public static final class Place {
		public final String uid;
		public final String name;
		public final String address;
		public final String city;
		public final String district;
		public final String tag;
		public final LatLng location;

		Place(JSONObject o) {
			uid = o.optString("uid");
			name = o.optString("name");
			address = o.optString("address");
			city = o.optString("city");
			district = o.optString("district");
			tag = o.optString("tag");
			location = new LatLng(o.optDouble("lat"), o.optDouble("lng"));
		}

		public PoiInfo toPoiInfo() {
			PoiInfo info = new PoiInfo();
			info.uid = uid;
			info.name = name;
			info.address = address;
			info.location = location;
			return info;
		}
	}

	private static List<Place> places;

	public static synchronized List<Place> all() {
		if (places == null) {
			try (InputStream in = StubPlaces.class.getResourceAsStream("/com/baidu/mapapi/places.json")) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					bytes.write(buffer, 0, n);
				}
				JSONArray array = new JSONArray(bytes.toString("UTF-8"));
				List<Place> list = new ArrayList<Place>();
				for (int i = 0; i < array.length(); i++) {
					list.add(new Place(array.getJSONObject(i)));
				}
				places = Collections.unmodifiableList(list);
			} catch (Exception e) {
				throw new IllegalStateException("cannot read /com/baidu/mapapi/places.json", e);
			}
		}
		return places;
	}

	/** A keyword matches a place whose name, address or category tags contain it; an empty keyword matches nothing. */
	public static boolean matchesKeyword(Place place, String keyword) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return false;
		}
		String k = keyword.trim();
		return place.name.contains(k) || place.address.contains(k) || place.tag.contains(k);
	}

	/** A region ("上海", "上海市", "黄浦区") matches the place's city or district; no region matches every place. */
	public static boolean inRegion(Place place, String region) {
		if (region == null || region.trim().isEmpty()) {
			return true;
		}
		String r = trimCity(region.trim());
		return trimCity(place.city).equals(r) || place.district.equals(region.trim());
	}

	private static String trimCity(String name) {
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	public static void sortByDistance(List<Place> list, final LatLng from) {
		Collections.sort(list, new Comparator<Place>() {
			@Override
			public int compare(Place p1, Place p2) {
				return Double.compare(distance(from, p1.location), distance(from, p2.location));
			}
		});
	}

	/** Answers reach the app later on the main thread, as the SDK's do. */
	public static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
