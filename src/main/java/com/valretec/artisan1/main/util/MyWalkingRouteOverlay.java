/*
 * Route overlay whose marker hooks return drawable icons, so the base addToMap places start and
 * end markers instead of skipping them.
 */
package com.valretec.artisan1.main.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.valretec.artisan1.R;

/**
 * The app's walking route: green marker at the start, red at the end.
 */
public class MyWalkingRouteOverlay extends WalkingRouteOverlay {

    public MyWalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public BitmapDescriptor getStartMarker() {
        // A new descriptor is built on each call, and addToMap calls each hook twice.
        return BitmapDescriptorFactory.fromResource(R.drawable.img_nav_position_green);
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.img_nav_position_red);
    }
}
