// Stand-in for the Baidu map SDK's LatLngBounds: the box spanned by the points given to its Builder.
package com.baidu.mapapi.model;

/**
 * Unlike the SDK's LatLngBounds, this one has no contains check; only getCenter is offered.
 */
public final class LatLngBounds {

	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public LatLng getCenter() {
		return new LatLng((northeast.latitude + southwest.latitude) / 2,
				(northeast.longitude + southwest.longitude) / 2);
	}

	public static final class Builder {
		private double minLat = Double.MAX_VALUE, minLng = Double.MAX_VALUE;
		private double maxLat = -Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;

		public Builder include(LatLng point) {
			minLat = Math.min(minLat, point.latitude);
			minLng = Math.min(minLng, point.longitude);
			maxLat = Math.max(maxLat, point.latitude);
			maxLng = Math.max(maxLng, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(maxLat, maxLng), new LatLng(minLat, minLng));
		}
	}
}
