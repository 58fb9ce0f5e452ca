// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds centre, zoom and fit-to-bounds changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, null);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, Math.max(3f, Math.min(21f, zoom)));
	}

	/**
	 * Centres on the bounds and picks the largest zoom at which they fit a view about 1000 pixels
	 * wide (at zoom 18 a pixel is about a metre, and each level down doubles that).
	 */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		double spanMetres = Math.max(
				(bounds.northeast.latitude - bounds.southwest.latitude) * 111320,
				(bounds.northeast.longitude - bounds.southwest.longitude) * 111320
						* Math.cos(Math.toRadians(bounds.getCenter().latitude)));
		float zoom = 21f;
		if (spanMetres > 0) {
			zoom = (float) Math.floor(18 - Math.log(spanMetres / 1000) / Math.log(2));
		}
		return new MapStatusUpdate(bounds.getCenter(), Math.max(3f, Math.min(21f, zoom)));
	}
}
