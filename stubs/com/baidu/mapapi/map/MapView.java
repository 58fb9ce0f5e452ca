// Stand-in for the Baidu map SDK's MapView: a plain view that draws nothing and holds its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap baiduMap = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
		addMapChildren(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addMapChildren(context);
	}

	/** Like the SDK's view: the map surface at index 0, the Baidu logo at index 1 (the app removes it). */
	private void addMapChildren(Context context) {
		addView(new View(context));
		addView(new View(context));
	}

	public BaiduMap getMap() {
		return baiduMap;
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		baiduMap.clear();
	}
}
