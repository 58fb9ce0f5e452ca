// Stand-in for the Baidu map SDK's Marker: a point overlay with its icon and title.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	Marker(MarkerOptions options, int zIndex, Bundle extraInfo) {
		super(options, zIndex, extraInfo);
	}

	public LatLng getPosition() {
		return ((MarkerOptions) options).position;
	}

	public String getTitle() {
		return ((MarkerOptions) options).title;
	}
}
