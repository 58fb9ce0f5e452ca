// Stand-in for the Baidu map SDK's Overlay: a thing the map keeps (and would draw) until it is removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

	final OverlayOptions options;
	BaiduMap map;
	int zIndex;
	Bundle extraInfo;

	Overlay(OverlayOptions options, int zIndex, Bundle extraInfo) {
		this.options = options;
		this.zIndex = zIndex;
		this.extraInfo = extraInfo;
	}

	public int getZIndex() {
		return zIndex;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}
}
